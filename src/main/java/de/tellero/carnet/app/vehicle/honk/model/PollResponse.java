/*
 * Simple XML model of a polled request status, extending Action. It maps the status text to an
 * enum and reports whether the request is still pending.
 */
package de.tellero.carnet.app.vehicle.honk.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "status")
public class PollResponse extends Action {

  @Attribute(required = false)
  private String noNamespaceSchemaLocation;

  @Element(required = false)
  private String statusCode;

  @Element(required = false)
  private long statusReason;

  public PollResponse() {
  }

  public StatusCodes getStatusCode() {
    // Null or unrecognised text maps to INVALID.
    return StatusCodes.fromValue(statusCode);
  }

  public long getStatusReason() {
    return statusReason;
  }

  public enum StatusCodes {
    REQUEST_IN_PROGRESS("REQUEST_IN_PROGRESS"),
    REQUEST_STARTED("REQUEST_STARTED"),
    REQUEST_SUCCESSFUL("REQUEST_SUCCESSFUL"),
    REQUEST_FAIL("REQUEST_FAIL"),
    /**
     * Its text is lowercase, so an uppercase "INVALID" in the response does not match it.
     */
    INVALID("invalid");

    private final String value;

    StatusCodes(String value) {
      this.value = value;
    }

    public static StatusCodes fromValue(String value) {
      for (StatusCodes element : values()) {
        if (element.value.equals(value)) {
          return element;
        }
      }
      return StatusCodes.INVALID;
    }
  }

  /**
   * Only REQUEST_IN_PROGRESS and REQUEST_STARTED give true; for example REQUEST_FAIL, or an
   * unknown code that maps to INVALID, gives false.
   */
  public boolean shouldPollAgain() {
    final StatusCodes statusCodes = getStatusCode();
    final boolean pollAgain;
    switch (statusCodes) {
      case REQUEST_IN_PROGRESS:
      case REQUEST_STARTED:
        pollAgain = true;
        break;
      default:
        pollAgain = false;
    }
    return pollAgain;
  }

}
