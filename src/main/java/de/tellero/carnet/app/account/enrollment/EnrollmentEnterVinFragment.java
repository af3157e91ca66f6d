/*
 * Screen where the user enters a VIN before vehicle enrollment starts. The Button is enabled only
 * when the Textfield reports valid input and the text is exactly 17 characters long. Both the Done
 * key and the next action go through vinValidentered, where AccountManager classifies the VIN. A
 * VALID VIN starts enrollment with a process type taken from any pending login request, an OCU2
 * VIN posts a notification, and a BORN VIN pushes an error fragment. While resumed, the fragment
 * listens on EventBus and returns from LOADING to VIN_CHECK when allocation fails or verification
 * restarts.
 */
package de.tellero.carnet.app.account.enrollment;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.events.EnrollmentProcess;
import de.tellero.carnet.app.account.enrollment.model.EnrollmentError;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.backend.LoginRequest;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ChildContainerFragment;
import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.AndroidUtils;

import de.tellero.carnet.app.account.authorization.AuthorizationType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnrollmentEnterVinFragment
    extends BaseFragment
    implements Textfield.TextfieldListener
{

    public final static String TAG = EnrollmentEnterVinFragment.class.getSimpleName();

    Textfield tfVinInput;

    Button btnCheckVin;

    TextView tvHeadline;

    ScrollView vinCheckLayout;

    View progressLoader;

    VehicleEnrollmentManager enrollmentManager;

    AccountManager accountManager;

    /**
     * Latest verdict from onValidationChanged; isVinValid also requires a 17-character VIN.
     */
    private boolean vinValid = false;

    /**
     * Written only by updateUI and read by handleBackPress to decide whether back is allowed.
     */
    private State currentScreenState;

    enum State
    {
        VIN_CHECK, LOADING
    };

    @Override
    public void updateToolbar() {
        final ToolbarEvent.ConfigureToolbarElementsEvent event = new ToolbarEvent.ConfigureToolbarElementsEvent()
            .showCancelButton(new EnrollmentProcess.CancelEnrollmentProcess()).showTitle(getString(R.string.EM_Nav_EnterVIN));
        EventBus.getDefault().post(event);
    }

    @Override
    public boolean handleBackPress() {
        // Returning false leaves the back press unhandled while enrollment is loading.
        if (currentScreenState == State.LOADING) {
            return false;
        }
        else {
            AndroidUtils.closeKeyboard(getContext(), tvHeadline);
            tfVinInput.clearFocus();
            ((ChildContainerFragment) getParentFragment()).popCurrentChildFragment();
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause limits delivery to while the screen
        // is active; a sticky allocation failure posted meanwhile is delivered on the next
        // registration.
        EventBus.getDefault().register(this);

        // Coming back while an allocation is still running shows the loader instead of the input
        // form.
        if (enrollmentManager.vehicleAllocationInProcess) {
            updateUI(State.LOADING);
        }
        else {
            updateUI(State.VIN_CHECK);
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EnrollmentProcess.VehicleAllocationFailed event) {
        // The sticky event is removed so the next onResume does not deliver it again.
        EventBus.getDefault().removeStickyEvent(event);
        updateUI(State.VIN_CHECK);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EnrollmentProcess.RestartVinVerification event) {

        updateUI(State.VIN_CHECK);
    }

    @Override
    public final void textChanged(Textfield textfield, String newText, boolean fromUser) {
        // Reads from tfVinInput regardless of which Textfield triggered the callback.
        String enteredVin = tfVinInput.getTextInput();
        // A 17-character VIN the Textfield marked invalid, or a valid 16-character one, leaves the
        // button disabled.
        btnCheckVin.setEnabled(isVinValid(enteredVin));
    }

    @Override
    public final void onValidationChanged(boolean valid) {
        vinValid = valid;
    }

    @Override
    public final void onTextfieldAction(Textfield textfield, int actionId) {
        // Other IME actions are ignored.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String enteredVin = tfVinInput.getTextInput();
            if (isVinValid(enteredVin)) {
                // onNextButtonClick checks the VIN again, closes the keyboard and clears focus
                // itself.
                onNextButtonClick();
                AndroidUtils.closeKeyboard(getContext(), tvHeadline);
                textfield.clearFocus();
            }
        }
    }

    final void onNextButtonClick() {
        String enteredVin = tfVinInput.getTextInput();
        AndroidUtils.closeKeyboard(getContext(), tvHeadline);
        tfVinInput.clearFocus();

        if (isVinValid(enteredVin)) {
            vinValidentered(enteredVin);
        }

    }

    void vinValidentered(final String enteredVin) {

        // BORN adds the error fragment only when the parent is an EnrollmentMainFragment;
        // otherwise nothing visible happens.
        ValidatedVinType type = accountManager.validateVin(enteredVin);
        switch(type){
            case VALID:
                startEnrollmentProcess(enteredVin);
                break;
            case OCU2:
                updateUI(State.VIN_CHECK);
                showOCUError();
                return;
            case BORN:
                Fragment currentFragment = getParentFragment();
                EnrollmentErrorFragment fragment = EnrollmentErrorFragment_.builder().enrollmentError(EnrollmentError.BORN_VEHICLE).build();
                if (currentFragment instanceof EnrollmentMainFragment) {
                    ((EnrollmentMainFragment) currentFragment).addFragmentToStack(fragment, EnrollmentErrorFragment.TAG);
                }
                break;
        }

    }

    private boolean isVinValid(String enteredVin) {
        if (vinValid && enteredVin != null && enteredVin.length() == 17) {
            return true;
        }
        return false;
    }

    void updateUI(State loading) {
        currentScreenState = loading;
        // Exactly one of the form and the loader is visible after each call.
        if (loading == State.LOADING) {
            vinCheckLayout.setVisibility(View.GONE);
            progressLoader.setVisibility(View.VISIBLE);
        }
        else {
            progressLoader.setVisibility(View.GONE);
            vinCheckLayout.setVisibility(View.VISIBLE);
        }
    }

    public enum ValidatedVinType{
        BORN,
        OCU2,
        VALID
    }

    void showOCUError() {
        InAppNotification.create(R.string.SEATconnect_notification_title_OCU2_vehicles,
            R.string.SEATconnect_notification_text_OCU2_vehicles).post();
    }

    void startEnrollmentProcess(final String enteredVin) {
        // The loader is shown before enrollment starts, so a back press in the meantime is
        // refused.
        updateUI(State.LOADING);
        analyticsManager.fireEnrollmentEvent();

        // EXISTING_ACCOUNT login requests map to FOR_EXISTING_USER, any other pending request to
        // FOR_NEW_USER, and no pending request to FOR_ACTUAL_USER.
        if (accountManager.hasPendingLoginRequest()) {
            LoginRequest loginRequest = accountManager.getPendingLoginRequest();
            if (AuthorizationType.EXISTING_ACCOUNT == loginRequest.getAuthorizationType()) {
                enrollmentManager.startEnrollmentProcessWithVin(enteredVin,
                    VehicleEnrollmentManager.EnrollmentProcessType.FOR_EXISTING_USER);

            }
            else {
                enrollmentManager.startEnrollmentProcessWithVin(enteredVin,
                    VehicleEnrollmentManager.EnrollmentProcessType.FOR_NEW_USER);
            }
        }
        else {
            enrollmentManager.startEnrollmentProcessWithVin(enteredVin,
                VehicleEnrollmentManager.EnrollmentProcessType.FOR_ACTUAL_USER);
        }
    }
}
