/*
 * Maps one entry of the anti-theft push history, read from XML with Simple XML, onto the
 * ViolationBase contract. The caller gets a fixed violation type, a localized title, a formatted
 * timestamp and a localized reason label. The raw reason string is upper-cased and matched against
 * four known reason keys; a missing or unmatched reason yields the unknown label. clone gives a
 * field copy, and AntiTheftAlerts uses it to deep-copy its list.
 */
package de.tellero.carnet.app.alerts.antitheft.model;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.model.ViolationBase;
import de.tellero.carnet.app.alerts.base.model.ViolationType;
import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets the parser skip child elements of the entry that have no matching field
 * here.
 */
@Root(name = "dwaPushHistoryEntry", strict = false)
public class AntiTheftAlert extends ViolationBase implements Cloneable {

    /**
     * Keys are compared against the upper-cased alertReason; UNKNOWN is what getAlertReason
     * returns when no reason was parsed.
     */
    public static final String MOVEMENT = "MOVEMENT";
    public static final String INTERIOR = "INTERIOR";
    public static final String EXTERIOR = "EXTERIOR";
    public static final String TRAILER = "TRAILER";
    public static final String UNKNOWN = "UNKNOWN";

    /**
     * Optional element, so an entry without it leaves this null and getTimestamp falls back to the
     * no-data text.
     */
    @Element(required = false, name = "localUtcTimestamp")
    private String occurenceDateTime;

    @Element(required = false, name = "dwaAlarmReasonClustered")
    private String alertReason;


    @Override
    public ViolationType getViolationType() {
        return ViolationType.DWA_ALERT;
    }

    @Override
    public String getDefinitionName(Context context) {
        return context.getString(R.string.MC_Label_DWA);
    }

    @Override
    public String getTimestamp(Context context) {
        // A null result from getShortDateTime is replaced by the localized no-data string, so
        // callers never receive null here.
        String timestamp = getShortDateTime(occurenceDateTime);
        if (timestamp == null) {
            return context.getString(R.string.VALUE_NO_DATA_TIME);
        }
        return timestamp;
    }

    @Override
    public Long getTimestampForComparison() {
        return getTimestampFromTimezonedDateString(occurenceDateTime);
    }

    @Override
    public String getAdditionalInfo(Context context) {
        if (alertReason == null) {
            return context.getString(R.string.MC_Label_DWA_Unknown);
        }
        // Upper-casing makes the match case-insensitive on input, so "movement" and "Movement"
        // both give the movement label; any other value, including "UNKNOWN", gets the unknown
        // label.
        switch (alertReason.toUpperCase()) {
            case MOVEMENT:
                return context.getString(R.string.MC_Label_DWA_Movement);
            case INTERIOR:
                return context.getString(R.string.MC_Label_DWA_Interior);
            case EXTERIOR:
                return context.getString(R.string.MC_Label_DWA_Exterior);
            case TRAILER:
                return context.getString(R.string.MC_Label_DWA_Trailer);
            default:
                return context.getString(R.string.MC_Label_DWA_Unknown);
        }
    }

    @Override
    public boolean alertVisible() {
        // Every anti-theft alert counts as visible, so AntiTheftAlerts.filter keeps all of them.
        return true;
    }

    @Override
    public String getAlertReason() {
        // For example, "trailer" becomes "TRAILER", which equals the constant above; null becomes
        // "UNKNOWN".
        return alertReason == null ? UNKNOWN : alertReason.toUpperCase();
    }

    public void setOccurenceDateTime(String timestamp) {
        this.occurenceDateTime = timestamp;
    }

    public String getOccurenceDateTime() {
        return occurenceDateTime;
    }


    @Override
    public AntiTheftAlert clone() {
        try {
            // The fields declared here are Strings, which are immutable, so sharing them between
            // original and copy is harmless.
            return (AntiTheftAlert) super.clone();
        } catch (CloneNotSupportedException e) {
            L.e(e);
            // The fallback is a blank alert with null fields, not a copy of this one.
            return new AntiTheftAlert();
        }
    }
}
