/*
 * Builds the XML body of a start or stop request, written in the fixed order type, startMode,
 * duration. Instances come from the two factory methods; the public no-argument constructor lets
 * the XML library create one when reading.
 */
package de.tellero.carnet.app.combustion.model.heating.action;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Request to start or stop the auxiliary heating. A start says whether to heat or to ventilate and
 * for how many minutes.
 */
@Order(elements = {"type", "startMode", "duration"})
@Root(name = "performAction", strict = false)
public class AuxHeatingAction {

    public static final String TYPE_START = "start";
    public static final String TYPE_STOP = "stop";

    /**
     * Minutes a start runs.
     */
    public static final int DEFAULT_DURATION = 30;

    @Element(name = "type")
    private String type;

    @Element(name = "startMode", required = false)
    private String startMode;

    // Integer rather than int, so a stop can leave it null and the optional element is not
    // written.
    @Element(name = "duration", required = false)
    private Integer duration;

    public AuxHeatingAction() {
    }

    private AuxHeatingAction(String type, String startMode, Integer duration) {
        this.type = type;
        this.startMode = startMode;
        this.duration = duration;
    }

    public static AuxHeatingAction start(boolean ventilation) {
        // For example, start(true) gives type start, mode ventilation and duration 30.
        return new AuxHeatingAction(TYPE_START, ventilation ? "ventilation" : "heating", DEFAULT_DURATION);
    }

    public static AuxHeatingAction stop() {
        // Only the type is sent.
        return new AuxHeatingAction(TYPE_STOP, null, null);
    }

    public String getType() {
        return type;
    }

    public String getStartMode() {
        return startMode;
    }

    public Integer getDuration() {
        return duration;
    }
}
