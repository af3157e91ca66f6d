/*
 * Converts departure-timer times of day between an HH:mm string and TimerTimeOfDay by supplying
 * the hooks of BaseTimeOnlyTransform. Only the session context is injected. The vehicle check
 * answers true only for vehicles whose departure-timer feature reports ICT timers, and unlike the
 * night-rate transform no time-zone offset is overridden here.
 */
package de.tellero.carnet.app.electric.timer.model.transform;

import de.tellero.carnet.app.base.model.transform.BaseTimeOnlyTransform;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.electric.timer.model.TimerTimeOfDay;
import de.tellero.carnet.app.state.SessionContext;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Converter for the departure timer time of day
 */
public class TimerTimeOfDayTransform extends BaseTimeOnlyTransform<TimerTimeOfDay> {

    SessionContext sessionContext;

    public TimerTimeOfDayTransform() {
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    @Override
    public DateTimeFormatter createDateTimeFormatter() {
        return DateTimeFormat.forPattern("HH:mm");
    }

    @Override
    protected TimerTimeOfDay createPojo(DateTime time) {
        return new TimerTimeOfDay(time);
    }

    @Override
    public boolean isIctVehicle() {
        // A null session, vehicle, metadata or feature each count as a non-ICT vehicle.
        if (sessionContext == null) {
            return false;
        }
        if (sessionContext.getCurrentVehicle() == null) {
            return false;
        }
        if (sessionContext.getCurrentVehicle().getMetadata() == null) {
            return false;
        }
        if (sessionContext.getCurrentVehicle().getMetadata().getFeatureDepartureTimer() == null) {
            return false;
        }
        return sessionContext.getCurrentVehicle().getMetadata().getFeatureDepartureTimer().isIctTimersVehicle();
    }

}
