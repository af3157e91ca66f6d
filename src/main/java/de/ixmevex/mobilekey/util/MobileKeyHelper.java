package de.ixmevex.mobilekey.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Checks of the device state the mobile key needs: NFC switched on and the smart card (Open
 * Mobile API) permission granted.
 */
public final class MobileKeyHelper {

    /**
     * Permission an app needs to talk to secure elements through the Open Mobile API.
     */
    public static final String SMARTCARD_PERMISSION = "org.simalliance.openmobileapi.SMARTCARD";

    private MobileKeyHelper() {
    }

    /**
     * True when the device has an NFC adapter and it is switched on.
     */
    public static boolean isNFCEnabled(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context.getApplicationContext());
        return adapter != null && adapter.isEnabled();
    }

    /**
     * True when the app holds the smart card permission.
     */
    public static boolean hasSmartcardPermissions(Context context) {
        return context.checkCallingOrSelfPermission(SMARTCARD_PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The device IMEI, or null when the app may not read it or the device has no telephony.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephonyManager.getImei() : telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
