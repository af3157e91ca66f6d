/*
 * Shows the next active departure timer: a headline with the timer id and its date and time in
 * bold, charging and climate icons, and the aux-heating option. refreshUI reads the manager's
 * current timers and returns early, leaving the views unchanged, when timers are missing or
 * invalid, when no timer is active, or when that timer's profile is invalid. The child view
 * fields, manager, formatter and unit spec are filled from outside and must be set before
 * refreshUI or setEnabled runs.
 */
package de.tellero.carnet.app.electric.timer.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.electric.timer.DepartureTimerManager;
import de.tellero.carnet.app.electric.timer.model.DepartureTimers;
import de.tellero.carnet.app.electric.timer.model.TimerElement;
import de.tellero.carnet.app.electric.timer.model.TimerProfile;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;

import org.joda.time.LocalDateTime;

public class NextDepartureTimerInfoView extends RelativeLayout {
    View auxHeatingOptionContainer;
    ImageView auxHeatingSettingActiveCheckbox;

    View chargingIcon;
    View climateIcon;
    DepartureTimerManager departureTimerManager;

    StringFormatter stringFormatter;

    UnitSpec unitSpec;

    TextView timerInfoHeadline;

    TextView tvAuxHeatingTimerLabel;

    public NextDepartureTimerInfoView(Context context, AttributeSet attrSet) {
        super(context, attrSet);
    }

    public final void refreshUI() {
        DepartureTimers departureTimers = departureTimerManager.departureTimers;

        // Each early exit only logs or returns, so the views keep whatever the last successful
        // refresh showed.
        if(departureTimers != null && !departureTimers.isAnyDataInvalid()) {
            TimerElement nextActiveTimer = departureTimers.getNextActiveTimer();

            if(nextActiveTimer == null) {
                L.d("No active timer found.");
                return;
            } else {
                TimerProfile profile = departureTimers.getProfileWithId(nextActiveTimer.getProfileID());
                if (profile.isInvalid()) {
                    return;
                }

                // The label text depends on whether the vehicle allows selecting the climatisation
                // source.
                if (departureTimerManager.isAllowClimaSourceSelectionByVehicleEnabled()) {
                    tvAuxHeatingTimerLabel.setText(R.string.Simple_EV_Label_AuxHTimerMOD3);
                } else {
                    tvAuxHeatingTimerLabel.setText(R.string.Simple_EV_Label_AuxHTimer);
                }

                setInfoHeadlineText(nextActiveTimer);
                if (profile.isOperationCharging()) {
                    chargingIcon.setVisibility(View.VISIBLE);
                } else {
                    chargingIcon.setVisibility(View.GONE);
                }
                if (profile.isOperationClimatisation()) {
                    climateIcon.setVisibility(View.VISIBLE);
                    auxHeatingOptionContainer.setVisibility(View.VISIBLE);
                } else {
                    climateIcon.setVisibility(View.GONE);
                    auxHeatingOptionContainer.setVisibility(View.GONE);
                    // Without climatisation the aux-heating option is hidden and the stored flag
                    // is cleared if the manager reports it active; the checkbox below then mirrors
                    // the timers' flag.
                    clearAuxHeatingFlag();
                }
                auxHeatingSettingActiveCheckbox.setSelected(departureTimers.isAuxHeatingSettingActive());
            }
        } else {
            L.d("No departure timers found or departure timers are invalid.");
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The checkbox is enabled on its own because enabling or disabling a layout does not
        // change its children.
        auxHeatingSettingActiveCheckbox.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    private void clearAuxHeatingFlag() {
        DepartureTimers departureTimers = departureTimerManager.departureTimers;

        // The check goes through the manager, while the write goes directly to its timers object.
        if(departureTimerManager.isAuxHeatingSettingActive()) {
            departureTimers.setAuxHeatingSettingActive(false);
        }
    }

    private void setInfoHeadlineText(TimerElement timerElement) {
        int indexOf;

        LocalDateTime nextScheduledTime = timerElement.getNextScheduledTime();
        String timeText = unitSpec.timeInHourMinute(nextScheduledTime);
        // The date and time are joined as "date, time" and passed as the second argument of the
        // next-timer string, after the timer id.
        String replacementName = String.format("%s, %s", new Object[] {unitSpec.dateInMediumFormat(nextScheduledTime.toLocalDate()), timeText});

        String value = stringFormatter.getString(R.string.RDT_Text_NextTimer, timerElement.getTimerID(), replacementName);
        // The joined text is searched for in the formatted result, so exactly that span can be
        // made bold.
        indexOf = value.indexOf(replacementName);

        // Show the date and time part in bold
        SpannableString spannableString = new SpannableString(value);
        // The span runs from indexOf to indexOf plus the length; for example, a 12-character
        // replacement found at index 20 is bold from 20 to 32.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), indexOf, replacementName.length() + indexOf, 0);
        timerInfoHeadline.setText(spannableString);
    }
}
