/*
 * Holds one version row: modelName is set after inflation, and version is set by the adapter when
 * a row is bound.
 */
package de.tellero.carnet.app.tutorial.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VersionItemView extends LinearLayout  {
  public TextView modelName;

  public VersionItem version;

  public VersionItemView(Context context) {
    super(context);
  }

  public VersionItem getVersion() {
    return version;
  }
}
