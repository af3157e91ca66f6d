/*
 * Simple XML model of one honk-and-flash entry: its id, duration, operation code, user position,
 * timestamp and status. clone() returns a field-by-field copy.
 */
package de.tellero.carnet.app.vehicle.honk.model;

import de.tellero.carnet.app.utils.L;

import javax.xml.datatype.XMLGregorianCalendar;

import org.simpleframework.xml.Element;

public class HonkAndFlashData implements Cloneable {

  @Element(required = false)
  private long hafID;

  @Element(required = false)
  private int serviceDuration;

  @Element(required = false)
  private String serviceOperationCode;

  /**
   * Required, so parsing fails if a document has no userPosition element.
   */
  @Element(required = true)
  protected UserPosition userPosition;

  /**
   * Mapped to the XML element dateTime instead of the field name; it is required by default.
   */
  @Element(name = "dateTime")
  protected XMLGregorianCalendar lastUpdated;

  @Element(required = false)
  protected StatusCode status;

  public long gethafID() {
    return hafID;
  }

  public int getServiceDuration() {
    return serviceDuration;
  }

  public String getServiceOperationCode() {
    return serviceOperationCode;
  }

  public UserPosition getUserPosition() {
    return userPosition;
  }

  public XMLGregorianCalendar getLastUpdated() {
    return lastUpdated;
  }

  public StatusCode getStatusCode() {
    return status;
  }

  @Override
  public HonkAndFlashData clone() {
    HonkAndFlashData clone;
    try {
      clone = (HonkAndFlashData) super.clone();
    } catch (CloneNotSupportedException e) {
      clone = new HonkAndFlashData();

      clone.hafID = hafID;
      clone.serviceDuration = serviceDuration;
      clone.serviceOperationCode = serviceOperationCode;
      clone.userPosition = userPosition;
      clone.lastUpdated = lastUpdated;
      clone.status = status;
      L.e(e);
    }

    return clone;
  }
}
