/*
 * DBFlow column properties for the `PersistableAppointment` table, each bound to the model class
 * and one column name. Queries can refer to columns through these typed static fields rather than
 * raw strings. Each generic type matches the Java type of its column, and `int` columns use
 * `IntProperty`. The `PROPERTY_CONVERTER` is an anonymous `BaseContentProvider.PropertyConverter`
 * with no members of its own.
 */
package de.tellero.carnet.app.commuter.model;

import com.google.android.m4b.maps.model.LatLng;
import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

public final class PersistableAppointment_Table {
    /**
     * Empty anonymous subclass: it overrides nothing, so it behaves exactly like the base
     * converter.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    };
    /**
     * `eventId` is the column that `PersistableParticipant`'s foreign key points at
     * (`appointment_eventId` → `eventId`) in that adapter's creation query.
     */
    public static final Property<String> eventId = new Property<>(PersistableAppointment.class, "eventId");
    public static final Property<String> name = new Property<>(PersistableAppointment.class, "name");
    /**
     * An `IntProperty` instead of a generic `Property<Integer>`, so conditions on this column take
     * primitive `int` values.
     */
    public static final IntProperty reminderMinutes = new IntProperty(PersistableAppointment.class, "reminderMinutes");
    public static final Property<Boolean> isReminderActive = new Property<>(PersistableAppointment.class, "isReminderActive");
    public static final Property<Boolean> isAllDay = new Property<>(PersistableAppointment.class, "isAllDay");
    public static final Property<String> unformattedAddress = new Property<>(PersistableAppointment.class, "unformattedAddress");
    public static final Property<Date> startDate = new Property<>(PersistableAppointment.class, "startDate");
    public static final Property<LatLng> latLng = new Property<>(PersistableAppointment.class, "latLng");
    public static final Property<String> recurringRule = new Property<>(PersistableAppointment.class, "recurringRule");
    public static final Property<Boolean> isFirstEventInThisSeries = new Property<>(PersistableAppointment.class, "isFirstEventInThisSeries");
    public static final IntProperty travelTimeMinutes = new IntProperty(PersistableAppointment.class, "travelTimeMinutes");
    public static final Property<String> hostEmail = new Property<>(PersistableAppointment.class, "hostEmail");
}
