package de.tellero.carnet.app.utils;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

/**
 * The days of the week, Monday first. The ordinals are used as indices (checkboxes, masks, label
 * arrays), so the order must stay Monday to Sunday; Joda numbers the same days 1 to 7.
 */
public enum Weekday {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY;

    /**
     * The Joda day of week ({@link DateTimeConstants#MONDAY} = 1 .. {@link DateTimeConstants#SUNDAY} = 7).
     */
    public int getJodaDayOfWeek() {
        return ordinal() + DateTimeConstants.MONDAY;
    }

    public Weekday nextDayInWeek() {
        return values()[(ordinal() + 1) % values().length];
    }

    public Weekday previousDayInWeek() {
        return values()[(ordinal() + values().length - 1) % values().length];
    }

    public static Weekday forJodaDayOfWeek(int jodaDayOfWeek) {
        return values()[jodaDayOfWeek - DateTimeConstants.MONDAY];
    }

    public static Weekday forDate(LocalDate date) {
        return forJodaDayOfWeek(date.getDayOfWeek());
    }
}
