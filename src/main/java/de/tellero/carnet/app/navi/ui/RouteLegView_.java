/*
 * Creates RouteLegView rows from the view_route_leg layout. build() constructs the view, which
 * registers itself with a private notifier, and then runs onFinishInflate; the first run inflates
 * the layout and notifies, so onViewChanged fills the parent's view fields. bind relies on those
 * fields, and build has them set before returning.
 */
package de.tellero.carnet.app.navi.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.splitview.content.ui.TimeAndDistanceToDestinationTextView;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RouteLegView_ extends RouteLegView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_;

    private RouteLegView_(Context paramContext) {
        super(paramContext);
        this.alreadyInflated_ = false;
        this.onViewChangedNotifier_ = new OnViewChangedNotifier();
        // Keeps the previously current notifier so it can be put back once this view is
        // registered.
        OnViewChangedNotifier localOnViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(localOnViewChangedNotifier);
    }

    /**
     * The constructor is private, so this is the only way to obtain a row with its views already
     * looked up.
     */
    public static RouteLegView build(Context paramContext) {
        RouteLegView_ localRouteLegView_ = new RouteLegView_(paramContext);
        localRouteLegView_.onFinishInflate();
        return localRouteLegView_;
    }

    public void onFinishInflate() {
        // Only the first call inflates and notifies; later calls go straight to the superclass.
        if (!this.alreadyInflated_) {
            this.alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_route_leg, this);
            this.onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

	public void onViewChanged(HasViews paramHasViews)
	{
		containerLeftContentNotInTour = (RelativeLayout)paramHasViews.internalFindViewById(R.id.containerLeftContentNotInTour);
		ivIcon = (ImageView)paramHasViews.internalFindViewById(R.id.ivIcon);
		ivRouteDirectionIcon = paramHasViews.internalFindViewById(R.id.ivRouteDirectionIcon);
		ivRouteDirectionIcon2 = paramHasViews.internalFindViewById(R.id.ivRouteDirectionIcon2);
		tvName = (TextView)paramHasViews.internalFindViewById(R.id.tvName);
		tvAddress = (GeoCoderTextView)paramHasViews.internalFindViewById(R.id.tvAddress);
		tvTime = (TimeAndDistanceToDestinationTextView)paramHasViews.internalFindViewById(R.id.tvTime);
		// Called right after lookup, so the layout must contain tvTime; the traffic-based label is
		// off for every leg row.
		tvTime.setBasedOnTrafficLabelEnabled(false);
	}

    public <T extends View> T internalFindViewById(int paramInt)
    {
        return this.findViewById(paramInt);
    }
}
