/*
 * Holds the footer view's analytics manager and footer TextView, both filled in by its subclass.
 * The constructors only pass through to LinearLayout.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.analytics.AnalyticsManager;

public class LegalNoticeView extends LinearLayout {
    AnalyticsManager analyticsManager;
    TextView tvFooter;

    public LegalNoticeView(Context context) {
        super(context);

    }

    public LegalNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

}
