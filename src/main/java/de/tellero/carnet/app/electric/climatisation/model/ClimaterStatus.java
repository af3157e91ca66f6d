/*
 * Climater status as read from XML, with optional climatisation, window-heating and temperature
 * data. The boolean helpers turn the parsed climatisation and window-heating states into yes/no
 * answers, and return false when the data is absent. The getters return the fields as they are, so
 * callers must expect null. clone copies the climatisation and window-heating data.
 */
package de.tellero.carnet.app.electric.climatisation.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets Simple XML skip elements that have no matching field.
 */
@Root(strict = false)
public class ClimaterStatus implements Cloneable {

    @Element(required = false)
    ClimatisationStatusData climatisationStatusData;

    @Element(required = false)
    WindowHeatingStatusData windowHeatingStatusData;

    @Element(required = false)
    private TemperatureStatusData temperatureStatusData;

    public ClimaterStatus() {
    }

    public ClimatisationStatusData getClimatisationStatusData() {
        return climatisationStatusData;
    }

    public TemperatureStatusData getTemperatureStatusData() {
        return temperatureStatusData;
    }

    public WindowHeatingStatusData getWindowHeatingStatusData() {
        return windowHeatingStatusData;
    }

    public boolean isWindowHeating() {
        if (windowHeatingStatusData != null) {
            WindowHeatingStatusData.WindowHeatingState front = windowHeatingStatusData.getWindowHeatingStateFront();
            WindowHeatingStatusData.WindowHeatingState rear = windowHeatingStatusData.getWindowHeatingStateRear();

            // True if either the front or the rear pane is ON. Any other state on both panes,
            // including unrecognised ones, gives false.
            return WindowHeatingStatusData.WindowHeatingState.ON == front ||
                    WindowHeatingStatusData.WindowHeatingState.ON == rear;
        } else {
            return false;
        }
    }

    public boolean isClimatisationActive() {
        if (climatisationStatusData != null) {
            ClimatisationStatusData.ClimatisationState climatisationStatus = climatisationStatusData.getClimatisationState();

            // Only COOLING and HEATING count here. VENTILATION and HEATING_AUXILIARY each have
            // their own check below and give false here.
            return ClimatisationStatusData.ClimatisationState.COOLING == climatisationStatus ||
                    ClimatisationStatusData.ClimatisationState.HEATING == climatisationStatus;
        } else {
            return false;
        }
    }

    public boolean isClimatisationVentilationActive() {
        if (climatisationStatusData != null) {
            ClimatisationStatusData.ClimatisationState climatisationStatus = climatisationStatusData.getClimatisationState();
            // Matches VENTILATION only. An unknown state string parses to INVALID and so gives
            // false.
            if (ClimatisationStatusData.ClimatisationState.VENTILATION == climatisationStatus) {
                return true;
            }
        }

        return false;
    }

    public boolean isClimatisationAuxilaryActive() {
        if (climatisationStatusData != null) {
            ClimatisationStatusData.ClimatisationState climatisationStatus = climatisationStatusData.getClimatisationState();
            // Matches HEATING_AUXILIARY only, the state parsed from "heatingAuxiliary".
            if (ClimatisationStatusData.ClimatisationState.HEATING_AUXILIARY == climatisationStatus) {
                return true;
            }
        }

        return false;
    }

    @Override
    public ClimaterStatus clone() {

        ClimaterStatus climaterStatus;

        try {
            // The nested objects are first shared with the original. The checks below replace the
            // climatisation and window-heating data with copies.
            climaterStatus = (ClimaterStatus) super.clone();
        } catch (CloneNotSupportedException e) {
            climaterStatus = new ClimaterStatus();
            L.e(e);
        }

        if (this.climatisationStatusData != null) {
            climaterStatus.climatisationStatusData = this.climatisationStatusData.clone();
        }
        if (this.windowHeatingStatusData != null) {
            climaterStatus.windowHeatingStatusData = this.windowHeatingStatusData.clone();
        }
        if (this.temperatureStatusData != null) {
            climaterStatus.temperatureStatusData = this.temperatureStatusData;
        }

        return climaterStatus;
    }
}
