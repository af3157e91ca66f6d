/*
 * Builds CheckingModelAdapter instances through a static factory, storing the context and filling
 * the model list in the constructor.
 */
package de.tellero.carnet.app.tutorial.adapter;

import android.content.Context;

import de.tellero.carnet.app.tutorial.ui.ModelItem;

import java.util.Arrays;
import java.util.LinkedList;

public final class CheckingModelAdapter_ extends CheckingModelAdapter {
  private Context context_;
  private Object rootFragment_;

  private CheckingModelAdapter_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    this.context = context;
    models = new LinkedList<>();
    // The subset starts with EMPTY, so position 0 is the entry hidden from the drop-down; the
    // adapter ends up with five rows in all.
    models.addAll(Arrays.asList(ModelItem.valuesCUPRA()));
  }

  public static CheckingModelAdapter_ getInstance_(Context context, Object rootFragment) {
    return new CheckingModelAdapter_(context, rootFragment);
  }

}
