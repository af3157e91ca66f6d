package host;

import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.util.concurrent.Executor;

/**
 * The phone's fingerprint prompt: Robolectric's, except that a recognised finger hands back the crypto
 * object that the app gave the prompt (its key store cipher, unlocked by the finger), as Android does.
 */
@Implements(BiometricPrompt.class)
public class ShadowCryptoBiometricPrompt extends ShadowBiometricPrompt {

	@Implementation
	@Override
	protected void authenticate(BiometricPrompt.CryptoObject crypto, CancellationSignal cancel, Executor executor,
			BiometricPrompt.AuthenticationCallback callback) {
		super.authenticate(crypto, cancel, executor, new BiometricPrompt.AuthenticationCallback() {
			@Override
			public void onAuthenticationError(int errorCode, CharSequence errString) {
				callback.onAuthenticationError(errorCode, errString);
			}

			@Override
			public void onAuthenticationFailed() {
				callback.onAuthenticationFailed();
			}

			@Override
			public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
				callback.onAuthenticationSucceeded(new BiometricPrompt.AuthenticationResult(crypto, result.getAuthenticationType()));
			}
		});
	}
}
