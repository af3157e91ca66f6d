/*
 * DBFlow model for one participant row, linked to an appointment through the appointment's event
 * id. `PersistableParticipant_Adapter` reads and writes these package-private fields directly. It
 * also assigns `id` after an insert. `equals`, `hashCode` and `toString` all cover the same four
 * fields.
 */
package de.tellero.carnet.app.commuter.model;

import com.google.common.base.MoreObjects;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class PersistableParticipant extends BaseModel {

    /**
     * Auto-increment key written back by the adapter's `updateAutoIncrement`. It stays 0 until the
     * first insert, and the adapter's `exists` treats 0 as "not stored yet".
     */
    int id;

    /**
     * Holds the appointment's `eventId`, stored in the `appointment_eventId` foreign-key column.
     */
    String appointment;

    public String name;

    public String email;

    /**
     * Blank instance with `id` 0 and null strings, as returned by the adapter's `newInstance`.
     */
    public PersistableParticipant() {}

    public PersistableParticipant(String appointment, String name, String email) {
        this.appointment = appointment;
        this.name = name;
        this.email = email;
    }

    /**
     * `id` takes part in equality, so an unsaved participant (`id` 0) never equals the stored copy
     * of the same person once that copy has an id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PersistableParticipant that = (PersistableParticipant) o;

        if (id != that.id) return false;
        if (appointment != null ? !appointment.equals(that.appointment) : that.appointment != null)
            return false;
        if (email != null ? !email.equals(that.email) : that.email != null) return false;
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        // Starts from `id` and folds in each field with multiplier 31; a null field adds 0. This
        // keeps it consistent with `equals`.
        int result = id;
        result = 31 * result + (appointment != null ? appointment.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("appointmentId", appointment)
                .add("name", name)
                .add("email", email)
                .toString();
    }

}
