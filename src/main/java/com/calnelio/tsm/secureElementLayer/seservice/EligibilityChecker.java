/*
 * Checks on a background thread whether a named secure element is eligible, using the platform SE
 * operator, and reports the outcome to a listener. One shared instance holds the application
 * context and the operator. checkEligibilityAsync first requires NFC to be present and enabled. It
 * then asks the operator for an eligibility code, and codes from 0 to 0xef lead to a CPLC read and
 * a payload built from that code. Each check locks the operator, so overlapping requests run one
 * after another.
 */
package com.calnelio.tsm.secureElementLayer.seservice;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;

import com.calnelio.tsm.secureElementLayer.manager.TsmProxyPayload;
import com.calnelio.tsm.secureElementLayer.protocol.ISECheckEligibilityListener;
import com.huawei.se.ISeOperator;
import com.huawei.se.SeOperatorHandler;

import java.lang.reflect.InvocationTargetException;

public final class EligibilityChecker {

    /**
     * Created by the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static EligibilityChecker instance;
    private Context context;
    private final ISeOperator seOperator = SeOperatorHandler.getInstance();

    private EligibilityChecker(Context context) {
        if (context == null) {
            throw new IllegalStateException("Application Context is null");
        }
        this.context = context;
    }

    public static EligibilityChecker getInstance(Context context) {
        if (instance == null)
            instance = new EligibilityChecker(context);
        return instance;
    }
    /**
     * Loads the operator class by reflection and calls its static getInstance. The result is true
     * only when that returns an ISeOperator. Each listed reflection failure is printed and gives
     * false.
     */
    public static boolean isSeOperatorAvailable() {
        Class<?> cls;
        try {
            cls = Class.forName("com.huawei.se.SeOperatorHandler");
            Object operator = cls.getDeclaredMethod("getInstance", new Class[0]).invoke(cls, new Object[0]);
            return operator instanceof ISeOperator;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return false;
        }
    }
	
    public void checkEligibilityAsync(final int seType,
            final String seName,
            final ISECheckEligibilityListener listener) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Threads started by separate calls share this one lock, so their NFC checks and
                // operator calls never interleave.
                synchronized (seOperator) {
                    NfcManager manager = (NfcManager) context
                            .getSystemService(Context.NFC_SERVICE);
                    NfcAdapter adapter = manager.getDefaultAdapter();
                    // Status -5, with no CPLC and an empty payload, when the device has no NFC
                    // adapter or NFC is off; the operator is not queried.
                    if (adapter == null || !adapter.isEnabled()) {
                        listener.onFinished(seType,
                                null,
                                -5,
                                TsmProxyPayload.emtpyJson());
                        return;
                    }
                    int result = seOperator.checkEligibility(seName);
                    // Only results in 0..0xef count as eligible
                    if (result < 0 || result > 0xef) {
                        // An out-of-range code such as -1 or 0xf0 (240) gives status 0, no CPLC
                        // and an empty payload.
                        listener.onFinished(
                                seType,
                                null,
                                0,
                                TsmProxyPayload.emtpyJson());
                    } else {
                        String cplc = seOperator.getCPLC(seName);
                        // A null CPLC is passed on as null; otherwise it is uppercased.
                        if (cplc != null)
                            cplc = cplc.toUpperCase();
                        // For example, code 5 gives status 1 with the uppercased CPLC and a
                        // payload built from the fixed identifier string and 5, encoded by
                        // toBase64Json.
                        TsmProxyPayload payload = new TsmProxyPayload("1.3.6.1.4.1.2011",
                                result);
                        listener.onFinished(
                                seType,
                                cplc,
                                1,
                                payload.toBase64Json());
                    }
                }
            }
        }).start();
    }
}
