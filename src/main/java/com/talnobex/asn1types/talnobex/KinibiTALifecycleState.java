package com.talnobex.asn1types.talnobex;

/**
 * Each TA state carries a fixed numeric code that is independent of declaration order. Use
 * getValue, not ordinal, when a code is needed.
 */
public enum KinibiTALifecycleState {
/**
*This is the state of the TA during the installation and every time
* the MClib finds a TA in this state on opening,
*
* then the TA will be installed as new; this is clearly seen from the point of view
* as a TA that may be subject of replay attack.
* No authentication operation with this TA in this state can be performed.
*/
    TA_INACTIVE_STATE(0),
/**
*TA_EXECUTABLE_STATE	1 This is the state that is reached ONLY when
*install_ta command is received (this also confirms that the secure storage area
*is in another state), consequently if a htd_ta is found in this state,
*this is interpreted as install_ta is being re-played; in any other case this state
* is only reached after the TA is locked.
* In this state all the TA operations are possible.
*/
    TA_EXECUTABLE_STATE(1),
/**
*TA_LOCKED_STATE	2	This is the neutral state of the TA between reboots: in this state,
* after the TA is not opened anymore,
* all operations related to the secure storage area are locked.
* After the reboot, the TA is in this state;
* the only operation that can be performed in this state is to authorize
* the whole secure storage area so this can be unlocked.
 */
    TA_LOCKED_STATE(2);


    /**
     * Returns the code for this state: 0 for inactive, 1 for executable, 2 for locked. Reordering
     * the constants does not change these codes.
     */
    public final int getValue() { return value; }

    private int value;

    private KinibiTALifecycleState(int value) {
        this.value = value;
    }
}
