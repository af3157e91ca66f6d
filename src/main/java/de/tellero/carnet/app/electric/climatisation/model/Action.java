/*
 * XML model of a climatisation command. It holds the command's wire string and optional settings,
 * and maps the string back to an enum constant. The constructors take an enum and store its wire
 * string. getType turns that string back into a constant and falls back to UNKNOWN.
 */
package de.tellero.carnet.app.electric.climatisation.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Simple XML writes type before settings. Both elements are optional, so an Action built with only
 * a type is written without a settings element.
 */
@Order(
        elements = {"type", "settings"}
)
@Root
public class Action {

    @Element(required = false)
    protected String type;

    @Element(required = false)
    protected ClimaterSettings settings;

    public Action() {
    }

    public Action(ClimaterActionType type) {
        // A null type throws NullPointerException here, because value() is called on it.
        this.type = type.value();
    }

    public Action(ClimaterActionType type, ClimaterSettings settings) {
        this.type = type.value();
        this.settings = settings;
    }

    public ClimaterActionType getType() {
        // Returning early keeps a null string away from fromValue, which would throw on it.
        if (this.type == null) return ClimaterActionType.UNKNOWN;
        return ClimaterActionType.fromValue(this.type);
    }

    public enum ClimaterActionType {
        START_CLIMATISATION("startClimatisation"),
        START_CLIMATISATION_ELECTRIC("startClimatisationEl"),
        STOP_CLIMATISATION("stopClimatisation"),
        START_WINDOW_HEATING("startWindowHeating"),
        STOP_WINDOW_HEATING("stopWindowHeating"),
        RESET_CLIMATE_SETTINGS("resetSettings"),
        SET_CLIMATE_SETTINGS("setSettings"),
        REQUEST_CURRENT_CLIMATISATION_SERVICE("requestCurrent"),
        UNKNOWN("");

        private final String value;

        ClimaterActionType(String value) {
            this.value = value;
        }

        public final String value() {
            return this.value;
        }

        /**
         * Returns the constant whose value equals v, otherwise the first constant, in declaration
         * order, whose value is contained in v, so reordering constants can change the result. v
         * must not be null, since contains is called on it.
         */
        public static ClimaterActionType fromValue(String v) {
            for (ClimaterActionType c : values())
                if (v.equals(c.value)) return c;
            // Example: "startClimatisationElX" matches no value exactly, but contains
            // "startClimatisation" first, so it yields START_CLIMATISATION rather than
            // START_CLIMATISATION_ELECTRIC.
            for (ClimaterActionType c : values())
                if (v.contains(c.value)) return c;
            L.w("Unknown climater action type: %s", v);
            return UNKNOWN;
        }
    }
}
