/*
 * XML response for a charger action, read from an "action" root. It adds the state, error code and
 * action id to the inherited type and settings.
 */
package de.tellero.carnet.app.electric.charger.model;

import de.tellero.carnet.app.electric.base.model.EvActionResponse;
import de.tellero.carnet.app.electric.base.model.EvActionState;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "action")
public class ActionResponse extends Action implements EvActionResponse {
  @Element(required = false)
  EvActionState actionState;

  public EvActionState getActionState() {
    return this.actionState;
  }

  @Element(required = false)
  private String errorCode;

  public String getErrorCode() {
    return this.errorCode;
  }

  @Element(required = false)
  private String actionId;

  public String getActionId() {
    return this.actionId;
  }

  public boolean isSuccessful() {
    // QUEUED and FETCHED count as successful because the action is still in progress. The state
    // must be non-null here, since switching on a null enum throws NullPointerException.
    switch (getActionState()) {
      case SUCCEEDED:
      case SUCCEEDED_DELAYED:
      case QUEUED:
      case FETCHED:
        return true;
    }
    return false;
  }

  /**
   * Only the in-progress states trigger another poll; SUCCEEDED_DELAYED is successful but final.
   */
  public boolean shouldPollAgain() {
    switch (getActionState()) {
      case QUEUED:
      case FETCHED:
        return true;
    }
    return false;
  }
}
