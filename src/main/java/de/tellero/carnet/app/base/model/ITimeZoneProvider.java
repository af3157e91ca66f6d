package de.tellero.carnet.app.base.model;

import org.joda.time.DateTimeZone;

/**
 * Gives transforms the device time zone through injection.
 */
public interface ITimeZoneProvider {

    /**
     * Returns the offset time in milliseconds for the current default time zone.
     */
    long getUtcOffsetOfCurrentTimeZone();

    DateTimeZone getCurrentTimeZone();
}
