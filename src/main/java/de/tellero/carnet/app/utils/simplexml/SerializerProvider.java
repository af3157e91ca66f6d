/*
 * Builds and caches one Simple XML Serializer for the app, which pairs the app's custom value
 * types with Transform objects that convert them to and from XML text. getSerializer creates the
 * instance lazily on its first call while holding the class lock, so every later caller shares the
 * same Persister. createXmlSerializer registers each type binding on a RegistryMatcher. It then
 * passes the matcher to a Persister, together with an AnnotationStrategy and a Format that carries
 * the XML declaration prologue.
 */
package de.tellero.carnet.app.utils.simplexml;

import de.tellero.carnet.app.alerts.base.model.PeriodicScheduleTime;
import de.tellero.carnet.app.alerts.base.model.transform.PeriodicScheduleTimeTransform;
import de.tellero.carnet.app.base.model.DefaultDateTime;
import de.tellero.carnet.app.base.model.transform.DefaultDateTimeTransform;
import de.tellero.carnet.app.combustion.model.heating.status.DepartureDateTime;
import de.tellero.carnet.app.combustion.model.heating.status.transform.DepartureDateTimeTransform;
import de.tellero.carnet.app.evreza.model.trusteddevice.DkyDefaultDateTime;
import de.tellero.carnet.app.evreza.model.trusteddevice.transform.DkyDefaultDateTimeTransform;
import de.tellero.carnet.app.electric.base.model.EvActionState;
import de.tellero.carnet.app.electric.base.model.converter.EvActionStateTransform;
import de.tellero.carnet.app.electric.timer.model.NightRateTime;
import de.tellero.carnet.app.electric.timer.model.TimerDateTime;
import de.tellero.carnet.app.electric.timer.model.TimerTimeOfDay;
import de.tellero.carnet.app.electric.timer.model.transform.NightrateTimeTransform;
import de.tellero.carnet.app.electric.timer.model.transform.TimerDateTimeTransform;
import de.tellero.carnet.app.electric.timer.model.transform.TimerTimeOfDayTransform;
import de.tellero.carnet.app.pref.dataplan.model.BundledConnectivityDateTime;
import de.tellero.carnet.app.utils.Weekday;
import de.tellero.carnet.app.vehicle.poi.model.DestinationDateTime;
import de.tellero.carnet.app.vehicle.poi.model.DestinationSource;
import de.tellero.carnet.app.vehicle.poi.model.FetchStatus;
import de.tellero.carnet.app.vehicle.poi.model.transform.DestinationDateTimeTransform;
import de.tellero.carnet.app.vehicle.poi.model.transform.DestinationSourceTransform;
import de.tellero.carnet.app.vehicle.poi.model.transform.FetchStatusTransform;
import de.tellero.carnet.app.vehicle.poi.model.transform.WeekdayTransform;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.Format;
import org.simpleframework.xml.transform.RegistryMatcher;

public class SerializerProvider {

    /**
     * Stays null until the first getSerializer call and is never reset afterwards.
     */
    private static Serializer serializer;

    /**
     * Synchronized so that two threads calling at once cannot both see null and each build a
     * separate Persister.
     */
    public static synchronized Serializer getSerializer() {
        if (serializer == null) {
            serializer = createXmlSerializer();
        }

        return serializer;
    }

    private static Serializer createXmlSerializer() {
        // The matcher looks up a Transform by the value's class, so only the types bound below get
        // these custom text conversions.
        RegistryMatcher matcher = new RegistryMatcher();
        // destinations
        matcher.bind(FetchStatus.class, new FetchStatusTransform());
        matcher.bind(DestinationSource.class, new DestinationSourceTransform());
        matcher.bind(PeriodicScheduleTime.class, new PeriodicScheduleTimeTransform());
        matcher.bind(NightRateTime.class, new NightrateTimeTransform());
        matcher.bind(TimerTimeOfDay.class, new TimerTimeOfDayTransform());
        matcher.bind(TimerDateTime.class, new TimerDateTimeTransform());
        matcher.bind(DestinationDateTime.class, new DestinationDateTimeTransform());
        matcher.bind(DefaultDateTime.class, new DefaultDateTimeTransform());
        matcher.bind(DepartureDateTime.class, new DepartureDateTimeTransform());
        matcher.bind(EvActionState.class, new EvActionStateTransform());
        matcher.bind(Weekday.class, new WeekdayTransform());
        matcher.bind(DkyDefaultDateTime.class, new DkyDefaultDateTimeTransform());
        // This transform is a class nested inside the model type itself rather than a separate
        // transform class.
        matcher.bind(BundledConnectivityDateTime.class, new BundledConnectivityDateTime.BundledConnectivityDateTimeTransform());
        // AnnotationStrategy lets model classes choose converters through Simple's @Convert
        // annotation, and the Format string is written as the prologue of each serialized
        // document.
        return new Persister(new AnnotationStrategy(), matcher, new Format("<?xml version=\"1.0\" encoding= \"UTF-8\" ?>"));
    }
}
