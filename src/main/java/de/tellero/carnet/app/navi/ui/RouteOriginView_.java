/*
 * Creates RouteOriginView instances from the view_tour_origin layout. The constructor registers
 * the view on its own notifier, build runs onFinishInflate, and the first run inflates and
 * notifies so onViewChanged fills the four view fields that bind uses.
 */
package de.tellero.carnet.app.navi.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RouteOriginView_ extends RouteOriginView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_;

    private RouteOriginView_(Context context) {
        super(context);
        this.alreadyInflated_ = false;
        this.onViewChangedNotifier_ = new OnViewChangedNotifier();
        // Keeps the previously current notifier so it can be put back after registration.
        OnViewChangedNotifier replaceNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(replaceNotifier);
    }

    public static RouteOriginView build(Context context) {
        RouteOriginView_ routeOriginView_ = new RouteOriginView_(context);
        routeOriginView_.onFinishInflate();
        return routeOriginView_;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates and notifies; later calls go straight to the superclass.
        if (!this.alreadyInflated_) {
            this.alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_tour_origin, this);
            this.onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.viewNotInTour = hasViews.internalFindViewById(R.id.viewNotInTour);
        this.tvName = (TextView) hasViews.internalFindViewById(R.id.tvName);
        this.ivIcon = (ImageView) hasViews.internalFindViewById(R.id.ivIcon);
        this.tvAddress = (GeoCoderTextView) hasViews.internalFindViewById(R.id.tvAddress);
    }
}
