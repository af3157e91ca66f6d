package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import de.ixmevex.mobilekey.MobileKeySecureElementsManager;

import devicestub.SecureElementSimulator;
import devicestub.TeeSimulator;
import keystorestub.AndroidKeyStoreProvider;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The phone that the app runs on, as its user has it: the Android key store and a secure screen lock,
 * NFC switched on, the embedded secure element with the mobile-key cardlet and a fresh TEE (the device
 * stand-ins), the permissions the app asks for granted, a fingerprint sensor with an enrolled finger,
 * a position from Play services' fused location provider, and the other apps that the app hands things
 * to (browser, dialler, mail, share sheet, app store).
 */
public final class Phone {

	/** Where the phone is until a {@code location} step moves it: a short walk from the stand-in's cars. */
	private static Location position = location(48.1375, 11.5755);
	private static final Map<LocationCallback, Looper> listeners = new LinkedHashMap<>();

	private Phone() {
	}

	/** The phone of a user who has set it up: screen lock, NFC, secure element, TEE, finger, other apps. */
	public static void setUp(Application app) throws Exception {
		secureScreenLock(app);
		grantRequestedPermissions(app);
		nfcAndSecureElement(app);
		fingerprint(app, true);
		otherApps(app);
	}

	/** The Android key store and a secure screen lock (PIN, pattern or password). */
	public static void secureScreenLock(Application app) {
		AndroidKeyStoreProvider.install();
		shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
	}

	/** The user allows what the app's manifest asks for (a later refusal may revoke any of them). */
	public static void grantRequestedPermissions(Application app) throws PackageManager.NameNotFoundException {
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	/** NFC present and on; the embedded secure element holds the mobile-key cardlet; the TEE is fresh. */
	public static void nfcAndSecureElement(Application app) {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
		SecureElementSimulator.reset();
		SecureElementSimulator.get("eSE1").installApplet(MobileKeySecureElementsManager.CARDLET_AID);
		TeeSimulator.reset();
	}

	/** A fingerprint sensor with an enrolled finger, or none (the security PIN is typed). */
	public static void fingerprint(Application app, boolean enrolled) {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, enrolled);
		((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(enrolled);
		ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
		sensor.setIsHardwareDetected(enrolled);
		sensor.setDefaultFingerprints(enrolled ? 1 : 0);
	}

	/** The user's finger on the sensor while a biometric prompt is shown: recognised or not. */
	public static void finger(boolean recognised) {
		if (ShadowBiometricPrompt.getCurrentPrompt() == null) {
			throw new IllegalStateException("no fingerprint prompt is shown");
		}
		if (recognised) {
			ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
		} else {
			ShadowBiometricPrompt.failCurrentSessionOnce();
		}
	}

	/** The title of the shown biometric prompt, null when none is shown. */
	static CharSequence fingerprintPrompt() {
		return ShadowBiometricPrompt.getCurrentPrompt() == null ? null : ShadowBiometricPrompt.getCurrentPrompt().getTitle();
	}

	/** The apps a phone has for what the app hands on: a browser, a dialler, mail, the share sheet, the app store. */
	private static void otherApps(Application app) {
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		otherApp(packages, "browser", Intent.ACTION_VIEW, "http", "https");
		otherApp(packages, "dialler", Intent.ACTION_DIAL, "tel");
		otherApp(packages, "dialler", Intent.ACTION_CALL, "tel");
		otherApp(packages, "mail", Intent.ACTION_SENDTO, "mailto");
		otherApp(packages, "mail", Intent.ACTION_SEND);
		otherApp(packages, "store", Intent.ACTION_VIEW, "market");
		otherApp(packages, "sharesheet", Intent.ACTION_CHOOSER);
	}

	private static void otherApp(ShadowPackageManager packages, String name, String action, String... schemes) {
		ComponentName component = new ComponentName("phone." + name, "phone." + name + ".Main");
		packages.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addCategory(Intent.CATEGORY_BROWSABLE);
		for (String scheme : schemes) {
			filter.addDataScheme(scheme);
		}
		if (schemes.length == 0 && Intent.ACTION_SEND.equals(action)) {
			try {
				filter.addDataType("*/*");
			} catch (IntentFilter.MalformedMimeTypeException e) {
				throw new IllegalStateException(e);
			}
		}
		packages.addIntentFilterForActivity(component, filter);
	}

	/** Play services' fused provider: where the phone is now (null when it has no position). */
	static synchronized Location position() {
		return position;
	}

	/** The phone is moved: the fused provider reports the new position to whoever listens. */
	public static synchronized void moveTo(double latitude, double longitude) {
		position = location(latitude, longitude);
		for (Map.Entry<LocationCallback, Looper> listener : listeners.entrySet()) {
			report(listener.getKey(), listener.getValue());
		}
	}

	static synchronized void listen(LocationCallback callback, Looper looper) {
		listeners.put(callback, looper == null ? Looper.getMainLooper() : looper);
		report(callback, listeners.get(callback));
	}

	static synchronized void stopListening(LocationCallback callback) {
		listeners.remove(callback);
	}

	private static void report(LocationCallback callback, Looper looper) {
		if (position != null) {
			LocationResult result = LocationResult.create(Collections.singletonList(new Location(position)));
			new Handler(looper).post(() -> callback.onLocationResult(result));
		}
	}

	private static Location location(double latitude, double longitude) {
		Location location = new Location("fused");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(10);
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
