/*
 * Container for the climater's settings and status as read from XML. Its getters never return
 * null: a missing part becomes a new default object. clone makes a deep copy, so the copy and the
 * original can be changed independently.
 */
package de.tellero.carnet.app.electric.climatisation.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import de.tellero.carnet.app.backend.model.ModelBase;

@Root(strict = false)
public class Climater extends ModelBase implements Cloneable {

    @Element(required = false)
    private ClimaterSettings settings;

    @Element(required = false)
    private ClimaterStatus status;

    public Climater() {
    }

    public ClimaterSettings getSettings() {
        // A missing settings object is replaced by a new default, which is not stored. Changes
        // made to it are lost unless it is passed to setSettings.
        return this.settings != null ? this.settings : new ClimaterSettings();
    }

    public ClimaterStatus getStatus() {
        // As with settings, the default status returned here is not kept. Its data getters then
        // return null.
        return this.status != null ? this.status : new ClimaterStatus();
    }

    public void setSettings(ClimaterSettings settings) {
        this.settings = settings;
    }

    /**
     * True when the climatisation state is not known: no status data, or a state that maps to
     * INVALID.
     */
    public boolean isStateUnavailable() {
        return status == null || status.getClimatisationStatusData() == null
                || status.getClimatisationStatusData().getClimatisationState() == ClimatisationStatusData.ClimatisationState.INVALID;
    }

    @Override
    public Climater clone() {

        Climater climater;

        try {
            // Object.clone copies the fields shallowly. The lines below replace the nested objects
            // with copies of their own.
            climater = (Climater) super.clone();
        } catch (CloneNotSupportedException e) {
            climater = new Climater();
            L.e(e);
        }

        // The null check leaves a null field null in the copy rather than filling in a default.
        if (settings != null) {
            climater.settings = this.settings.clone();
        }

        if (status != null) {
            climater.status = this.status.clone();
        }

        return climater;
    }
}
