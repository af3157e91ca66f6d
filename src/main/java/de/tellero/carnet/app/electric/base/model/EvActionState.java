/*
 * Lists the states a backend EV action can report, each paired with its wire string.
 */
package de.tellero.carnet.app.electric.base.model;

public enum EvActionState {
  QUEUED("queued"),
  FETCHED("fetched"),
  DELAYED("delayed"),
  UNFETCHED("unfetched"),
  CANCELLED("cancelled"),
  SUCCEEDED("succeeded"),
  FAILED("failed"),
  SUCCEEDED_DELAYED("succeededDelayed"),
  FAILED_DELAYED("failedDelayed"),
  ERROR("error"),
  UNKNOWN("unknown");

  public final String value;

  EvActionState(String value) {
    this.value = value;
  }

  /**
   * Matches case-sensitively against the wire strings; null or unmatched input returns UNKNOWN
   * rather than throwing.
   */
  public static EvActionState fromValue(String value) {
    for (EvActionState evActionTimerState : values()) {
      if (evActionTimerState.value.equals(value))
        return evActionTimerState;
    }
    return UNKNOWN;
  }
}
