/*
 * Creates CheckingVersionAdapter instances through a static factory.
 */
package de.tellero.carnet.app.tutorial.adapter;

import android.content.Context;

import java.util.LinkedList;

public final class CheckingVersionAdapter_ extends CheckingVersionAdapter {
  private Context context_;
  private Object rootFragment_;

  private CheckingVersionAdapter_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    this.context = context;
    // The list starts empty, so getCount returns 0 until a caller adds versions. Add a hint entry
    // first, because position 0 is disabled.
    versions = new LinkedList<>();
  }

  public static CheckingVersionAdapter_ getInstance_(Context context, Object rootFragment) {
    return new CheckingVersionAdapter_(context, rootFragment);
  }

}
