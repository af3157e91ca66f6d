/*
 * Role model whose status string is parsed into a Status enum on every call. The boolean helpers
 * are built on that parsed status.
 */
package de.tellero.carnet.app.security.spin.model;

import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("role")
public class UserRoleMetadata {

    private String securityLevel;
    private String content;
    private String status;

    public String getSecurityLevel() {
        return securityLevel;
    }

    public String getContent() {
        return content;
    }

    /**
     * The match is case-insensitive, so "disabled_spin" yields DISABLED_SPIN. A null or
     * unrecognised status yields UNKNOWN.
     */
    public Status getStatus() {
        return Status.forString(status);
    }

    /**
     * True for DISABLED_HMI or DISABLED_SPIN, but false for DISABLED_PU_SPIN_RESET.
     */
    public boolean isDisabled() {
        return isHmiDisabled() || isSpinDisabled();
    }

    /**
     * True for DISABLED_HMI or DISABLED_PU_SPIN_RESET, but false for DISABLED_SPIN.
     */
    public boolean isHmiDisabledOrSpinReset() {
        return isHmiDisabled() || isSpinReset();
    }

    public boolean isHmiDisabled() {
        return Status.DISABLED_HMI == getStatus();
    }

    public boolean isSpinDisabled() {
        return Status.DISABLED_SPIN == getStatus();
    }

    public boolean isSpinReset() {
        return Status.DISABLED_PU_SPIN_RESET == getStatus();
    }

    public enum Status {
        ENABLED, DISABLED_HMI, DISABLED_SPIN, DISABLED_PU_SPIN_RESET, UNKNOWN;

        public static Status forString(String status) {
            for (Status s : Status.values()) {
                // equalsIgnoreCase returns false for null, so a null status skips every constant
                // and ends at UNKNOWN.
                if (s.name().equalsIgnoreCase(status)) {
                    return s;
                }
            }
            return UNKNOWN;
        }
    }

}
