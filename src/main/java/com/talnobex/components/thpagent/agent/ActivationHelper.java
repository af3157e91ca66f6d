package com.talnobex.components.thpagent.agent;

/**
 * Names the stored activation values of one TA under one TEE client: the keys of the first and
 * last activation times and of the SUID in the shared preferences, and the action label sent with
 * an activation record.
 */
class ActivationHelper {

    private static final String KEY_PREFIX = "thpagent_";

    private final String teeName;
    private final String taUUID;

    ActivationHelper(TEEClients teeUsed, String taUUID) {
        this.teeName = teeUsed == null ? TEEClients.NO_TEE_CLIENT_USED.name()
                : teeUsed.getInternalName() != null ? teeUsed.getInternalName() : teeUsed.name();
        this.taUUID = taUUID;
    }

    String getFirstActivationKey() {
        return KEY_PREFIX + teeName + "_" + taUUID + "_first_activation";
    }

    String getLastActivationKey() {
        return KEY_PREFIX + teeName + "_" + taUUID + "_last_activation";
    }

    String getSUIDKey() {
        return KEY_PREFIX + teeName + "_" + taUUID + "_suid";
    }

    /**
     * @return e.g. "TEE-activate" or "SWP-reactivate"
     */
    String getActionLabel(ActivationAction action) {
        return teeName + "-" + action.getAction();
    }
}
