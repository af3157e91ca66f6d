/*
 * Subclass that wires MoreNavigateToStopButton to its collaborators and layout. The constructor
 * fills the location, route and analytics fields from singleton getInstance_ calls. The first
 * onFinishInflate inflates the navigate layout into this view and notifies onViewChanged, which
 * resolves the divider, icon and label views. The alreadyInflated_ flag stops a repeated
 * onFinishInflate from adding the layout a second time.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.main.LocationManager_;
import de.tellero.carnet.app.main.route.RouteManager_;
import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class MoreNavigateToStopButton_
        extends MoreNavigateToStopButton
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MoreNavigateToStopButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This instance's notifier is made current only while the view registers itself as
        // listener. The previous notifier is restored afterwards, so registration does not leak
        // into other views being built at the same time.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        locationManager = LocationManager_.getInstance_(getContext());
        routeManager = RouteManager_.getInstance_(getContext());
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_more_button_navigate, this);
            // Must follow inflate: onViewChanged looks the children up by id, and before inflation
            // they would not be found.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // only where the result is assigned.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // dividerBottom is not declared in MoreNavigateToStopButton, so it is inherited from
        // MoreButton.
        dividerBottom = (DividerView) hasViews.internalFindViewById(R.id.dividerBottom);
        ivNavigationTypeImage = (ImageView) hasViews.internalFindViewById(R.id.ivNavigationTypeImage);
        tvNavigationText = (TextView) hasViews.internalFindViewById(R.id.tvNavigationText);
    }
}
