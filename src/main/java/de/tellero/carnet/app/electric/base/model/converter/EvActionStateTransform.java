/*
 * Simple XML transform that converts between EvActionState and its wire string; unmatched text
 * reads as UNKNOWN.
 */
package de.tellero.carnet.app.electric.base.model.converter;

import de.tellero.carnet.app.electric.base.model.EvActionState;

import org.simpleframework.xml.transform.Transform;

public final class EvActionStateTransform implements Transform {
  @Override
  public final Object read(String value) throws Exception {
    return EvActionState.fromValue(value);
  }

  @Override
  public final String write(Object value) throws Exception {
    // Casts without checking, so any non-EvActionState value throws ClassCastException.
    return ((EvActionState) value).value;
  }
}
