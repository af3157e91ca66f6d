/*
 * Holds per-vehicle dialog state (flags for not showing again, reminding later and expiry)
 * together with a timestamp that is stored as a UTC text string.
 */
package de.tellero.carnet.app.fod;

import de.tellero.carnet.app.utils.FormatUtils;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public final class DialogInformation {

    String vin;
    String salesPartNumber;
    boolean doNotShowAgain;
    boolean remindMeLater;
    boolean expired;
    private String time;

    public DialogInformation() {}

    /**
     * Returns null when no time has been set or when the stored text cannot be parsed into a date.
     */
    public DateTime getTime() {
        if (time != null) {
            Date date = FormatUtils.getUTCDateStringAsDate(time);
            if (date != null) {
                return new DateTime(date);
            }
        }
        return null;
    }

    public void setTime(final DateTime createdDate) {
        // Converts to UTC and keeps whole seconds only, so any milliseconds are dropped; a null
        // argument throws.
        this.time = createdDate.withZone(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss'Z'");
    }

    /**
     * Clears the time and the three flags, but vin and salesPartNumber keep their values.
     */
    public void reset() {
        time = null;
        doNotShowAgain = false;
        remindMeLater = false;
        expired = false;
    }
}
