// Stand-in for Adobe Mobile Core's MobilePrivacyStatus (com.adobe.marketing.mobile, not served): the analytics opt-in state.
package com.adobe.marketing.mobile;

public enum MobilePrivacyStatus {
    OPT_IN,
    OPT_OUT
}
