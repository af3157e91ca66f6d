package de.tellero.carnet.app.combustion.model.heating.status;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import de.tellero.carnet.app.backend.model.ModelBase;

/**
 * State of the auxiliary heating: whether it heats or ventilates now, for how many more minutes,
 * which start mode is set, and its departure timers.
 */
@Root(name = "auxiliaryHeatingStatus", strict = false)
public class AuxHeatingStatus extends ModelBase implements Cloneable {

    public static final String STATE_OFF = "off";
    public static final String STATE_HEATING = "heating";
    public static final String STATE_VENTILATION = "ventilation";

    /**
     * STATE_OFF, STATE_HEATING or STATE_VENTILATION; absent when the car sent no state.
     */
    @Element(name = "climatisationState", required = false)
    private String climatisationState;

    /**
     * STATE_HEATING or STATE_VENTILATION: what a start switches on.
     */
    @Element(name = "startMode", required = false)
    private String startMode;

    @Element(name = "remainingClimatisationTime", required = false)
    private long remainingClimatisationTime;

    @ElementList(name = "departureTimers", entry = "departureTimer", required = false)
    private List<DepartureTimer> departureTimers;

    public AuxHeatingStatus() {
    }

    public boolean isClimatisationActive() {
        return STATE_HEATING.equals(climatisationState) || STATE_VENTILATION.equals(climatisationState);
    }

    public boolean isVentilating() {
        return STATE_VENTILATION.equals(climatisationState);
    }

    public boolean isStartModeVentilation() {
        return STATE_VENTILATION.equals(startMode);
    }

    /**
     * Minutes the heating or ventilation still runs.
     */
    public long getRemainingClimatisationTime() {
        return remainingClimatisationTime;
    }

    /**
     * True when there is no usable state: the status was invalidated or the car sent none.
     */
    public boolean isInactive() {
        return isInvalid() || climatisationState == null;
    }

    public boolean isInvalidData() {
        return isInactive();
    }

    public boolean isAnyDataInvalid() {
        if (isInactive()) {
            return true;
        }
        for (DepartureTimer timer : getDepartureTimers()) {
            if (timer.isInvalid()) {
                return true;
            }
        }
        return false;
    }

    public List<DepartureTimer> getDepartureTimers() {
        if (departureTimers == null) {
            departureTimers = new ArrayList<>();
        }
        return departureTimers;
    }

    /**
     * The first switched-on timer, or null when none is on.
     */
    public DepartureTimer getActiveTimer() {
        for (DepartureTimer timer : getDepartureTimers()) {
            if (timer.isActive()) {
                return timer;
            }
        }
        return null;
    }

    @Override
    public AuxHeatingStatus clone() {
        AuxHeatingStatus result;
        try {
            result = (AuxHeatingStatus) super.clone();
        } catch (CloneNotSupportedException e) {
            result = new AuxHeatingStatus();
            result.climatisationState = climatisationState;
            result.startMode = startMode;
            result.remainingClimatisationTime = remainingClimatisationTime;
        }
        if (departureTimers != null) {
            result.departureTimers = new ArrayList<>();
            for (DepartureTimer timer : departureTimers) {
                result.departureTimers.add(timer.clone());
            }
        }
        return result;
    }
}
