/*
 * Holds the stageName text view, which stays null until a subclass binds it.
 */
package de.tellero.carnet.app.account.login.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StageItemView extends LinearLayout {

    public TextView stageName;

    public StageItemView(Context context) {
        super(context);
    }

}
