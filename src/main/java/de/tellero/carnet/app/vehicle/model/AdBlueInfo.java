/*
 * Holds an AdBlue range and text id, tells whether they are worth showing, and maps them to a
 * four-step State through State.calculateState; clone makes copies.
 */
package de.tellero.carnet.app.vehicle.model;

import de.tellero.carnet.app.utils.L;

public final class AdBlueInfo implements Cloneable {

    /**
     * Starts at Integer.MAX_VALUE, which fails the upper bound in hasAdBlueInformation, so a fresh
     * instance reports no information.
     */
    public int adBlueRange = Integer.MAX_VALUE;
    public String adBlueTextId;

    public final boolean hasAdBlueInformation() {
        return this.adBlueRange >= 0 &&
                this.adBlueRange < 32767 &&
                !"not_supported".equals(this.adBlueTextId);
    }

    public final State getState() {
        return State.calculateState(adBlueRange, adBlueTextId);
    }

    @Override public final AdBlueInfo clone() {
        AdBlueInfo copy;
        try {
            copy = (AdBlueInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            copy = new AdBlueInfo();
            copy.adBlueRange = adBlueRange;
            copy.adBlueTextId = adBlueTextId;
            L.e(e);
        }

        return copy;
    }

    public enum State {
        VALID, WARNING_1, WARNING_2, INVALID;

        /**
         * The "scr.range.init" id wins over any range. After that, 0 gives WARNING_2, 1 to 2400
         * and any negative value give WARNING_1, and anything above gives VALID, so the default
         * MAX_VALUE counts as VALID.
         */
        public static State calculateState(int adBlueRange, String adBlueTextId) {
            if (adBlueTextId != null && adBlueTextId.equals("scr.range.init")) {
                return INVALID;
            } else if (adBlueRange == 0) {
                return WARNING_2;
            } else if (adBlueRange <= 2400) {
                return WARNING_1;
            } else {
                return VALID;
            }
        }
    }
}
