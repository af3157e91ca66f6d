/*
 * Translates Weekday constants to and from three-letter English day abbreviations by their
 * position in a fixed table.
 */
package de.tellero.carnet.app.vehicle.poi.model.transform;

import de.tellero.carnet.app.utils.Weekday;

import org.simpleframework.xml.transform.Transform;

public class WeekdayTransform implements Transform<Weekday> {
    /**
     * Both methods index by position, so this order must match Weekday's declaration order; for
     * example, "Wed" is index 2 and reads as Weekday.values()[2].
     */
    private static final String[] WEEKDAYS = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

    @Override
    public Weekday read(String value) throws Exception {
        for (int i = 0; i < WEEKDAYS.length; i++) {
            if (WEEKDAYS[i].equals(value)) {
                return Weekday.values()[i];
            }
        }
        // A string that is unknown, null or differently cased matches no entry and reads as null.
        return null;
    }

    @Override
    public String write(Weekday value) throws Exception {
        return WEEKDAYS[value.ordinal()];
    }
}
