/*
 * Shows the security PIN screen and hands the entered PIN to whatever waits for it. onCreate reads
 * the screen and operation from the arguments. onCreateView builds either plain info text or the
 * PIN entry with a fingerprint button. onResume starts the fingerprint prompt once by itself. A
 * typed PIN goes through onSecurityPinInputComplete, which may first run an encrypting prompt. A
 * fingerprint entry decrypts the stored PIN. Every path ends in deliver, which the delivered flag
 * lets run only once: it closes the screen and routes the PIN by operation. A back press before
 * delivery can post a not-verified result instead.
 */
package de.tellero.carnet.app.security.spin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import app.events.remote.heating.start.AuxHeatingStartEvent;
import app.remote.climatisation.events.auxiliary.AuxClimatisationStartEvent;
import app.security.spin.verify.events.InvitationSecurityPinEvent;
import app.security.spin.verify.events.SecurityPinEvent;

import com.app.security.verification.events.SecurityPinLockEvent;
import com.app.security.verification.events.SecurityPinUnlockEvent;

import de.tellero.carnet.app.account.permissions.invitation.InvitationManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ChildContainerFragment;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.security.KeyguardSpinCryptoManager;
import de.tellero.carnet.app.security.KeystoreRsaCrypto;
import de.tellero.carnet.app.security.SpinCryptoManager;
import de.tellero.carnet.app.security.fingerprint.FingerprintManager;
import de.tellero.carnet.app.security.fingerprint.FingerprintManagerProvider;
import de.tellero.carnet.app.security.fingerprint.FingerprintStateFactory;
import de.tellero.carnet.app.security.screen.SecurityScreen;
import de.tellero.carnet.app.security.spin.model.SecurityPin;
import de.tellero.carnet.app.security.spin.ui.EnterSecurityPinView;
import de.tellero.carnet.app.security.spin.ui.EnterSecurityPinView_;
import de.tellero.carnet.app.security.usage.FingerprintUsage;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.L;

import javax.crypto.Cipher;

import org.greenrobot.eventbus.EventBus;

import security.module.verification.pin.events.SecurityPinVerifiedEvent;

/**
 * The security PIN screen. For VERIFY_PIN it takes the PIN of one service operation, typed or
 * unlocked by fingerprint from the stored encrypted PIN, closes and hands the PIN to the screen that
 * waits for that operation. For SECURITY_PIN it shows what the PIN protects and how it is entered.
 */
public class SecurityPinFragment extends BaseFragment implements EnterSecurityPinView.EnterSecurityPinViewCallback {

    public static final String TAG = SpinVerificationTags.TAG;

    /**
     * Tag of the screen when it is opened from the settings.
     */
    public static final String DEFAULT_MODE = "SecurityPinFragment.DEFAULT_MODE";

    /**
     * Both values are stored as Serializable enums; the operation may be null.
     */
    static final String ARG_SCREEN = "securityScreen";
    static final String ARG_SERVICE_OPERATION = "serviceOperation";

    /**
     * Kept when the arguments carry no screen, including a null passed through the Builder.
     */
    protected SecurityScreen securityScreen = SecurityScreen.VERIFY_PIN;
    /**
     * Null means no particular operation; the PIN then goes out as SecurityPinVerifiedEvent.
     */
    protected ServiceOperation serviceOperation;

    protected EnterSecurityPinView enterSecurityPinView;
    protected FingerprintManager fingerprintManager;
    protected SpinCryptoManager cryptoManager;
    private AppPreferences_ appPreferences;

    private Button btnUseFingerprint;
    /**
     * Set by the first resume that starts the prompt, so later resumes only show the button and
     * open the keyboard.
     */
    private boolean fingerprintOffered;
    /**
     * Set by the first delivery or back-press result, after which later typed, fingerprint or
     * back-press results are dropped.
     */
    private boolean delivered;

    /**
     * Package-private, so screens are made through ScreenNavigator.
     */
    static SecurityPinFragment newInstance(SecurityScreen securityScreen, ServiceOperation serviceOperation) {
        SecurityPinFragment fragment = new SecurityPinFragment();
        fragment.setArguments(createArguments(securityScreen, serviceOperation));
        return fragment;
    }

