/*
 * Geofence violation read from XML with an alert type, an optional definition name and an optional
 * occurrence time, served through the ViolationBase contract. A missing name or time falls back to
 * localized placeholder strings. The type's ENTER_ or EXIT_ prefix selects an on-entry or on-exit
 * label. Only two exact type values count as visible.
 */
package de.tellero.carnet.app.alerts.geofence.model;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.model.ViolationBase;
import de.tellero.carnet.app.alerts.base.model.ViolationType;
import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "geofencingAlert", strict = false)
public class GeofencingAlert extends ViolationBase implements Cloneable {
    public static final String EXIT_GREENZONE = "EXIT_GREENZONE";
    public static final String ENTER_REDZONE = "ENTER_REDZONE";

    /**
     * Required in XML; getAdditionalInfo and getAlertReason call methods on it, so it must be
     * non-null there.
     */
    @Element(name="alertType")
    private String alertType;

    @Element(name="definitionName", required=false)
    private String definitionName;

    @Element(name="occurenceDateTime", required=false)
    private String occurenceDateTime;
    
    @Override
    public ViolationType getViolationType() {
        return ViolationType.GEO_ALERT;
    }

    @Override
    public String getDefinitionName(Context context) {
        if (definitionName == null || definitionName.isEmpty()) {
            return context.getString(R.string.MC_Label_Title_Unknown);
        }
        return definitionName;
    }

    @Override
    public String getTimestamp(Context context) {
        // A null result from getShortDateTime selects the localized no-data text instead.
        String timestamp = getShortDateTime(occurenceDateTime);
        return timestamp == null ? context.getString(R.string.VALUE_NO_DATA_TIME) : timestamp;
    }

    @Override
    public Long getTimestampForComparison() {
        return getTimestampFromTimezonedDateString(occurenceDateTime);
    }

    @Override
    public String getAdditionalInfo(Context context) {
        // ON ENTRY or ON EXIT
        if (alertType.startsWith("ENTER_")) {
            return context.getString(R.string.MC_Label_Geo_OnEntry);
        }
        else if (alertType.startsWith("EXIT_")) {
            return context.getString(R.string.MC_Label_Geo_OnExit);
        }
        // Types that match neither prefix, for example one written in lower case, get an empty
        // string.
        return "";
    }

    @Override
    public String getAlertReason() {
        // Uppercasing uses the default locale.
        return alertType.toUpperCase();
    }
    
    /**
     * Only EXIT_GREENZONE and ENTER_REDZONE alerts are visible.
     */
    @Override
    public boolean alertVisible() {
        // These comparisons are exact and case-sensitive, so ENTER_GREENZONE, EXIT_REDZONE and
        // lower-case variants are hidden.
        return EXIT_GREENZONE.equals(alertType) || ENTER_REDZONE.equals(alertType);
    }

    public void setOccurenceDateTime(final String occurenceDateTime) {
        this.occurenceDateTime = occurenceDateTime;
    }

    public String getOccurenceDateTime() {
        return occurenceDateTime;
    }

    @Override
    public GeofencingAlert clone() {
        GeofencingAlert result = null;
        try {
            result = (GeofencingAlert) super.clone();
        } catch (CloneNotSupportedException e) {
            // If cloning fails, a new empty alert is returned instead of a copy.
            result = new GeofencingAlert();
            L.e(e);
        }
        return result;
    }
}
