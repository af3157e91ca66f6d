/*
 * Jackson model of a list of opening-hour entries under the key "openingHours". The getter returns
 * an empty immutable list instead of null.
 */
package de.tellero.carnet.app.psp.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

public class PreferredServicePartnerOpeningHour {


    @JsonProperty("openingHours")
    private List<OpeningHour> openingHourList;

    public List<OpeningHour> getOpeningHourList() {
        return openingHourList == null ? Collections.emptyList() : openingHourList;
    }

    public static class OpeningHour {

        @JsonProperty("openTime")
        private String openTime;

        @JsonProperty("closeTime")
        private String closeTime;

        /**
         * Stays 0 when the key "dow" is absent.
         */
        @JsonProperty("dow")
        private int dow;

        /**
         * Stays false when the key "closed" is absent, so a missing flag reads as open.
         */
        @JsonProperty("closed")
        private boolean closed;

        /**
         * Drops the last three characters, so "08:30:00" becomes "08:30". Null and empty values
         * are returned unchanged. A value of one or two characters throws a
         * StringIndexOutOfBoundsException; for example, "ab" leads to substring(0, -1).
         */
        public String getOpenTime() {
            if (openTime != null && !openTime.isEmpty()) {
                return openTime.substring(0, openTime.length() - 3);
            }
            return openTime;
        }

        /**
         * Trims the value the same way as getOpenTime, with the same limits.
         */
        public String getCloseTime() {
            if (closeTime != null && !closeTime.isEmpty()) {
                return closeTime.substring(0, closeTime.length() - 3);
            }
            return closeTime;
        }

        public int getDow() {
            return dow;
        }

        public boolean isClosed() {
            return closed;
        }
    }
}
