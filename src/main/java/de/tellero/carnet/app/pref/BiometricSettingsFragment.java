/*
 * Settings screen for turning fingerprint use for login and for the SPIN on or off, and for
 * choosing the fingerprint timeout. updateUi derives both toggle states from the
 * FingerprintManager and shows the timeout picker only when login use is on. The inner listener
 * classes write changes back to the manager and then call updateUi, so the toggles show the stored
 * state rather than the raw tap. Switching SPIN use off first asks for confirmation and, once
 * confirmed, also clears the current user's encrypted SPIN.
 */
package de.tellero.carnet.app.pref;

import android.view.View;
import android.view.ViewGroup;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.security.fingerprint.FingerprintTimeout;
import de.tellero.carnet.app.security.usage.FingerprintUsage;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.CheckedStateChangeListener;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.pref.ui.TimeoutPickerView;
import de.tellero.carnet.app.security.fingerprint.FingerprintManager;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.a_fragment_settings_biometrics)
public class BiometricSettingsFragment
		extends BaseSettingsFragment {
	public static final String TAG = "BiometricSettingsFragment";

	@Bean
	FingerprintManager biometricsManager;

	@Bean
	AccountManager accountManager;

	@ViewById(R.id.timeout_picker_container)
	ViewGroup timeoutPickerContainer;

	@ViewById(R.id.timeout_picker)
	TimeoutPickerView timeoutPickerView;

	@ViewById(R.id.biometrics_on_off)
	CheckableTextView btnBiometricOnOff;

	@ViewById(R.id.spin_on_off)
	CheckableTextView btnSpinOnOff;

	@Override
	public void updateToolbar() {
		ToolbarEvent.ConfigureToolbarElementsEvent toolbarElementsEvent = new ToolbarEvent.ConfigureToolbarElementsEvent()
				.showArrowBackButton().showTitle(getString(R.string.TouchID_Text_And));
		EventBus.getDefault().post(toolbarElementsEvent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after super.onResume() has registered with the EventBus, and re-reads the manager
		// state each time the screen returns.
		updateUi();
	}

	final void updateUi() {
		// A toggle shows on only when its usage flag is set and isAvailable() is true; a stored
		// true flag with isAvailable() false shows as off.
		boolean isFingerprintCheckEnabled = biometricsManager.isUsageEnabled(FingerprintUsage.LOGIN) && biometricsManager
				.isAvailable();
		boolean isSpinCheckEnabled = biometricsManager.isUsageEnabled(FingerprintUsage.SPIN) && biometricsManager.isAvailable();
		btnBiometricOnOff.setChecked(isFingerprintCheckEnabled);
		btnSpinOnOff.setChecked(isSpinCheckEnabled);
		btnSpinOnOff.setSecondLineText(R.string.SPIN_Fingerprint_Text_IsOFF_Hint);
		// The hint under the SPIN toggle is visible only while that toggle is off.
		btnSpinOnOff.setSecondLineTextVisibility(btnSpinOnOff.isChecked() ? View.GONE : View.VISIBLE);

		// Enable/Disable timeout
		timeoutPickerContainer.setVisibility(isFingerprintCheckEnabled ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void initReadMode() {
	}

	@Override
	public AnalyticsManager.AnalyticsEventName getAnalyticState() {
		return AnalyticsManager.AnalyticsEventName.BiometricDataView;
	}

	final class FingerprintOnOffChangeListener
			implements CheckedStateChangeListener {
		@Override
		public final boolean stateChangeAllowed(View view, boolean checkedStateBeforeChange) {
			return true;
		}

		@Override
		public final void stateChanged(View view, boolean newState) {
			// While locked out, the new state is not stored; updateUi then resets the toggle to
			// the stored value.
			if (!biometricsManager.isLockedOut()) {
				biometricsManager.setUsageEnabled(newState, FingerprintUsage.LOGIN);
			}
			updateUi();
		}
	}

	final class SpinOnOffChangeListener
			implements CheckedStateChangeListener {
		@Override
		public final boolean stateChangeAllowed(View view, boolean checkedStateBeforeChange) {
			// A change is allowed only while the toggle is on, so it can only be switched off.
			return checkedStateBeforeChange;
		}

		@Override
		public final void stateChanged(View view, final boolean newState) {
			// Two message parts joined by a blank line.
			String message = getString(R.string.SPIN_All_IDs_Popup_Text_Deactivate1) + "\n\n" + getString(
					R.string.SPIN_Fingerprint_Popup_Text_Deactivate2);
			new ConfirmDialog.Builder(getContext()).setTitle(R.string.SPIN_Fingerprint_Popup_Label_Deactivate)
					.setMessage(message)
					.addButton(R.string.SPIN_Popup_BTN_Deactivate_ID, true, new Runnable() {
						@Override
						public void run() {
							// The usage flag is saved before the user's encrypted SPIN is cleared
							// and saved; with no current user only the flag changes.
							biometricsManager.setUsageEnabled(newState, FingerprintUsage.SPIN);
							User user = accountManager.getCurrentUser();
							if (user != null) {
								user.setEncryptedSpin(null);
								accountManager.saveUser(user);
							}

							updateUi();
						}
					}).addButton(R.string.Overall_BTN_Cancel, false, new Runnable() {
				@Override
				public void run() {
					// Cancelling leaves the manager unchanged, so updateUi sets the toggle back to
					// checked.
					updateUi();
				}
			}).build().show();
		}
	}

	final class TimeoutFingerprintListener
			implements TimeoutPickerView.ValueChangedListener {
		@Override
		public final FingerprintTimeout currentValue() {
			// The picker's shown value is read from the manager rather than kept locally.
			return biometricsManager.getTimeout();
		}

		@Override
		public final void onValueChanged(FingerprintTimeout fingerprintTimeout) {
			// Each selection is stored at once, without confirmation.
			biometricsManager.setTimeout(fingerprintTimeout);
		}
	}
}
