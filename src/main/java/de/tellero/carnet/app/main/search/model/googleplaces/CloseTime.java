/*
 * Holds the closing day number and time string of one opening period.
 */
package de.tellero.carnet.app.main.search.model.googleplaces;

public class CloseTime {
    private int day;
    private String time;

    public int getDay() {
        return day;
    }

    public String getTime() {
        return time;
    }
}
