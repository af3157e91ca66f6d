// Stand-in for Huawei's SE operator interface (vendor API, not on Maven Central).
package com.huawei.se;

public interface ISeOperator {
    /** Eligibility code 0..0xEF, or a negative value when the element is not eligible. */
    int checkEligibility(String seName);

    String getCPLC(String seName);
}
