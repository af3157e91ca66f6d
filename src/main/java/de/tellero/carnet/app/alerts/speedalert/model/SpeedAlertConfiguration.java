/*
 * Maps the server's speed alert limits and timing values from XML and keeps them as read-only data
 * with getters only. SpeedAlertDefinitionList holds one of these and uses its definition caps to
 * decide whether more definitions, or more active ones, may be added. The clone copies every
 * field, so a copy can be handed out without sharing state.
 */
package de.tellero.carnet.app.alerts.speedalert.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Object to store speedAlertConfiguration.
 */
@Root(name = "speedAlertConfiguration", strict = false)
public class SpeedAlertConfiguration implements Cloneable {

	/**
	 * The constants are used both as the element names in the annotations below and as public keys
	 * for other code, so renaming one changes the XML contract.
	 */
	public static final String REVIEW_LOCATION = "reviewLocation";
	public static final String DEBOUNCE_PRE_TIME = "debouncePreTime";
	public static final String DEBOUNCE_POST_TIME = "debouncePostTime";
	public static final String PERSIST_TIME_HIST = "persistenceTimeHistoryEntries";
	public static final String TIMEOUT_JOB_PROCESSING = "timeoutJobProcessing";
	public static final String TIMEOUT_JOB_DELIVERY = "timeoutJobDelivery";
	public static final String MAX_NUM_DEF = "maximalNumberDefinitions";
	public static final String MAX_NUM_HIST = "maximalNumberHistoryEntries";
	public static final String MAX_NUM_ACTIVE_DEF = "maximalNumberActiveDefinitions";
	public static final String MAX_SPEED_LIMIT = "maximumSpeedLimit";
	public static final String MIN_SPEED_LIMIT = "minimumSpeedLimit";

	/**
	 * Every element is required by default, so a document that lacks any one of them fails to
	 * parse, while extra elements pass because strict is false.
	 */
	@Element(name = DEBOUNCE_PRE_TIME)
	private int debouncePreTime;

	@Element(name = DEBOUNCE_POST_TIME)
	private int debouncePostTime;

	/**
	 * The defaults of 3 and 10 take effect only on instances built directly, such as the fallback
	 * in SpeedAlertDefinitionList.getConfiguration; parsing overwrites them. Every other field
	 * defaults to 0 or false.
	 */
	@Element(name = MAX_NUM_ACTIVE_DEF)
	private int maximalNumberActiveDefinitions = 3;

	@Element(name = MAX_NUM_DEF)
	private int maximalNumberDefinitions = 10;

	@Element(name = MAX_NUM_HIST)
	private int maximalNumberHistoryEntries;

	/**
	 * SpeedAlertDefinition.isValid checks its own fixed bounds rather than these two values.
	 */
	@Element(name = MIN_SPEED_LIMIT)
	private int minimumSpeedLimit;

	@Element(name = MAX_SPEED_LIMIT)
	private int maximumSpeedLimit;

	@Element(name = PERSIST_TIME_HIST)
	private int persistenceTimeHistoryEntries;

	@Element(name = REVIEW_LOCATION)
	private boolean reviewLocation;

	@Element(name = TIMEOUT_JOB_DELIVERY)
	private int timeoutJobDelivery;

	@Element(name = TIMEOUT_JOB_PROCESSING)
	private int timeoutJobProcessing;

	public int getDebouncePostTime() {
		return debouncePostTime;
	}

	public int getDebouncePreTime() {
		return debouncePreTime;
	}

	public int getMaximalNumberActiveDefinitions() {
		return maximalNumberActiveDefinitions;
	}

	public int getMaximalNumberDefinitions() {
		return maximalNumberDefinitions;
	}

	public int getMaximalNumberHistoryEntries() {
		return maximalNumberHistoryEntries;
	}

	public int getPersistenceTimeHistoryEntries() {
		return persistenceTimeHistoryEntries;
	}

	public boolean isReviewLocation() {
		return reviewLocation;
	}

	public int getMaximumSpeedLimit() {
		return maximumSpeedLimit;
	}

	public int getMinimumSpeedLimit() {
		return minimumSpeedLimit;
	}

	public int getTimeoutJobProcessing() {
		return timeoutJobProcessing;
	}

	public int getTimeoutJobDelivery() {
		return timeoutJobDelivery;
	}

	@Override
	public SpeedAlertConfiguration clone() {
		try {
			// super.clone copies every field completely, because all of them are primitives.
			return (SpeedAlertConfiguration) super.clone();
		} catch (final Exception e) {
			// The manual copy must list every field; a field added later and left out here would
			// reset to its default in this path.
			final SpeedAlertConfiguration clone = new SpeedAlertConfiguration();
			clone.debouncePostTime = debouncePostTime;
			clone.debouncePreTime = debouncePreTime;
			clone.maximalNumberActiveDefinitions = maximalNumberActiveDefinitions;
			clone.maximalNumberDefinitions = maximalNumberDefinitions;
			clone.maximalNumberHistoryEntries = maximalNumberHistoryEntries;
			clone.maximumSpeedLimit = maximumSpeedLimit;
			clone.minimumSpeedLimit = minimumSpeedLimit;
			clone.persistenceTimeHistoryEntries = persistenceTimeHistoryEntries;
			clone.reviewLocation = reviewLocation;
			clone.timeoutJobDelivery = timeoutJobDelivery;
			clone.timeoutJobProcessing = timeoutJobProcessing;
			L.e(e);
			return clone;
		}
	}

}
