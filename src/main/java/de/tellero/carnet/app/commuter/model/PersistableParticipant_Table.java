/*
 * DBFlow column properties for the `PersistableParticipant` table, one per column, plus an empty
 * `PropertyConverter`. The adapter uses the property names as `ContentValues` keys and in the `id
 * = ?` condition.
 */
package de.tellero.carnet.app.commuter.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class PersistableParticipant_Table {
    public static final IntProperty id = new IntProperty(PersistableParticipant.class, "id");
    /**
     * The column name joins the field name `appointment` with the appointment's key `eventId`,
     * matching the creation query's foreign-key column.
     */
    public static final Property<String> appointment_eventId = new Property<>(PersistableParticipant.class, "appointment_eventId");
    public static final Property<String> name = new Property<>(PersistableParticipant.class, "name");
    public static final Property<String> email = new Property<>(PersistableParticipant.class, "email");
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {};
}
