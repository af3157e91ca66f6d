package de.tellero.carnet.app.vehicle.honk.model;

import android.location.Location;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Honk-and-flash request: the operation, how long the car signals and where the user stands. The
 * backend answers with the same element plus the id of the request to poll.
 */
@Root(name = "honkAndFlashRequest", strict = false)
public class Action {

  @Element(name = "id", required = false)
  private String id;

  @Element(required = false)
  private String serviceOperationCode;

  @Element(required = false)
  private Integer serviceDuration;

  @Element(required = false)
  private UserPosition userPosition;

  public Action() {
  }

  public Action(int duration, HonkAndFlashConfiguration.HonkAndFlashRequestType requestType, Location location) {
    this.serviceOperationCode = requestType.name();
    this.serviceDuration = duration;
    this.userPosition = new UserPosition(location);
  }

  public String getId() {
    return id;
  }

  public HonkAndFlashConfiguration.HonkAndFlashRequestType getServiceOperation() {
    return HonkAndFlashConfiguration.HonkAndFlashRequestType.fromValue(serviceOperationCode);
  }

  public int getServiceDuration() {
    return serviceDuration != null ? serviceDuration : 0;
  }

  public UserPosition getUserPosition() {
    return userPosition;
  }
}
