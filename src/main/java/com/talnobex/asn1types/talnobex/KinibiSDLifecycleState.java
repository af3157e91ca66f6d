package com.talnobex.asn1types.talnobex;

/**
 * Each state carries a fixed numeric code that is independent of declaration order. Use getValue,
 * not ordinal, when a code is needed.
 */
public enum KinibiSDLifecycleState {
/**
 * This is the first state of any SD when is created by
 * install_sd command or since authentication is required to activate the SD.
 * The SD in this state cannot handle sessions and TA creation.
 * This is the only state where an SD
 * can be deleted and is the only state from which can create/delete any other
 * SDs.
 */
    SD_BLOCKED_STATE(0),
/**
 * In this state, a session to the SD can be opened.
 * The SD can create/delete
 * other SDs, create/delete TAs.
 */
    SD_ACTIVE_STATE(1),
/**
 * If the SD is in this state then the limited mode
 * can be set; the concept is that if the limited mode is set, then only “authorized”
 * SWd will work.
 * Only trusted applications signed with one public RSA key can be
 * created while old TAs will continue to work.
 * Only with one of the trusted clients
 * with the proper SUID and certificates matching SPK and SVN, the limited mode can be removed.
 * This is clearly a mechanism to prevent the change of SPK
 * and SVN without authentication and especially to prevent replays or downgrades while the device is powered off.
 */
    SD_RESTRICTED_STATE(2);


    /**
     * Returns the code for this state: 0 for blocked, 1 for active, 2 for restricted. Reordering
     * the constants does not change these codes.
     */
    public final int getValue() { return value; }

    private int value;

    private KinibiSDLifecycleState(int value) {
        this.value = value;
    }
}
