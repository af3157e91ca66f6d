package de.tellero.carnet.app.main.search.model.googleplaces;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.List;

public class OpeningHours {
    private boolean open_now;
    private List<Periods> periods;

    public boolean isOpen() {
        return open_now;
    }

    public List<Periods> getPeriods() {
        return periods;
    }

    /**
     * Provides a single string with the opening hours for a given day
     *
     * @param day The day of the week
     * @return String with opening hours or empty String if it's not opened
     */
    public String getTimeStringForDay(Context context, int day) {
        // The 24-hour setting is looked up even when periods is null.
        boolean is24Hours = DateFormat.is24HourFormat(context);
        if (periods != null) {
            // A single period with no close time means open around the clock on every day, so the
            // day is not checked.
            if (periods.size() == 1 && periods.get(0).getClose() == null) {
                return "00:00 - 23:59";
            }
            // Only the first period whose opening day matches is used. A null or empty list gives
            // "".
            for (Periods period : periods) {
                if (period.getOpen().getDay() == day) {
                    return period.getTimeString(is24Hours);
                }
            }
        }
        return "";
    }
}
