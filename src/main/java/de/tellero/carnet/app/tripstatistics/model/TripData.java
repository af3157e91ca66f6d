/*
 * Holds one trip record read by Simple XML, where absent elements leave the Integer consumption
 * fields null and the int fields zero. Consumption and recuperation are stored in tenths and
 * turned into floats on read. OrZero variants replace null by zero, and Raw variants expose the
 * stored integers. Trip type and report reason stay raw strings and are mapped to enums only when
 * read. Records sort by timestamp, while equality and hashing cover every stored field.
 */
package de.tellero.carnet.app.tripstatistics.model;

import de.tellero.carnet.app.base.model.DefaultDateTime;
import de.tellero.carnet.app.utils.L;

import org.joda.time.IllegalInstantException;
import org.joda.time.LocalDateTime;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Non-strict mapping skips XML elements that have no matching field instead of rejecting the
 * document.
 */
@Root(strict = false)
public class TripData implements Cloneable, Comparable<TripData>
{
	@Element(required = false)
	private long tripID;

	@Element(required = false)
	private String tripType;

	@Element(required = false)
	private Integer averageAuxConsumerConsumption;

	@Element(required = false)
	private Integer averageElectricEngineConsumption;

	/**
	 * Boxed so that a missing element stays null, which the float getters report as null rather
	 * than zero; stored in tenths.
	 */
	@Element(required = false)
	private Integer averageFuelConsumption;

    @Element(required = false)
    private Integer averageGasConsumption;

	/**
	 * Stored in tenths like the consumption fields, but as a plain int, so a missing element reads
	 * as 0.
	 */
	@Element(required = false)
	private int averageRecuperation;

	@Element(required = false)
	private int averageSpeed;

	@Element(required = false)
	private int mileage;

	@Element(required = false)
	private int rangeGainDistance;

	@Element(required = false)
	private int startMileage;

	@Element(required = false)
	private int traveltime;

	@Element(required = false)
	private int zeroEmissionDistance;

	@Element(required = false)
	private DefaultDateTime timestamp;

	/**
	 * Kept as the raw string so unrecognised values survive a round trip; getReportReason maps it
	 * to an enum on each call.
	 */
	@Element(required = false)
	private String reportReason;

	@Element(required = false)
	private int overallMileage;

	public TripType getTripType() {
		return TripType.fromValue(tripType);
	}

	public long getTripID() {
		return tripID;
	}

	public Float getAverageGasConsumption() {
        return averageGasConsumption == null ? null : averageGasConsumption / 10f;
    }

	public Integer getRawAverageGasConsumptionOrZero() {
        return averageGasConsumption != null ? averageGasConsumption : 0;
    }

    /**
     * <b>Note:</b> The value is stored ten times greater than the given one
     * (for a precision of one decimal point)!
     *
     * @param gas
     *            The gas consumption
     */
    public void setAverageGasConsumption(float gas) {
        // The cast truncates toward zero, so 6.37 stores 63 and reads back as 6.3, since an
        // Integer divided by 10f yields a float.
        averageGasConsumption = (int) (gas * 10f);
    }

	public Float getAverageAuxConsumerConsumption() {
		return averageAuxConsumerConsumption == null ? null : averageAuxConsumerConsumption / 10f;
	}

	public Integer getRawAverageAuxConsumerConsumption() {
		// Unlike the neighbouring raw getters, this one may return null when the element was
		// absent.
		return averageAuxConsumerConsumption;
	}

	public Float getAverageElectricEngineConsumption() {
		return averageElectricEngineConsumption == null ? null
				: averageElectricEngineConsumption / 10f;
	}

	public Integer getRawAverageElectricEngineConsumptionOrZero() {
		return averageElectricEngineConsumption != null ? averageElectricEngineConsumption : 0;
	}

	/**
	 * <b>Note:</b> The value is stored ten times greater than the given one
	 * (for a precision of one decimal point)!
	 *
	 * @param electricEngineConsumption
	 *            The electric engine consumption
	 */
	public void setAverageElectricEngineConsumption(final float electricEngineConsumption) {
		// Same tenths scaling as the other setters; the int literal 10 is promoted to float, so
		// the product matches multiplying by 10f.
		this.averageElectricEngineConsumption = (int) (electricEngineConsumption * 10);
	}

	public Float getAverageFuelConsumption() {
		return averageFuelConsumption == null ? null : averageFuelConsumption / 10f;
	}

	public Integer getRawAverageFuelConsumptionOrZero() {
		return averageFuelConsumption != null ? averageFuelConsumption : 0;
	}

