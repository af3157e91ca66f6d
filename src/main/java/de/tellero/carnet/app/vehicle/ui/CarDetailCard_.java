/*
 * Builds a CarDetailCard from code and binds its views. The constructor registers the instance
 * with its own view-change notifier. build then calls onFinishInflate, which inflates the card
 * layout into the view and notifies, so that onViewChanged looks up gridview and cardView.
 */
package de.tellero.carnet.app.vehicle.ui;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CarDetailCard_ extends CarDetailCard
        implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    /**
     * Private, so build is the way to get an instance; the global notifier is swapped only long
     * enough to register this view, then the previous one is restored.
     */
    private CarDetailCard_(Context context, int boxHeight) {
        super(context, boxHeight);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final void onFinishInflate() {
        // The flag keeps a later call from inflating the layout a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_car_details_card, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static CarDetailCard build(Context context, int boxHeight) {
        CarDetailCard_ instance = new CarDetailCard_(context, boxHeight);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        gridview = hasViews.internalFindViewById(R.id.gridview);
        cardView = hasViews.internalFindViewById(R.id.cardView);
    }

}
