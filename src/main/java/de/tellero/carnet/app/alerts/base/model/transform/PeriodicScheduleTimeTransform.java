/*
 * Parses and formats PeriodicScheduleTime values as 24-hour HH:mm:ss text. It gives the shared
 * time-only transform its formatter and its factory for wrapping a parsed DateTime, and
 * isIctVehicle returns false here.
 */
package de.tellero.carnet.app.alerts.base.model.transform;

import de.tellero.carnet.app.alerts.base.model.PeriodicScheduleTime;
import de.tellero.carnet.app.base.model.transform.BaseTimeOnlyTransform;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PeriodicScheduleTimeTransform extends BaseTimeOnlyTransform<PeriodicScheduleTime> {

    @Override
    public boolean isIctVehicle() {
        return false;
    }

    @Override
    protected PeriodicScheduleTime createPojo(DateTime time) {
        return new PeriodicScheduleTime(time);
    }

    @Override
    public DateTimeFormatter createDateTimeFormatter() {
        return DateTimeFormat.forPattern("HH:mm:ss");
    }
}
