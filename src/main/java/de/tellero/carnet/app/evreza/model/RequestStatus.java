/*
 * Maps a Jackson "status" object holding the state and kind of a long-running backend request.
 * Both values are kept as raw strings and turned into enums only when read. shouldPollAgain and
 * isError build on getStatus, so a caller can decide from one object whether to poll again, stop,
 * or report a failure.
 */
package de.tellero.carnet.app.evreza.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import de.tellero.carnet.app.backend.model.ModelBase;
@JsonRootName("status")
public class RequestStatus extends ModelBase {
    @JsonProperty("status")
    private String status;

    @JsonProperty("type")
    private String type;

    public PollStatus getStatus() {
        return PollStatus.fromValue(status);
    }

    public Type getType() {
        return Type.fromValue(type);
    }

    /**
     * Only PENDING keeps polling. COMPLETED, FAILED and UNKNOWN all stop it, so an unrecognised
     * status ends the loop rather than repeating it.
     */
    public boolean shouldPollAgain() {
        return getStatus() == PollStatus.PENDING;
    }

    /**
     * UNKNOWN is not counted as an error. A caller that stops polling and sees false here cannot
     * tell success from an unrecognised status without calling getStatus.
     */
    public boolean isError() {
        return getStatus() == PollStatus.FAILED;
    }

    public enum Type {
        ELIGIBILITY("ELIGIBILITY"),
        CARDLET_INSTALLATION("CARDLET_INSTALLATION"),
        CARDLET_PERSONALIZATION("CARDLET_PERSONALIZATION"),
        TEE_ELIGIBILITY("TEE_ELIGIBILITY"),
        TRUSTLET_INSTALLATION("TRUSTLET_INSTALLATION"),
        TRUSTLET_PERSONALISATION("TRUSTLET_PERSONALISATION"),
        UNKNOWN("UNKNOWN");
        private final String value;

        Type(String v) {
            value = v;
        }

        public final String value() {
            return value;
        }

        /**
         * This is an exact, case-sensitive match, and a null or unmatched input yields UNKNOWN.
         * For example, "eligibility" maps to UNKNOWN, not ELIGIBILITY.
         */
        public static Type fromValue(String value) {
            for (Type item : Type.values()) {
                if (item.value.equals(value)) {
                    return item;
                }
            }

            return UNKNOWN;
        }
    }

    public enum PollStatus {
        PENDING("PENDING"),
        COMPLETED("COMPLETED"),
        FAILED("FAILED"),
        UNKNOWN("UNKNOWN");
        private final String value;

        PollStatus(String v) {
            value = v;
        }

        public final String value() {
            return value;
        }

        /**
         * The match is exact and case-sensitive. For example, "pending" becomes UNKNOWN, so
         * shouldPollAgain returns false for it.
         */
        public static PollStatus fromValue(String value) {
            for (PollStatus item : PollStatus.values()) {
                if (item.value.equals(value)) {
                    return item;
                }
            }

            return UNKNOWN;
        }
    }
}