	/**
	 * <b>Note:</b> The value is stored ten times greater than the given one
	 * (for a precision of one decimal point)!
	 *
	 * @param fuelConsumption
	 *            The fuel consumption
	 */
	public void setAverageFuelConsumption(final float fuelConsumption) {
		this.averageFuelConsumption = (int) (fuelConsumption * 10f);
	}

	/**
	 * Converts to the decimal value first, so a missing element yields 0.0 while a stored 75
	 * yields 7.5.
	 */
	public float getAverageFuelConsumptionOrZero() {
		Float averageFuelConsumption = getAverageFuelConsumption();
		return averageFuelConsumption != null ? averageFuelConsumption : 0f;
	}

	public float getAverageElectricConsumptionOrZero() {
		Float averageElectricConsumption = getAverageElectricEngineConsumption();
		return averageElectricConsumption != null ? averageElectricConsumption : 0f;
	}

    public float getAverageGasConsumptionOrZero() {
        Float averageGasConsumption = getAverageGasConsumption();
        return averageGasConsumption != null ? averageGasConsumption : 0f;
    }

	/**
	 * No null case here: the field is an int, so a stored 25 reads as 2.5 and an absent element as
	 * 0.0.
	 */
	public float getAverageRecuperation() {
		return averageRecuperation / 10f;
	}

	private int getRawAverageRecuperation() {
        return averageRecuperation;
    }

	public int getAverageSpeed() {
		return averageSpeed;
	}

	public int getMileage() {
		return mileage;
	}

	public void setMileage(final int mileage) {
		this.mileage = mileage;
	}

	public int getRangeGainDistance() {
		return rangeGainDistance;
	}

	public int getStartMileage() {
		return startMileage;
	}

	public int getTraveltime() {
		return traveltime;
	}

	public void setTraveltime(final int traveltime) {
		this.traveltime = traveltime;
	}

	public int getZeroEmissionDistance() {
		return zeroEmissionDistance;
	}

	public ReportReason getReportReason() {
		return ReportReason.fromValue(reportReason);
	}

	public int getOverallMileage() {
		return overallMileage;
	}

	/**
	 * Needs a timestamp to have been deserialized or set; compareTo relies on this value for
	 * ordering.
	 */
	public long getTimestamp() {
		return timestamp.getMillis();
	}

	public LocalDateTime getTimestampAsLocalDateTime() {
		return timestamp.toDateTime().toLocalDateTime();
	}

	public void setTimestamp(final LocalDateTime timestamp) {
		// The retry calls this method again with the time one hour later, so the stored timestamp
		// is the first valid local time reached in hour steps.
		try {
			this.timestamp = new DefaultDateTime(timestamp);
		}
		catch (IllegalInstantException e) {
			// local time falls into a DST gap, shift it past the gap
			setTimestamp(timestamp.plusHours(1));
		}
	}

	// Combined functions

	public Float getAverageElectricOverAllConsumption() {
		// Returns null only when engine and auxiliary consumption are both absent and recuperation
		// is zero; otherwise each missing part counts as zero.
		Float electric = getAverageElectricEngineConsumption();
		Float auxConsumer = getAverageAuxConsumerConsumption();
		if (electric == null && auxConsumer == null && getRawAverageRecuperation() == 0) {
			return null;
		}
		if (electric == null) {
			electric = 0f;
		}
		if (auxConsumer == null) {
			auxConsumer = 0f;
		}
		// Example: stored engine 152, auxiliary 10 and recuperation 25 give 15.2 + 1.0 - 2.5 =
		// 13.7.
		return electric + auxConsumer - getAverageRecuperation();
	}

	public int getRawAverageElectricOverAllConsumption() {
		// Works on tenths and never returns null: the same inputs 152, 10 and 25 return 137, and a
		// record with nothing stored returns 0.
		Integer electric = getRawAverageElectricEngineConsumptionOrZero();
		if (electric == null) {
			electric = 0;
		}
		Integer auxConsumer = getRawAverageAuxConsumerConsumption();
		if (auxConsumer == null) {
			auxConsumer = 0;
		}
		return electric + auxConsumer - getRawAverageRecuperation();
	}

	// Object definition

