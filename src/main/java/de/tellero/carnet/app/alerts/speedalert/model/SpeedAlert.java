/*
 * Holds one speed alert parsed from XML and turns its raw fields into display text for the shared
 * violation list. The name and timestamp getters fall back to localized placeholders when the data
 * is missing. The extra info formats the stored limit through the unit settings that getUnitSpec
 * returns. alertVisible decides which alerts SpeedAlerts.filter keeps.
 */
package de.tellero.carnet.app.alerts.speedalert.model;

import android.content.Context;
import android.util.Pair;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.model.ViolationBase;
import de.tellero.carnet.app.alerts.base.model.ViolationType;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, XML elements that are not mapped here are ignored instead of failing
 * the parse.
 */
@Root(name = "speedAlert", strict = false)
public class SpeedAlert extends ViolationBase implements Cloneable {
	public static final String START_EXCEEDING = "START_EXCEEDING";

	@Element(name = "definitionName", required = false)
	private String definitionName;

	@Element(name = "alertType")
	private String alertType;

	@Element(name = "occurenceDateTime", required = false)
	private String occurenceDateTime; //datetime

	/**
	 * Package-private and never set in this class, so its value comes only from parsing or from
	 * same-package code.
	 */
	@Element(name = "speedLimit", required = false)
	int speedLimit_kmh;

	@Override
	public ViolationType getViolationType() {
		return ViolationType.RSA_ALERT;
	}

	/**
	 * @see ViolationBase#getDefinitionName(android.content.Context)
	 */
	@Override
	public String getDefinitionName(Context context) {
		// Both null and empty names map to the localized "unknown" label, so callers never get a
		// blank title.
		if (definitionName == null || definitionName.isEmpty())
			return context.getString(R.string.MC_Label_Title_Unknown);
		return definitionName;
	}

	@Override
	public String getTimestamp(Context context) {
		// A null result from the inherited formatter, which also covers a missing
		// occurenceDateTime, is replaced by a "no data" placeholder.
		String text = getShortDateTime(occurenceDateTime);
		if (text == null)
			return context.getString(R.string.VALUE_NO_DATA_TIME);
		return text;
	}

	@Override
	public Long getTimestampForComparison() {
		return getTimestampFromTimezonedDateString(occurenceDateTime);
	}

	@Override
	public String getAdditionalInfo(Context context) {
		// The pair's first and second values fill the two placeholders of the exceeded-limit
		// string in that order, so the label follows the user's unit settings.
		Pair<String, String> speedLimitPair = getUnitSpec(context).speedUnitValuePair(speedLimit_kmh);
		return StringFormatter.format(context.getString(R.string.MC_Label_Rsa_Exceeded),
						speedLimitPair.first, speedLimitPair.second);
	}

	/**
	 * @return alertType, in Caps
	 */
	@Override
	public String getAlertReason() {
		// alertType is a required XML element, so parsed alerts have it; an instance built with
		// the no-arg constructor would throw here.
		return alertType.toUpperCase();
	}

	/**
	 * Only START_EXCEEDING alerts are shown in the list.
	 *
	 * @return if alertType is START_EXCEEDING
	 */
	@Override
	public boolean alertVisible() {
		// The comparison is case-sensitive, so "start_exceeding" is hidden even though
		// getAlertReason would show it in upper case.
		return START_EXCEEDING.equals(alertType);
	}

	public void setOccurenceDateTime(String occurenceDateTime) {
		this.occurenceDateTime = occurenceDateTime;
	}

	public String getOccurenceDateTime() {
		return occurenceDateTime;
	}
	@Override
	public SpeedAlert clone() {
		try {
			// A shallow copy is enough because every field is a String or an int.
			return (SpeedAlert) super.clone();
		} catch (final CloneNotSupportedException e) {
			// Fallback returns a blank alert rather than propagating the exception.
			final SpeedAlert clone = new SpeedAlert();
			L.e(e);
			return clone;
		}
	}

	/**
	 * Protected so a subclass can supply its own unit settings.
	 */
	protected UnitSpec getUnitSpec(Context context) {
		return UnitSpec_.getInstance_(context);
	}
}
