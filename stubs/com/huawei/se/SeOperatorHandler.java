// Stand-in for Huawei's SE operator handler (vendor API): this device is no Huawei, so no element is eligible.
package com.huawei.se;

public final class SeOperatorHandler {
    private static final ISeOperator NOT_ELIGIBLE = new ISeOperator() {
        @Override
        public int checkEligibility(String seName) {
            return -1;
        }

        @Override
        public String getCPLC(String seName) {
            return null;
        }
    };

    private SeOperatorHandler() {
    }

    public static ISeOperator getInstance() {
        return NOT_ELIGIBLE;
    }
}
