/*
 * Wraps a single status code string for XML and supports field-by-field cloning.
 */
package de.tellero.carnet.app.vehicle.honk.model;

import de.tellero.carnet.app.utils.L;

import org.simpleframework.xml.Element;

public class StatusCode implements Cloneable {

  /**
   * Required by default in Simple XML, so a missing statusCode element fails parsing.
   */
  @Element(name = "statusCode")
  private String statusCode;

  public void setStatusCode(String statusCode) {
    this.statusCode = statusCode;
  }

  @Override
  public StatusCode clone() {
    StatusCode clone;
    try {
      clone = (StatusCode) super.clone();
    } catch (CloneNotSupportedException e) {
      clone = new StatusCode();
      clone.statusCode = this.statusCode;
      L.e(e);
    }
    return clone;
  }

}
