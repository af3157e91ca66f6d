/*
 * Database row holding only a TEE ID, which is also its primary key. Equality uses instanceof and
 * a null-safe comparison, so two instances with null IDs are equal.
 */
package de.tellero.carnet.app.evreza.persistence;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Objects;

public class PersistableTee extends BaseModel {
  public String teeID;

  public PersistableTee() {}

  public PersistableTee(String teeID) {
    this.teeID = teeID;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof PersistableTee)) return false;
    PersistableTee that = (PersistableTee) o;
    return Objects.equals(teeID, that.teeID);
  }

  @Override
  public int hashCode() {
    return Objects.hash(teeID);
  }
}
