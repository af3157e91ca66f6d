/*
 * Holds a position as latitude and longitude in whole microdegrees for XML. Both coordinates are
 * Integer.MIN_VALUE when no Location is given.
 */
package de.tellero.carnet.app.vehicle.honk.model;

import android.location.Location;

import org.simpleframework.xml.Element;

public class UserPosition {

  static public final double FACTOR_DEGREES_TO_MICRODEGREES = 1.0e6;
  @Element(name = "latitude")
  int latitude;
  @Element(name = "longitude")
  int longitude;

  public UserPosition() {
    // Integer.MIN_VALUE in both coordinates stands for no position.
    this.latitude = Integer.MIN_VALUE;
    this.longitude = Integer.MIN_VALUE;
  }

  public UserPosition(Location location) {
    if (location != null) {
      this.latitude = convertDegreesToMicroDegress(location.getLatitude());
      this.longitude = convertDegreesToMicroDegress(location.getLongitude());
    } else {
      this.latitude = Integer.MIN_VALUE;
      this.longitude = Integer.MIN_VALUE;
    }
  }

  public int getLatitude() {
    return latitude;
  }

  public void setLatitude(int latitude) {
    this.latitude = latitude;
  }

  public int getLongitude() {
    return longitude;
  }

  public void setLongitude(int longitude) {
    this.longitude = longitude;
  }

  /**
   * The cast truncates toward zero: 52.5 becomes 52500000 and -13.25 becomes -13250000. The
   * largest magnitude, 180 degrees, gives 180000000, which is well within int range.
   */
  private int convertDegreesToMicroDegress(double coordinateAsDouble) {
    return (int) (coordinateAsDouble * FACTOR_DEGREES_TO_MICRODEGREES);
  }
}
