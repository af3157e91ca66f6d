/*
 * Maps an XML timer request whose text type names the operation and whose optional
 * timersAndProfiles block holds the data. One constructor sends timers, profiles and the basic
 * setting together; the other sends only the basic setting. TimerActionType converts between its
 * constants and the strings written to XML.
 */
package de.tellero.carnet.app.electric.timer.model;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Fixes the element order on write: type first, then the data block.
 */
@Order(elements = {"type", "timersAndProfiles"})
@Root(strict = false)
public class Action {

    @Element(name = "type")
    private String type;

    @Element(required = false)
    private TimersAndProfiles timersAndProfiles;

    public Action() {
        super();
    }

    public Action(final DepartureTimers departureTimers) {
        this();
        // Full update: the lists and basic setting are taken from departureTimers.
        type = TimerActionType.SET_TIMERS_AND_PROFILES.value();
        timersAndProfiles = new TimersAndProfiles();
        timersAndProfiles.timers = departureTimers.getTimers();
        timersAndProfiles.profiles = departureTimers.getProfiles();
        timersAndProfiles.timerBasicSetting = departureTimers.getBasicSetting();
    }

    public Action(final TimerBasicSetting timerBasicSetting) {
        this();
        // Only the basic setting is set; both lists stay null, and because they are not required
        // they are left out of the XML.
        type = TimerActionType.SET_CHARGE_MIN_LIMIT.value();
        timersAndProfiles = new TimersAndProfiles();
        timersAndProfiles.timerBasicSetting = timerBasicSetting;
    }

    @Order(elements = {"timerProfileList", "timerList", "timerBasicSetting"})
    public static class TimersAndProfiles {

        // With inline entries under a Path, each profile is written as timerProfile inside a
        // timerProfileList element.
        @ElementList(entry = "timerProfile", required = false, inline = true)
        @Path("timerProfileList")
        private List<TimerProfile> profiles;

        @ElementList(entry = "timer", required = false, inline = true)
        @Path("timerList")
        private List<TimerElement> timers;

        // Unlike the two lists, this element is required by default.
        @Element(name = "timerBasicSetting")
        private TimerBasicSetting timerBasicSetting;

    }

    public enum TimerActionType {

        SET_TIMERS_AND_PROFILES("setTimersAndProfiles"),
        SET_CHARGE_MIN_LIMIT("setChargeMinLimit"),
        RESET_SETTINGS("resetSettings"),
        REQUEST_CURRENT("requestCurrent");

        private final String value;

        TimerActionType(String v) {
            value = v;
        }

        public String value() {
            return value;
        }

        /**
         * Exact, case-sensitive match on the string value; any unknown string, or null, throws
         * IllegalArgumentException.
         */
        public static TimerActionType fromValue(String v) {
            for (TimerActionType c : TimerActionType.values()) {
                if (c.value.equals(v)) {
                    return c;
                }
            }
            throw new IllegalArgumentException(v);
        }

    }

}