    static Bundle createArguments(SecurityScreen securityScreen, ServiceOperation serviceOperation) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_SCREEN, securityScreen);
        args.putSerializable(ARG_SERVICE_OPERATION, serviceOperation);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the defaults stay: VERIFY_PIN and no operation.
        if (args != null) {
            if (args.getSerializable(ARG_SCREEN) != null) {
                securityScreen = (SecurityScreen) args.getSerializable(ARG_SCREEN);
            }
            serviceOperation = (ServiceOperation) args.getSerializable(ARG_SERVICE_OPERATION);
        }
        // A new manager for each fragment, but its lock and lockout state is the shared
        // process-wide one.
        fingerprintManager = FingerprintManagerProvider.getInstance(getActivity(), this);
        cryptoManager = KeyguardSpinCryptoManager.newInstanceWithRootFragment(getActivity(), this);
        appPreferences = new AppPreferences_(getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // Clickable, so touches are taken by this screen and do not reach the views behind it.
        root.setClickable(true);
        root.setBackgroundColor(ContextCompat.getColor(context, R.color.a_white));

        // The SECURITY_PIN screen shows only text: enterSecurityPinView stays null, which onResume
        // and onPause check before touching it.
        if (securityScreen == SecurityScreen.SECURITY_PIN) {
            addText(root, R.string.SPIN_Securitylevel_Title_1, R.style.type_04_blue600_text);
            addText(root, R.string.SPIN_Securitylevel_Info_1, R.style.type_04_grey300_text);
            addText(root, R.string.SPIN_Securitylevel_Title_2, R.style.type_04_blue600_text);
            addText(root, R.string.SPIN_Securitylevel_Info_3, R.style.type_04_grey300_text);
            return root;
        }

        enterSecurityPinView = EnterSecurityPinView_.build(context, null);
        enterSecurityPinView.setHeadline(getString(R.string.SPIN_Label_Enter));
        root.addView(enterSecurityPinView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Shown or hidden on every resume according to canEnterByFingerprint; a tap starts the
        // prompt again even after the automatic first try.
        btnUseFingerprint = new Button(context);
        btnUseFingerprint.setId(R.id.btnSpinUseFingerprint);
        btnUseFingerprint.setText(R.string.SPIN_BTN_UseFingerprint);
        btnUseFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFingerprintEntry();
            }
        });
        root.addView(btnUseFingerprint);
        return root;
    }

    private void addText(LinearLayout root, int textResId, int styleResId) {
        TextView textView = new TextView(root.getContext());
        textView.setTextAppearance(styleResId);
        textView.setText(textResId);
        root.addView(textView);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateToolbar();
        // The info-only SECURITY_PIN screen has nothing more to set up.
        if (enterSecurityPinView == null) {
            return;
        }
        // Set here and cleared in onPause, so the view holds this fragment as its callback only
        // while the screen is resumed.
        enterSecurityPinView.setCallback(this);
        boolean fingerprintPossible = canEnterByFingerprint();
        btnUseFingerprint.setVisibility(fingerprintPossible ? View.VISIBLE : View.GONE);
        // The fingerprint is offered once on its own; after that only the button offers it.
        if (fingerprintPossible && !fingerprintOffered) {
            fingerprintOffered = true;
            startFingerprintEntry();
        } else {
            // Reached when fingerprint entry is not possible or was already offered once.
            enterSecurityPinView.setFocusAndOpenKeyboard();
        }
    }

    @Override
    public void onPause() {
        if (enterSecurityPinView != null) {
            enterSecurityPinView.setCallback(null);
        }
        // Hidden before pausing so the keyboard does not stay open over the next screen.
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void updateToolbar() {
        int title = securityScreen == SecurityScreen.SECURITY_PIN ? R.string.SPIN_Topbar_SecurityPin : R.string.SPIN_Topbar_Verify;
        EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton().showTitle(getString(title)));
    }

    /**
     * Leaving without a PIN tells an operation that waits for SecurityPinVerifiedEvent that the PIN
     * was not verified; the screen then closes as usual.
     */
    @Override
    public boolean handleBackPress() {
        // Only once, only for VERIFY_PIN, and only for operations that listen to
        // SecurityPinVerifiedEvent; the other operations get nothing on back.
        if (!delivered && securityScreen == SecurityScreen.VERIFY_PIN && usesVerifiedEvent()) {
            delivered = true;
            // Posted sticky, so a subscriber that registers after this screen has closed still
            // receives it.
            EventBus.getDefault().postSticky(new SecurityPinVerifiedEvent(null, false));
        }
        return false;
    }

    /**
     * Eight operations have their own event or call. Any other operation, and no operation at all,
     * goes through SecurityPinVerifiedEvent.
     */
    private boolean usesVerifiedEvent() {
        // Checked first, because a switch on a null enum throws NullPointerException.
        if (serviceOperation == null) {
            return true;
        }
        switch (serviceOperation) {
            case VEHICLE_LOCK:
            case VEHICLE_UNLOCK:
            case RAH_START_HEATING:
            case RAV_START_HEATING:
            case RPC_START_CLIMA_AU:
            case DKY_CREATION:
            case DKY_INVITATION:
            case SUM_CONFIRM_INVITATION:
                return false;
            default:
                return true;
        }
    }

    /**
     * A typed PIN. If fingerprint use for the PIN is wanted and no encrypted PIN is stored yet, the
     * fingerprint unlocks a cipher first, so the PIN can be stored once the backend accepted it.
     */
    @Override
    public void onSecurityPinInputComplete(SecurityPin securityPin, boolean isSave) {
        // With no sensor ready or no signed-in user, the typed PIN is handed on as it is.
        if (!fingerprintManager.isAvailable() || getCurrentUser() == null) {
            deliver(securityPin, true);
        } else if (fingerprintManager.isUsageEnabled(FingerprintUsage.SPIN)) {
            if (TextUtils.isEmpty(getCurrentUser().getEncryptedSpin())) {
                encryptAndDeliver(securityPin);
            } else {
                deliver(securityPin, true);
            }
        } else if (!appPreferences.neverAskBiometricsSpinUsageAgain().get()) {
            askForFingerprintUsage(securityPin);
        } else {
            deliver(securityPin, true);
        }
    }

    /**
     * Every button ends in a delivery; only Activate switches SPIN use on and runs the encrypting
     * prompt first.
     */
    private void askForFingerprintUsage(final SecurityPin securityPin) {
        new ConfirmDialog.Builder(getContext())
                .setTitle(R.string.SPIN_Popup_Title_UseFingerprint)
                .setMessage(R.string.SPIN_Popup_Text_UseFingerprint)
                .addButton(R.string.TouchID_Popup_BTN_Activate, true, new Runnable() {
                    @Override
                    public void run() {
                        fingerprintManager.setUsageEnabled(true, FingerprintUsage.SPIN);
                        encryptAndDeliver(securityPin);
                    }
                })
                .addButton(R.string.SPIN_Popup_BTN_NeverAsk, false, new Runnable() {
                    @Override
                    public void run() {
                        appPreferences.neverAskBiometricsSpinUsageAgain().put(true);
                        deliver(securityPin, true);
                    }
                })
                .addButton(R.string.Overall_BTN_Cancel, false, new Runnable() {
                    @Override
                    public void run() {
                        deliver(securityPin, true);
                    }
                })
                .build().show();
    }

    private User getCurrentUser() {
        return AccountManagerFactory.getAccountManager(getActivity()).getCurrentUser();
    }

    /**
     * Fingerprint use for the PIN is on, this device takes fingerprints and an encrypted PIN is
     * stored.
     */
    protected boolean canEnterByFingerprint() {
        // A locked-out sensor hides the button and the automatic prompt until the lockout ends: 30
        // s after a temporary lockout, and for the rest of the process after a permanent one.
        if (!fingerprintManager.isUsageEnabled(FingerprintUsage.SPIN) || !fingerprintManager.isAvailable()
                || fingerprintManager.isLockedOut()) {
            return false;
        }
        User user = getCurrentUser();
        return user != null && !TextUtils.isEmpty(user.getEncryptedSpin());
    }

    /**
     * The fingerprint unlocks the decryption of the stored PIN. A failure leaves the typed entry.
     */
    protected void startFingerprintEntry() {
        final User user = getCurrentUser();
        // The decrypting cipher is prepared before the prompt, which then unlocks it for use.
        BiometricPrompt.CryptoObject cryptoObject = cryptoManager.createCryptoObject(Cipher.DECRYPT_MODE);
        // With no user or no usable cipher, no prompt is shown and the screen stays open for
        // typing.
        if (user == null || cryptoObject == null) {
            L.w("Security PIN can not be read by fingerprint");
            return;
        }
        authenticate(cryptoObject, new PromptResult() {
            @Override
            public void onPassed(BiometricPrompt.CryptoObject unlocked) {
                // Uses the crypto object returned by the prompt, not the one created above.
                String pin = cryptoManager.decryptSpin(user.getEncryptedSpin(), unlocked);
                // A PIN that cannot be decrypted is not delivered, and the screen stays open.
                if (pin != null) {
                    // false marks the PIN as not typed by hand; the unlocked crypto object travels
                    // with it.
                    deliver(new SecurityPin(pin, unlocked), false);
                }
            }

            @Override
            public void onFailed() {
                // Every prompt error lands here, cancel included, so the user can type the PIN
                // instead.
                enterSecurityPinView.setFocusAndOpenKeyboard();
            }
        });
    }

    private void encryptAndDeliver(final SecurityPin securityPin) {
        BiometricPrompt.CryptoObject cryptoObject = null;
        try {
            // A key is created only when the keystore has none under this alias, so an existing
            // key is reused.
            if (KeystoreRsaCrypto.loadKey(SpinCryptoManager.SPIN_KEY_ALIAS) == null) {
                cryptoManager.createSpinKey(SpinCryptoManager.SPIN_KEY_ALIAS);
            }
            cryptoObject = cryptoManager.createCryptoObject(Cipher.ENCRYPT_MODE);
        } catch (Exception e) {
            L.e(e, "Could not create the key for the security PIN");
        }
        // Without a cipher the PIN is handed on as typed and is not marked for storing.
        if (cryptoObject == null) {
            deliver(securityPin, true);
            return;
        }
        authenticate(cryptoObject, new PromptResult() {
            @Override
            public void onPassed(BiometricPrompt.CryptoObject unlocked) {
                // Marked for storing, with the cipher the fingerprint has just unlocked.
                deliver(new SecurityPin(securityPin.getPin(), unlocked).markAsShouldBeStored(), true);
            }

            @Override
            public void onFailed() {
                // A canceled or failed prompt still hands on the typed PIN, only without storing
                // it.
                deliver(securityPin, true);
            }
        });
    }

    /**
     * Lets the decrypting and encrypting paths share one prompt: onPassed gets the unlocked crypto
     * object, and onFailed gets every error.
     */
    private interface PromptResult {
        void onPassed(BiometricPrompt.CryptoObject unlocked);

        void onFailed();
    }

    private void authenticate(BiometricPrompt.CryptoObject cryptoObject, final PromptResult result) {
        // Hidden first so the keyboard is not left open under the prompt.
        hideKeyboard();
        // Bound to this fragment and to the main-thread executor, so the callbacks run on the UI
        // thread and may touch views.
        BiometricPrompt prompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(getContext()),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult authenticationResult) {
                        result.onPassed(authenticationResult.getCryptoObject());
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                        // Lockouts are recorded in the shared state, so canEnterByFingerprint here
                        // and the lock screen both see them until the lockout ends.
                        if (errorCode == BiometricPrompt.ERROR_LOCKOUT || errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT) {
                            FingerprintStateFactory.getInstance(getContext())
                                    .markLockedOut(errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT);
                        }
                        result.onFailed();
                    }
                });
        // onAuthenticationFailed is not overridden: a rejected finger leaves the prompt open, and
        // nothing is reported here until success or an error.
        prompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.TouchID_Prompt_Title_SPIN))
                .setNegativeButtonText(getString(R.string.Overall_BTN_Cancel))
                .build(), cryptoObject);
    }

    private void deliver(SecurityPin securityPin, boolean enteredManually) {
        // Later calls do nothing, for example a prompt result that arrives after a back press has
        // already posted the refusal.
        if (delivered) {
            return;
        }
        delivered = true;
        // popBackStack is asynchronous, so the screen may still be attached when the result goes
        // out below.
        close();
        onSecurityPinEntered(securityPin, enteredManually);
    }

    /**
     * Hands the PIN to the screen that waits for this operation.
     */
    protected void onSecurityPinEntered(SecurityPin securityPin, boolean enteredManually) {
        L.d("Security PIN entered for %s", serviceOperation);
        EventBus bus = EventBus.getDefault();
        // No operation or an unlisted one: a single sticky SecurityPinVerifiedEvent with true.
        if (usesVerifiedEvent()) {
            bus.postSticky(new SecurityPinVerifiedEvent(securityPin, true));
            return;
        }
        switch (serviceOperation) {
            case VEHICLE_LOCK:
                // Lock and unlock always pass false and heating always passes true, whatever
                // enteredManually is; only climatisation and the invitation confirmation pass it
                // on.
                bus.postSticky(new SecurityPinLockEvent(securityPin, false));
                break;
            case VEHICLE_UNLOCK:
                bus.postSticky(new SecurityPinUnlockEvent(securityPin, false));
                break;
            case RAH_START_HEATING:
            case RAV_START_HEATING:
                bus.postSticky(new AuxHeatingStartEvent(securityPin, true));
                break;
            // Unlike the lock, unlock and heating events, this event and the two DKY events are
            // not sticky, so only subscribers registered at this moment receive them.
            case RPC_START_CLIMA_AU:
                bus.post(new AuxClimatisationStartEvent(securityPin, enteredManually));
                break;
            case DKY_CREATION:
                bus.post(new SecurityPinEvent(securityPin));
                break;
            case DKY_INVITATION:
                bus.post(new InvitationSecurityPinEvent(securityPin));
                break;
            case SUM_CONFIRM_INVITATION:
                // The only operation served by a direct call instead of an event.
                InvitationManager_.getInstance_(getActivity()).confirmInvitation(securityPin, enteredManually);
                break;
            default:
                break;
        }
    }

    protected void close() {
        hideKeyboard();
        // Inside a ChildContainerFragment the parent removes this child; otherwise the fragment
        // manager's back stack is popped, but only while the fragment is still added.
        if (getParentFragment() instanceof ChildContainerFragment) {
            ((ChildContainerFragment) getParentFragment()).popCurrentChildFragment();
        } else if (isAdded()) {
            getFragmentManager().popBackStack();
        }
    }

    private void hideKeyboard() {
        View view = getView();
        // Without a view there is no window token, so there is no keyboard to hide.
        if (view == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
