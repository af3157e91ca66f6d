package com.calnelio.tsm.secureElementLayer.protocol;

/**
 * Result of an eligibility check of a secure element.
 */
public interface ISECheckEligibilityListener {
    void onFinished(int type, String seiServiceId, int response, String tsmProxyPayload);
}
