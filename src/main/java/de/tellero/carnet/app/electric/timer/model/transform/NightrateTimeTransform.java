/*
 * Converts night-rate times between an HH:mm string and NightRateTime by filling in the hooks of
 * BaseTimeOnlyTransform. The constructor has the app component inject a session context, which
 * drives the vehicle check, and a time-zone provider, which supplies the offset. Unlike the
 * departure-timer transforms, the vehicle check also answers true when the departure-timer feature
 * keeps the night rate active.
 */
package de.tellero.carnet.app.electric.timer.model.transform;

import de.tellero.carnet.app.base.features.DepartureTimerFeature;
import de.tellero.carnet.app.base.model.ITimeZoneProvider;
import de.tellero.carnet.app.base.model.transform.BaseTimeOnlyTransform;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.electric.timer.model.NightRateTime;
import de.tellero.carnet.app.state.SessionContext;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Converter for the night rate time
 */
public class NightrateTimeTransform extends BaseTimeOnlyTransform<NightRateTime> {

    SessionContext sessionContext;

    ITimeZoneProvider timeZoneProvider;

    public NightrateTimeTransform() {
        // Injection runs in the constructor, so both fields are set before any conversion uses
        // this instance.
        Injector.INSTANCE.getAppComponent().inject(this);
    }

    @Override
    public DateTimeFormatter createDateTimeFormatter() {
        return DateTimeFormat.forPattern("HH:mm");
    }

    @Override
    protected NightRateTime createPojo(DateTime time) {
        return new NightRateTime(time);
    }

    @Override
    public boolean isIctVehicle() {
        // A missing session, vehicle, metadata or feature each count as a non-ICT vehicle.
        if (sessionContext == null) {
            return false;
        }
        if (sessionContext.getCurrentVehicle() == null) {
            return false;
        }
        if (sessionContext.getCurrentVehicle().getMetadata() == null) {
            return false;
        }
        DepartureTimerFeature feature = sessionContext.getCurrentVehicle().getMetadata().getFeatureDepartureTimer();
        if (feature == null) {
            return false;
        }
        return feature.isIctTimersVehicle() || feature.isKeepNightRateActive();
    }

    @Override
    public int getTimeZoneOffset() {
        // The offset is narrowed to int, and a 14-hour offset of 50,400,000 ms still fits.
        return (int) timeZoneProvider.getUtcOffsetOfCurrentTimeZone();
    }
}