	@Override
	public TripData clone() {
		TripData clone;
		try {
			// Object.clone makes a field-by-field copy; Integer and String values are immutable,
			// so sharing them lets neither copy change the other's values.
			clone = (TripData) super.clone();
		}
		catch (CloneNotSupportedException e) {
			// Fallback builds the copy by hand, assigning every field except timestamp, which is
			// handled below for both paths.
			clone = new TripData();
			clone.tripID = tripID;
			clone.tripType = tripType;
			clone.averageSpeed = averageSpeed;
			clone.averageRecuperation = averageRecuperation;
			clone.averageFuelConsumption = averageFuelConsumption;
			clone.averageAuxConsumerConsumption = averageAuxConsumerConsumption;
			clone.averageElectricEngineConsumption = averageElectricEngineConsumption;
            clone.averageGasConsumption = averageGasConsumption;
			clone.zeroEmissionDistance = zeroEmissionDistance;
			clone.rangeGainDistance = rangeGainDistance;
			clone.overallMileage = overallMileage;
			clone.startMileage = startMileage;
			clone.mileage = mileage;
			clone.reportReason = reportReason;
			clone.traveltime = traveltime;

			L.e(e);
		}
		// Swaps the copied reference for whatever timestamp.clone() returns; a null timestamp
		// stays null.
		if (timestamp != null) {
			clone.timestamp = timestamp.clone();
		}
		return clone;
	}

	@Override
	public int compareTo(final TripData o) {
		// Orders by timestamp milliseconds, ascending; comparing the longs directly avoids the
		// overflow that subtracting and casting to int could cause. Two trips with equal
		// timestamps compare as 0 even when equals returns false.
		final long selfStamp = this.getTimestamp();
		final long comparedStamp = o.getTimestamp();
		if (selfStamp < comparedStamp) {
			return -1;
		}
		else if (selfStamp == comparedStamp) {
			return 0;
		}
		else
			return 1;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		final TripData tripData = (TripData) o;

        // Every stored field takes part; primitives are compared first, then nullable fields,
        // where two nulls count as equal.
        if (tripID != tripData.tripID) return false;
        if (averageRecuperation != tripData.averageRecuperation) return false;
        if (averageSpeed != tripData.averageSpeed) return false;
        if (mileage != tripData.mileage) return false;
        if (rangeGainDistance != tripData.rangeGainDistance) return false;
        if (startMileage != tripData.startMileage) return false;
        if (traveltime != tripData.traveltime) return false;
        if (zeroEmissionDistance != tripData.zeroEmissionDistance) return false;
        if (overallMileage != tripData.overallMileage) return false;
        // Compares the raw stored strings, not the mapped enums, so two records with different
        // unrecognised trip types are unequal although both read as UNKNOWN.
        if (tripType != null ? !tripType.equals(tripData.tripType) : tripData.tripType != null)
            return false;
        if (averageAuxConsumerConsumption != null ? !averageAuxConsumerConsumption.equals(tripData.averageAuxConsumerConsumption) : tripData.averageAuxConsumerConsumption != null)
            return false;
        if (averageElectricEngineConsumption != null ? !averageElectricEngineConsumption.equals(tripData.averageElectricEngineConsumption) : tripData.averageElectricEngineConsumption != null)
            return false;
        if (averageFuelConsumption != null ? !averageFuelConsumption.equals(tripData.averageFuelConsumption) : tripData.averageFuelConsumption != null)
            return false;
        if (averageGasConsumption != null ? !averageGasConsumption.equals(tripData.averageGasConsumption) : tripData.averageGasConsumption != null)
            return false;
        if (timestamp != null ? !timestamp.equals(tripData.timestamp) : tripData.timestamp != null)
            return false;
        return reportReason != null ? reportReason.equals(tripData.reportReason) : tripData.reportReason == null;

	}

	@Override
	public int hashCode() {
        long temp;
        int result;
        temp = tripID;
        // Folds the 64-bit id into an int by XORing its high and low halves, then mixes in each
        // field used by equals with the multiplier 31, so equal records hash equally.
        result = (int) (temp ^ (temp >>> 32));
        result = 31 * result + (tripType != null ? tripType.hashCode() : 0);
        result = 31 * result + (averageAuxConsumerConsumption != null ? averageAuxConsumerConsumption.hashCode() : 0);
        result = 31 * result + (averageElectricEngineConsumption != null ? averageElectricEngineConsumption.hashCode() : 0);
        result = 31 * result + (averageFuelConsumption != null ? averageFuelConsumption.hashCode() : 0);
        result = 31 * result + (averageGasConsumption != null ? averageGasConsumption.hashCode() : 0);
        result = 31 * result + averageRecuperation;
        result = 31 * result + averageSpeed;
        result = 31 * result + mileage;
        result = 31 * result + rangeGainDistance;
        result = 31 * result + startMileage;
        result = 31 * result + traveltime;
        result = 31 * result + zeroEmissionDistance;
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        result = 31 * result + (reportReason != null ? reportReason.hashCode() : 0);
        result = 31 * result + overallMileage;
        return result;
	}
}
