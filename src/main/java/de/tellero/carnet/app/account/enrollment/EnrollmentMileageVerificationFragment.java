/*
 * Mileage confirmation step of vehicle enrollment: the user types a mileage, picks a unit and
 * confirms, and the screen shows either a retry hint or a countdown until input unlocks again.
 * Odometer errors arrive from the enrollment manager on resume, or as a sticky ConfirmationFailed
 * event that the fragment receives only between onResume and onPause. From the second error on,
 * and only with a readable unlock time, a Timer disables the inputs and rewrites the validation
 * message with the remaining time on every tick; onPause cancels that timer. The view and manager
 * fields are assigned by the subclass.
 */
package de.tellero.carnet.app.account.enrollment;

import android.util.Pair;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ScrollView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.events.EnrollmentProcess;
import de.tellero.carnet.app.account.enrollment.model.MileageUnit;
import de.tellero.carnet.app.account.enrollment.provider.mod3.Mod3OdometerError;
import de.tellero.carnet.app.account.login.ui.SelectItemView;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.FormatUtils;
import de.tellero.carnet.app.utils.StringFormatter;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnrollmentMileageVerificationFragment extends BaseFragment {

    public final static String TAG = EnrollmentMileageVerificationFragment.class.getSimpleName();

    VehicleEnrollmentManager enrollmentManager;

    ScrollView verificationContainer;

    View progressIndicator;

    Textfield mileageEditText;

    SelectItemView<MileageUnit> mileageUnitSelectItemView;

    Button confirmButton;

    /**
     * Replaced with a new instance by resetTimer on every error update, because a cancelled Timer
     * cannot schedule again.
     */
    private Timer mileageBlockingTimer;

    @Override
    public void updateToolbar() {
        EventBus.getDefault()
                .post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                        .showTitle(getString(R.string.EM_Nav_MileageVerification))
                        .showCancelButton(new EnrollmentProcess.CancelEnrollmentProcess())
                );
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here delivers a pending sticky ConfirmationFailed event at once, on the main
        // thread.
        EventBus.getDefault().register(this);

        // When the manager still holds an odometer error, the progress view is hidden and the
        // error state, including any countdown, is rebuilt.
        Mod3OdometerError mod3OdometerError = enrollmentManager.getMod3OdometerError();
        if (mod3OdometerError != null) {
            showProgressIndicator(false);
            updateMileageViewsWith(mod3OdometerError);
        }
    }

    @Override
    public void onPause() {
        // Stops the countdown ticks while paused; onResume rebuilds it from the manager's error.
        if (mileageBlockingTimer != null) {
            mileageBlockingTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    static void onCancel() {
        EventBus.getDefault().post(new EnrollmentProcess.CancelEnrollmentProcess());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EnrollmentProcess.ConfirmationFailed event) {
        // Removing the sticky event keeps it from being delivered again at the next registration,
        // e.g. when the fragment resumes.
        EventBus.getDefault().removeStickyEvent(event);

        showProgressIndicator(false);
        updateMileageViewsIfNecessary(event.mod3OdometerError);
    }

    /**
     * Called from the blocking timer's thread; the _ subclass runs it on the UI thread.
     */
    void setMileageInputsEnabledStatesAndValidationMessage(boolean inputsEnabled, String validationMessage) {
        if (!isAdded()) {
            return; // getString(...) crashes if fragment is not yet added or already removed.
        }

        // Every call also clears the typed mileage, so each countdown tick wipes any text in the
        // field.
        mileageEditText.setEnabled(inputsEnabled);
        mileageUnitSelectItemView.setEnabled(inputsEnabled);
        mileageEditText.setTextInput("");
        mileageEditText.showValidationMessage(validationMessage);
    }

    void updateMileageViewsIfNecessary(Mod3OdometerError mod3OdometerError) {
        if (mod3OdometerError != null) {
            updateMileageViewsWith(mod3OdometerError);
        }
    }

    private void updateMileageViewsWith(final Mod3OdometerError mod3OdometerError) {
        resetTimer();

        // The pattern carries no zone suffix; when the timestamp cannot be read, the result is
        // null and the check below shows the plain error hint.
        final Date blockingTimeStamp = FormatUtils.getDateFromIso8601String(mod3OdometerError.getUnlockTimeStamp(),
                "yyyy-MM-dd'T'HH:mm:ss");

        int errorCounter = mod3OdometerError.getErrorCounter();
        // With errorCounter 0 or 1, or no readable unlock time, the inputs stay enabled with the
        // generic hint and no task is scheduled on the fresh Timer.
        if (errorCounter < 2 || blockingTimeStamp == null) {
            setMileageInputsEnabledStatesAndValidationMessage(true, getString(R.string.EM_Veri_Hint_MileageErr));
            return;
        }

        // One-element array so the anonymous task can update the remaining time, since locals
        // captured by an inner class must be final.
        final long[] blockingTimeInMs = new long[1];
        blockingTimeInMs[0] = blockingTimeStamp.getTime() - System.currentTimeMillis();
        // Captured so the task cancels the Timer it runs on, even after mileageBlockingTimer has
        // been replaced.
        final Timer timer = mileageBlockingTimer;
        final long delay1Sec = TimeUnit.SECONDS.toMillis(1);
        final long delay1Min = TimeUnit.MINUTES.toMillis(1);
        // The tick period is fixed once: under 60 s remaining gives one tick per second, otherwise
        // one per minute. E.g. an unlock 90 s away gives 90 >= 60, so ticks come every 60000 ms,
        // and the period stays at one minute even after fewer than 60 s remain.
        boolean secondsNotMinutes = TimeUnit.MILLISECONDS.toSeconds(blockingTimeInMs[0]) < 60;
        long initialDelay = secondsNotMinutes ? delay1Sec : delay1Min;
        // First run at delay 0, so the countdown message appears immediately; run() executes on
        // the Timer's own thread, not the UI thread.
        mileageBlockingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                blockingTimeInMs[0] = blockingTimeStamp.getTime() - System.currentTimeMillis();
                Pair<?, Integer> pair = FormatUtils.timeUnitValuePair(blockingTimeInMs[0], true);
                // When FormatUtils reports an invalid value, the inputs are enabled again with the
                // generic hint and this countdown stops.
                if (pair.first == FormatUtils.INVALID_STRING || pair.second == -1) { // something went wrong
                    setMileageInputsEnabledStatesAndValidationMessage(true, getString(R.string.EM_Veri_Hint_MileageErr));
                    timer.cancel();
                    return;
                }

                String fmtString = getString(R.string.EM_Veri_Hint_MileageErr2);

                // pair.second is used as a string resource id for the unit and pair.first as the
                // amount shown.
                String unit = getString(pair.second);
                String formattedRemainingTime =  String.valueOf(pair.first);
                String remainingTimeFormatted = StringFormatter.format(fmtString, unit, formattedRemainingTime);

                setMileageInputsEnabledStatesAndValidationMessage(false, remainingTimeFormatted);
            }
        }, 0, initialDelay);
    }

    /**
     * Cancelling before replacing ensures that at most one countdown writes the validation
     * message.
     */
    private void resetTimer() {
        if (mileageBlockingTimer != null) {
            mileageBlockingTimer.cancel();
        }
        mileageBlockingTimer = new Timer();
    }

    /**
     * Done on the keyboard closes it and drops focus, each text change refreshes the confirm
     * button, and the unit list is filled from MileageUnit's dialog models.
     */
    final void updateMileageViews() {
        mileageEditText.setTextfieldListener(new Textfield.TextfieldListener() {
            @Override
            public void onTextfieldAction(Textfield textView, int actionId) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AndroidUtils.closeKeyboard(getContext(), textView);
                    textView.clearFocus();
                }
            }

            @Override
            public void textChanged(Textfield view, String input, boolean textLengthExceeded) {
                updateConfirmButtonState();
            }

            @Override
            public void onValidationChanged(boolean isValid) {
                // nop
            }
        });

        mileageUnitSelectItemView.bindChoiceList(MileageUnit.getDialogModels(getContext()));
    }

    void updateConfirmButtonState() {
        // Only emptiness is checked here; any non-empty text enables confirming.
        if (mileageEditText.getTextInput().isEmpty()) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    /**
     * Exactly one of the form and the progress view is visible after each call.
     */
    void showProgressIndicator(boolean loading) {
        if (loading) {
            verificationContainer.setVisibility(View.GONE);
            progressIndicator.setVisibility(View.VISIBLE);
        } else {
            progressIndicator.setVisibility(View.GONE);
            verificationContainer.setVisibility(View.VISIBLE);
        }
    }
}
