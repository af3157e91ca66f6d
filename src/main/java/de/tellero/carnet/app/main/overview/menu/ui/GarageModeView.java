/*
 * A vertical LinearLayout base for the garage mode card; GarageModeView_ inflates its content.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.content.Context;
import android.widget.LinearLayout;

public class GarageModeView extends LinearLayout {

    public GarageModeView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }
}
