/*
 * Clickable row that records an analytics event and then opens the portal page for the session's
 * stage as an external link. The constructor reads the label and the hide-divider flag from XML
 * attributes. The child views and the services are assigned later by a subclass, so onClick and
 * setClickIcon work only after that.
 */
package de.tellero.carnet.app.pref.dataplan.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.ui.TextAttributes;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.state.SessionContext;
import de.tellero.carnet.app.utils.AndroidUtils;

import app.portal.cubic.url.CubicPortalUrlProvider;

public class CubicPortalLinkView extends LinearLayout implements View.OnClickListener {

    DividerView topDivider;

    TextView tvText;

    ImageView ivIconEnd;

    AnalyticsManager analyticsManager;

    SessionContext sessionContext;

    boolean hideTopDivider;

    /**
     * Holds the attribute values until tvText exists and they can be applied.
     */
    TextAttributes textAttributes = new TextAttributes();

    public CubicPortalLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CubicPortalLinkView_);
            // Index 0 is the label text and index 1 the hide-divider flag, which defaults to
            // false.
            textAttributes.text = a.getString(0);
            hideTopDivider = a.getBoolean(1, false);
            // recycle hands the TypedArray back to the framework, so it must not be used after
            // this line.
            a.recycle();

        }
    }

    @Override
    public void onClick(View v) {
        analyticsManager.fireVehicleBundleOpenCubicEvent();
        // The stage held by the session context selects which URL the provider returns.
        String url = CubicPortalUrlProvider.getUrl(sessionContext.getStage());
        AndroidUtils.openExternalLink(getContext(), url);
    }

    public void setClickIcon(int clickIcon) {
        ivIconEnd.setImageResource(clickIcon);
    }
}
