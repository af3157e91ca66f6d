/*
 * Assembles the portal link row. The constructor fetches the analytics manager and has the Dagger
 * app component inject sessionContext. onFinishInflate inflates the layout once. onViewChanged
 * binds the three children, makes the whole row clickable and applies the attribute values the
 * parent constructor stored.
 */
package de.tellero.carnet.app.pref.dataplan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.dagger.Injector;
import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class CubicPortalLinkView_ extends CubicPortalLinkView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CubicPortalLinkView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        // Injection happens in the constructor, so sessionContext is set before any click can
        // reach onClick.
        Injector.INSTANCE.getAppComponent().inject(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // A layout that lacks topDivider, tvText or ivIconEnd leaves that field null, and
            // onViewChanged then fails when it uses tvText or topDivider.
            inflate(getContext(), R.layout.a_view_cubic_link, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings({"UncheckedCast", "unchecked"})
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topDivider = (DividerView) hasViews.internalFindViewById(R.id.topDivider);
        tvText = (TextView) hasViews.internalFindViewById(R.id.tvText);
        ivIconEnd = (ImageView) hasViews.internalFindViewById(R.id.ivIconEnd);
        // The whole row, not only the icon, receives clicks and passes them to onClick.
        setOnClickListener(this);
        // The text attributes were read before tvText existed and are applied now that it is
        // bound.
        textAttributes.applyAttributes(tvText);
        // The divider stays visible unless the hideTopDivider attribute was set.
        if (hideTopDivider) {
            topDivider.setVisibility(GONE);
        }
    }
}
