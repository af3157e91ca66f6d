// Stand-in for Huawei's SE operator handler (vendor API): answers for the simulated eSE (eligible while present, its CPLC).
package com.huawei.se;

import devicestub.SecureElementSimulator;

public final class SeOperatorHandler {
    private static final ISeOperator OPERATOR = new ISeOperator() {
        @Override
        public int checkEligibility(String seName) {
            return SecureElementSimulator.get("eSE1").isPresent() ? 0 : -1;
        }

        @Override
        public String getCPLC(String seName) {
            return SecureElementSimulator.get("eSE1").getCplcHex();
        }
    };

    private SeOperatorHandler() {
    }

    public static ISeOperator getInstance() {
        return OPERATOR;
    }
}
