/*
 * Creates CarDetailsGridItemView instances from code and binds their views. build runs the
 * constructor, which registers the view with its own notifier. It then calls onFinishInflate,
 * which inflates the grid item layout once and notifies, so that onViewChanged assigns ivIcon,
 * ivBadge and tvInformationLine. init on the base view uses these fields, so call it only after
 * build returns.
 */
package de.tellero.carnet.app.vehicle.ui;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CarDetailsGridItemView_ extends CarDetailsGridItemView
        implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    private CarDetailsGridItemView_(Context context) {
        super(context);
        // The global notifier is replaced only while registering, then the previous one is put
        // back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final void onFinishInflate() {
        // The flag makes inflation happen at most once per instance.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_car_details_grid_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static CarDetailsGridItemView build(Context context) {
        CarDetailsGridItemView_ instance = new CarDetailsGridItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        ivIcon = hasViews.internalFindViewById(R.id.ivIcon);
        ivBadge = hasViews.internalFindViewById(R.id.ivBadge);
        tvInformationLine = hasViews.internalFindViewById(R.id.tvInformationLine);
    }

}
