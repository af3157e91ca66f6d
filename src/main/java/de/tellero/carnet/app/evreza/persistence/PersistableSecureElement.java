/*
 * Database row pairing a secure element ID with a request ID, saved through DBFlow. Equality and
 * hash cover both fields, while the table's primary key is the element ID alone.
 */
package de.tellero.carnet.app.evreza.persistence;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class PersistableSecureElement extends BaseModel {
  public String secureElementID;
  public String requestID;

  public PersistableSecureElement() {}

  public PersistableSecureElement(String secureElementID) {
    this.secureElementID = secureElementID;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    PersistableSecureElement that = (PersistableSecureElement) o;

    if (!secureElementID.equals(that.secureElementID)) return false;
    // requestID may be null, and two null request IDs count as equal.
    return requestID != null ? requestID.equals(that.requestID) : that.requestID == null;
  }

  @Override
  public int hashCode() {
    int result = secureElementID.hashCode();
    result = 31 * result + (requestID != null ? requestID.hashCode() : 0);
    return result;
  }
}
