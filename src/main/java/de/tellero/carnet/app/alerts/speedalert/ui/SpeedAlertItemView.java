/*
 * Renders one speed-alert definition as a list row. bind fills the inherited headline and switch
 * row from the definition, and it wires up the toggle and the row click. The toggle writes the new
 * active state into the definition and flags the manager's definitions as dirty. Switching a row
 * on is refused, with a dialog, once the list has reached its active maximum. A row click stores
 * the definition as the manager's selection, then posts a click event on the default EventBus.
 * stringFormatter, alertsManager and unitSpec must be set before bind runs.
 */
package de.tellero.carnet.app.alerts.speedalert.ui;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.ui.AlertBaseItemView;
import de.tellero.carnet.app.alerts.speedalert.events.SpeedAlertListItemClickEvent;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlertDefinition;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlertDefinitionList;
import de.tellero.carnet.app.base.ui.CheckedStateChangeListener;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;

public class SpeedAlertItemView extends AlertBaseItemView {

    /**
     * Set by the generated subclass during construction. Both bind and the max-active check use it
     * to build formatted strings.
     */
    StringFormatter stringFormatter;

    public SpeedAlertItemView(Context context) {
        super(context);
    }

    public void bind(final SpeedAlertDefinition speedAlertDefinition, int position) {

        // The headline number is one-based, so position 0 is shown as 1 and position 2 as 3.
        final String formattedTitle = stringFormatter.getString(R.string.RSA_Header_Limit, String.valueOf(position + 1));

        setItemHeadline(formattedTitle);

        switchMultiLineItem.setHeadlineTitle(speedAlertDefinition.getName());
        // The stored limit is turned into a pair of strings in the display unit. The pair is
        // handed to the switch row unchanged.
        Pair<String,String> originDistance = unitSpec.speedUnitValuePair(speedAlertDefinition.getSpeedLimit());
        switchMultiLineItem.setSpeedValue(originDistance);

        switchMultiLineItem.setChecked(speedAlertDefinition.isActive());
        // Read-only follows the manager's speed alert read mode, not anything on the definition
        // itself.
        switchMultiLineItem.setReadOnly(alertsManager.isSpeedAlertReadMode());
        switchMultiLineItem.setCheckedStateChangeListener(new CheckedStateChangeListener() {
            @Override
            public boolean stateChangeAllowed(View toggle, boolean oldState) {
                // switching off is always allowed, switching on only below the maximum of active definitions
                return oldState || !checkMaximumActiveDefinitions();
            }

            @Override
            public void stateChanged(View toggle, boolean newState) {
                // The definition object is changed in place. markSpeedAlertDefinitionsDirty
                // records that the manager's in-memory definitions have changed.
                speedAlertDefinition.setActive(newState);
                alertsManager.markSpeedAlertDefinitionsDirty();
            }
        });

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selection is set before posting, so a subscriber that reacts to the event
                // already finds this definition in the manager.
                alertsManager.selectedSpeedAlertDefinition = speedAlertDefinition;
                EventBus.getDefault().post(new SpeedAlertListItemClickEvent(speedAlertDefinition));
            }
        });

        // Exactly one branch handles the schedule area. A missing schedule is checked before the
        // schedule kinds. A schedule that is neither simple nor periodic only logs an error and
        // leaves the schedule area untouched.
        if (!speedAlertDefinition.hasTimeSchedule()) {
            setNoSchedule();
        } else if (speedAlertDefinition.isSimpleSchedule()) {
            setSimpleSchedule(speedAlertDefinition.getSimpleSchedule());
        } else if (speedAlertDefinition.isPeriodicSchedule()) {
            setPeriodicSchedule(speedAlertDefinition.getPeriodicSchedule());
        } else {
            L.e("impossible state in bind rsa definition schedule");
        }
    }

    /**
     * Returns true when the list is at its active limit, after showing a one-button dialog that
     * names the configured maximum. The toggle listener reads true as a refusal to switch on. The
     * dialog only informs and changes no state.
     */
    private boolean checkMaximumActiveDefinitions() {
        SpeedAlertDefinitionList definitionList = alertsManager.getSpeedAlertDefinitionList();
        if (definitionList.isMaximumNumberOfActiveDefinitionsReached()) {
            String title = getContext().getString(R.string.RSA_Popup_Title_MaxActive);
            String numberOfDefinitions = String.valueOf(definitionList.getConfiguration().getMaximalNumberActiveDefinitions());
            String message = stringFormatter.getString(R.string.RSA_Popup_Desc_MaxActive, numberOfDefinitions);

            new ConfirmDialog.Builder(getContext())
                    .setTitle(title)
                    .setMessage(message)
                    .addButton(R.string.Overall_BTN_Okay, true)
                    .show();

            return true;
        } else {
            return false;
        }
    }
}
