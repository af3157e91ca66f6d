/*
 * Holds one spinner row: modelName is set once the layout is inflated, and model is set by the
 * adapter when it binds a row.
 */
package de.tellero.carnet.app.tutorial.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ModelItemView extends LinearLayout  {
  public TextView modelName;

  public ModelItem model;

  public ModelItemView(Context context) {
    super(context);
  }

  public ModelItem getModel() {
    return model;
  }
}
