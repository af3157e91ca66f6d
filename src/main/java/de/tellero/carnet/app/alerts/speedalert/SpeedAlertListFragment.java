/*
 * Shows the vehicle's remote speed alert definitions held by AlertsManager, picking one of several
 * layouts from the manager's state: main menu, expired, error, populated list or empty. While
 * resumed it listens on the EventBus. Data changes reload the list, toolbar sync requests save the
 * definitions in the background, and cancel or dismiss reloads them. It shares the selected
 * definition and the speed alert state with AlertsManager and other screens through that manager.
 * init must run only after the list view and add button are bound, because updateUI and
 * updateHeaderView use them directly.
 */
package de.tellero.carnet.app.alerts.speedalert;

import android.text.SpannableString;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.AlertBaseListFragment;
import de.tellero.carnet.app.alerts.base.AlertsManager;
import de.tellero.carnet.app.alerts.base.AlertsManagerStateChangedEvent;
import de.tellero.carnet.app.alerts.base.events.AlertsEvent;
import de.tellero.carnet.app.alerts.base.ui.SpannableTextWithLink;
import de.tellero.carnet.app.alerts.speedalert.events.SpeedAlertDefinitionsSavedEvent;
import de.tellero.carnet.app.alerts.speedalert.events.SpeedAlertListItemClickEvent;
import de.tellero.carnet.app.alerts.speedalert.events.SpeedAlertToolbar;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlertConfiguration;
import de.tellero.carnet.app.alerts.speedalert.model.SpeedAlertDefinitionList;
import de.tellero.carnet.app.alerts.speedalert.ui.SpeedAlertNotificationCountHeader;
import de.tellero.carnet.app.alerts.speedalert.ui.SpeedAlertNotificationCountHeader_;
import de.tellero.carnet.app.legal.LegalInfoFragment;
import de.tellero.carnet.app.legal.LegalInfoFragment_;
import de.tellero.carnet.app.main.dialogs.UnsavedChangesGuardianDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpeedAlertListFragment extends AlertBaseListFragment
{

    public static final String TAG = "SpeedAlertListFragment";

    AlertsManager alertsManager;

    private SpeedAlertNotificationCountHeader listHeaderView;

    SpeedAlertListAdapter speedAlertListAdapter;

    StringFormatter stringFormatter;

    /**
     * Sets the adapter before loading so that updateUI can feed the loaded definitions into an
     * adapter already attached to the list.
     */
    final void init()
    {
        listView.setAdapter(speedAlertListAdapter);
        alertsManager.loadSpeedAlertDefinitions();
        updateUI();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registered only between onResume and onPause, so events posted while the fragment is
        // paused are not handled here. The sticky AlertsManagerStateChangedEvent is delivered
        // again on each register, which refreshes the UI on resume.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause()
    {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public boolean handleBackPress()
    {
        // With unsaved changes, back is consumed and a dialog offers to sync
        // (PerformSynchronizeEvent) or discard (CloseDialogEvent), both handled below. Returning
        // false lets the caller handle back normally.
        if (alertsManager.isSpeedAlertDirty())
        {
            new UnsavedChangesGuardianDialog()
                    .withConfirmActionEvent(new SpeedAlertToolbar.PerformSynchronizeEvent())
                    .withDismissActionEvent(new SpeedAlertToolbar.CloseDialogEvent())
                    .show(getContext());
            return true;
        }

        return false;
    }

    /**
     * The branch order sets priority: flight or garage mode first, then disabled, error,
     * definitions and finally empty. The first three return early, so button visibility and the
     * header are updated only for the list and empty cases.
     */
    private void updateUI()
    {
        final SpeedAlertDefinitionList speedAlertDefinitionList = alertsManager.getSpeedAlertDefinitionList();

        if (isVehicleInFlightOrGarageMode())
        {
            EventBus.getDefault().post(new Main.ShowMainMenuEvent());
            return;
        }
        else if (alertsManager.isSpeedAlertDisabled())
        {
            showExpiredLayout(R.drawable.icn_empty_state_speedalert_c02, alertsManager.getDisabledSpeedAlertReason());
            return;
        }
        else if (speedAlertDefinitionList.hasError())
        {
            showErrorLayout(R.drawable.icn_empty_state_speedalert_c02, R.string.RSA_ErrorState_Text2);
            return;
        }
        else if (speedAlertDefinitionList.hasDefinitions())
        {
            addNewElementButton.bindWithoutText();

            final SpeedAlertConfiguration configuration = speedAlertDefinitionList.getConfiguration();
            // A positive limit is shown as its number, e.g. 5 gives "5". Zero or a negative value
            // shows the no-data text instead.
            final String maxDefinitionsText =
                    (configuration.getMaximalNumberDefinitions() > 0)
                            ? String.valueOf(configuration.getMaximalNumberDefinitions())
                            : getString(R.string.VALUE_NO_DATA);
            final String maxActiveDefinitionsText =
                    (configuration.getMaximalNumberActiveDefinitions() > 0)
                            ? String.valueOf(configuration.getMaximalNumberActiveDefinitions())
                            : getString(R.string.VALUE_NO_DATA);
            final String headlineText = stringFormatter
                    .getString(R.string.RSA_Label_MaxNumber, maxDefinitionsText, maxActiveDefinitionsText);
            final String label = getString(R.string.EM_AGB);
            // The same placeholder token must be passed to SpannableTextWithLink so it can be
            // replaced by the terms label. Clicking it posts SpeedAlertDisclaimerClickedEvent,
            // which opens the terms screen below.
            final String headerText = stringFormatter.getString(R.string.RSA_Label_Legal, "LINK_PLACEHOLDER");
            SpannableTextWithLink spannableTextWithLink = new SpannableTextWithLink(headerText, "LINK_PLACEHOLDER", label, ContextCompat.getColor(getContext(), R.color.t3),
                                                                                    new AlertsEvent.SpeedAlertDisclaimerClickedEvent());
            initListLayoutWithFooter(new SpannableString(headlineText), spannableTextWithLink);

            addLegalFooter();
            speedAlertListAdapter.setSpeedAlertDefinitionList(speedAlertDefinitionList.getDefinitionList());
        }
        else
        {
            addNewElementButton.bind(R.string.RSA_BTN_NewAlert);
            // With no definitions but a pending or running sync, the list layout with a headline
            // is used instead of the empty-state layout.
            if (alertsManager.isAlertListMarkedDirty() || alertsManager.isSpeedAlertSynching())
            {
                initListLayoutWithFooterWithHeadline(getString(R.string.RSA_EmptyState_Title), new SpannableString(getString(R.string.RSA_EmptyState_Text1)));
                addLegalFooter();
            }
            else
            {
                showEmptyLayout(R.drawable.icn_empty_state_speedalert_c02, R.string.RSA_EmptyState_Title, R.string.RSA_EmptyState_Text1);
            }
        }

        // The add button is hidden in read mode and shown otherwise, for both the list and the
        // empty cases.
        if (alertsManager.isSpeedAlertReadMode())
        {
            addNewElementButton.setVisibility(View.GONE);
        }
        else
        {
            addNewElementButton.setVisibility(View.VISIBLE);
        }

        updateHeaderView();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpeedAlertListItemClickEvent event)
    {
        // The chosen definition is handed over through the shared AlertsManager, and the editor is
        // opened as an existing definition.
        alertsManager.selectedSpeedAlertDefinition = event.speedAlertDefinition;
        showEditSpeedAlertFragment(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpeedAlertDefinitionsSavedEvent event)
    {
        addNewElementButton.setVisibility(View.VISIBLE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event)
    {
        // Changes to this service or to metadata reload and redraw. A failed update for this
        // service falls back to cancelSynchronization.
        if (event.isDataChangedForService(Service.REMOTE_SPEED_ALERT) || event.isMetaDataChanged())
        {
            alertsManager.loadSpeedAlertDefinitions();
            updateUI();
        }
        else if (event.isFailedServiceUpdate(Service.REMOTE_SPEED_ALERT))
        {
            cancelSynchronization();
        }
    }


    /**
     * Sticky delivery means the last state change is received right after registering, even if it
     * was posted while paused.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AlertsManagerStateChangedEvent event)
    {
        if (event.containsService(Service.REMOTE_SPEED_ALERT))
        {
            updateUI();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpeedAlertToolbar.PerformSynchronizeEvent event)
    {
        analyticsManager.fireSyncRsaEvent();
        // The state is set to READ and broadcast before the background save starts, so subscribers
        // see the new state first. This fragment receives the broadcast too, which calls updateUI.
        final AlertsManager alertsManager = this.alertsManager;
        alertsManager.speedAlertDefinitionsState = AlertsManager.AlertsManagerState.READ;
        EventBus.getDefault().post(new AlertsManagerStateChangedEvent().forSpeedAlert());
        alertsManager.saveSpeedAlertDefinitionsInBackground();
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpeedAlertToolbar.CancelSynchronizeEvent event)
    {
        // The dialog is only offered when there are unsaved changes. Otherwise the event does
        // nothing.
        if (alertsManager.isSpeedAlertDirty())
        {
            new UnsavedChangesGuardianDialog()
                    .withConfirmActionEvent(new SpeedAlertToolbar.PerformSynchronizeEvent())
                    .withDismissActionEvent(new SpeedAlertToolbar.CloseDialogEvent())
                    .show(getContext());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpeedAlertToolbar.CloseDialogEvent event)
    {
        cancelSynchronization();
    }

    /**
     * Static, so the add-button handler can call it without an instance. The main screen shows the
     * editor on receiving ShowFragmentEvent.
     */
    static void showEditSpeedAlertFragment(boolean isNewDefinition)
    {
        final SpeedAlertEditFragment fragment = SpeedAlertEditFragment_.builder()
                .newDefinition(isNewDefinition)
                .build();
        EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, SpeedAlertEditFragment.TAG));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlertsEvent.SpeedAlertDisclaimerClickedEvent event)
    {
        final LegalInfoFragment fragment = LegalInfoFragment_.builder().legalInfoType(LegalInfoFragment.TYPE_TERMS_AND_CONDITIONS).build();
        EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, LegalInfoFragment.TAG));
    }

    /**
     * Reached when a sync fails or the unsaved-changes dialog is dismissed. It reloads the
     * definitions through the manager and redraws.
     */
    private void cancelSynchronization()
    {
        alertsManager.reloadSpeedAlertDefinitions();
        updateUI();
    }


    private void updateHeaderView()
    {
        // The header is created once and kept. It is added with isSelectable false, so it does not
        // respond as a list item. Unsaved changes take priority over an ongoing sync, and the
        // active-alert count is shown only when neither applies.
        if (listHeaderView == null)
        {
            listHeaderView = SpeedAlertNotificationCountHeader_.build(getContext());
            listView.addHeaderView(listHeaderView, null, false);
        }
        if (alertsManager.isSpeedAlertDirty())
        {
            listHeaderView.showPleaseSyncStateLayout();
        }
        else if (alertsManager.isSpeedAlertSynching())
        {
            listHeaderView.showSyncingStateLayout();
        }
        else
        {
            listHeaderView.showNotificationCountLayout();
            listHeaderView.bind(alertsManager.getNumberOfActiveSpeedAlerts());
        }
    }
}
