/*
 * Summary row built from a Context alone, taking the defaults of the parent's Context-only
 * constructor.
 */
package de.tellero.carnet.app.electric.timer.ui;

import android.content.Context;

public class LocationProfileSummaryForDialogView extends LocationProfileSummaryView {
    public LocationProfileSummaryForDialogView(Context context) {
        super(context);
    }

}
