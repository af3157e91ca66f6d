/*
 * Turns one opening period into display text: the open and close times, each a four-digit
 * hour-minute string, are parsed, formatted as short local times and joined with a dash.
 */
package de.tellero.carnet.app.main.search.model.googleplaces;

import de.tellero.carnet.app.utils.L;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

public class Periods {
    private OpenTime open;
    private CloseTime close;


    public CloseTime getClose() {
        return close;
    }

    public OpenTime getOpen() {
        return open;
    }

    public String getTimeString(boolean is24Hours) {
        if (close == null) {
            // no close time means open the whole day
            if (is24Hours) {
                return "00:00 - 23:59";
            } else {
                return "00:00 AM - 11:59 PM";
            }
        }
        // Only the no-close case honours is24Hours; here the format follows the default locale's
        // short time style.
        return (convertTimeString(open.getTime()) + " - " + convertTimeString(close.getTime()));
    }

    private String convertTimeString(String time) {
        String timeString = "";

        try{
            // For "0930" this yields hours 9 and minutes 30, printed in the locale's short style;
            // a string under four characters lands in a catch and returns empty.
            int hours = Integer.parseInt(time.substring(0, 2));
            int minutes = Integer.parseInt(time.substring(2,4));
            LocalTime localTime = new LocalTime(hours,minutes);

            timeString= DateTimeFormat.shortTime().print(localTime);
        }catch (IndexOutOfBoundsException e) {
            L.e(e);
        }
        catch(NumberFormatException e){
            L.e(e);
        }
        return timeString;
    }
}
