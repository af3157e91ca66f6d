/*
 * Climatisation status from XML: state and reason as wire strings, an error code, a remaining
 * time, and element states. Each getter parses the state or reason string again on every call. A
 * missing or unknown string maps to INVALID, never null. clone copies the element states.
 */
package de.tellero.carnet.app.electric.climatisation.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ClimatisationStatusData implements Cloneable {

	@Element(required = false)
	ClimatisationElementStates climatisationElementStates;
	/**
	 * Absent int elements leave the Java default of 0.
	 */
	@Element(required = false)
	private int climatisationStateErrorCode;
	@Element(required = false)
	private int remainingClimatisationTime;
	@Element(required = false)
	private String climatisationState;
	@Element(required = false)
	private String climatisationReason;

	public ClimatisationStatusData() {
	}

	public int getClimatisationStateErrorCode() {
		return climatisationStateErrorCode;
	}

	public int getRemainingClimatisationTimeInMinutes() {
		// Returns the raw parsed value. A missing element gives 0.
		return remainingClimatisationTime;
	}

	public ClimatisationState getClimatisationState() {
		// Parses on every call. Climater.isStateUnavailable treats the INVALID result as an
		// unknown state.
		return ClimatisationState.fromValue(climatisationState);
	}

	public ClimatisationReason getClimatisationReason() {
		return ClimatisationReason.fromValue(climatisationReason);
	}

	public ClimatisationElementStates getClimatisationElementStates() {
		return climatisationElementStates;
	}

	public void setClimatisationState(ClimatisationState climatisationState) {
		// Stores the constant's wire string, so the next getClimatisationState returns the same
		// constant. A null argument throws NullPointerException.
		this.climatisationState = climatisationState.value;
	}

	@Override
	public ClimatisationStatusData clone() {

		ClimatisationStatusData climatisationStatusData;

		try {
			// The strings and ints are copied by the shallow clone. Only the element states are
			// copied separately.
			climatisationStatusData = (ClimatisationStatusData) super.clone();
		} catch (CloneNotSupportedException e) {
			climatisationStatusData =  new ClimatisationStatusData();
			climatisationStatusData.climatisationStateErrorCode = this.climatisationStateErrorCode;
			climatisationStatusData.remainingClimatisationTime = this.remainingClimatisationTime;
			climatisationStatusData.climatisationState = this.climatisationState;
			climatisationStatusData.climatisationReason = this.climatisationReason;
			L.e(e);
		}

		if (this.climatisationElementStates != null) {
			climatisationStatusData.climatisationElementStates = this.climatisationElementStates.clone();
		}

		return climatisationStatusData;
	}

	public enum ClimatisationReason {
		INVALID("invalid"),
		UNSUPPORTED("unsupported"),
		TIMER_1("timer1"),
		TIMER_2("timer2"),
		TIMER_3("timer3"),
		TIMER_4("timer4"),
		IMMEDIATE("immediate"),
		PUSH_BUTTON("pushButton");

		private final String value;

		ClimatisationReason(String value) {
			this.value = value;
		}

		/**
		 * Matching is exact and case-sensitive. "Timer1" or null therefore gives INVALID.
		 */
		public static ClimatisationReason fromValue(String value) {
			for (ClimatisationReason reason : ClimatisationReason.values()) {
				if (reason.value.equals(value)) {
					return reason;
				}
			}
			return INVALID;
		}
	}

	public enum ClimatisationState {
		INVALID("invalid"),
		UNSUPPORTED("unsupported"),
		OFF("off"),
		COOLING("cooling"),
		HEATING("heating"),
		VENTILATION("ventilation"),
		COMPLETED("completed"),
		ERROR("error"),
		HEATING_AUXILIARY("heatingAuxiliary");

		private final String value;

		ClimatisationState(String value) {
			this.value = value;
		}

		/**
		 * Exact, case-sensitive match on the wire string. Example: "heatingAuxiliary" gives
		 * HEATING_AUXILIARY, while "heating_auxiliary" gives INVALID.
		 */
		public static ClimatisationState fromValue(String value) {
			for (ClimatisationState state : ClimatisationState.values()) {
				if (state.value.equals(value)) {
					return state;
				}
			}
			return INVALID;
		}
	}
}
