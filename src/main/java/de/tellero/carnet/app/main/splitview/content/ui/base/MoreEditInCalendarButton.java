/*
 * A vertical MoreButton that holds an appointment and a CalendarAppointmentManager; its subclass
 * fills in the manager and uses the appointment.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;

import de.tellero.carnet.app.commuter.CalendarAppointmentManager;
import de.tellero.carnet.app.main.search.model.calendar.AppointmentGeoModel;

public class MoreEditInCalendarButton extends MoreButton {

    /**
     * Public so callers can set it. It may be null, and the subclass checks it before use.
     */
    public AppointmentGeoModel appointment;

    CalendarAppointmentManager calendarAppointmentManager;


    public MoreEditInCalendarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(VERTICAL);
    }

}
