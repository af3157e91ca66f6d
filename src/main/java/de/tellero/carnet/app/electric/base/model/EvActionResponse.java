package de.tellero.carnet.app.electric.base.model;

/**
 * Common view of an EV action result: its state and error code.
 */
public interface EvActionResponse {
  EvActionState getActionState();

  String getErrorCode();
}
