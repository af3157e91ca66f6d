/*
 * Generated subclass that inflates the place list item layout and wires its child views into the
 * parent's fields. The constructor registers the instance as a listener on its own notifier. build
 * then calls onFinishInflate, which inflates the layout once and notifies, which leads to
 * onViewChanged looking up each child by id and applying colours. Creating the view through build
 * is therefore what makes the parent's fields non-null before bind is used.
 */
package de.tellero.carnet.app.main.search.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ValueUnitView;
import de.tellero.carnet.app.main.splitview.content.ui.GooglePlaceRatingOpenView;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;
import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GooglePlaceListItemView_ extends GooglePlaceListItemView
    implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout a second time if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private GooglePlaceListItemView_(Context context) {
        super(context);
        // The current notifier is a static slot, so it is swapped out just long enough to register
        // this view on its own notifier and then restored, leaving other views' registrations
        // unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static GooglePlaceListItemView build(Context context) {
        GooglePlaceListItemView_ view = new GooglePlaceListItemView_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_list_item_google_places, this);
            // Fires onViewChanged on the listeners registered with this notifier, which is this
            // view itself.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T, so a wrong id and type pairing fails
        // only at the cast in onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvLabel = (TextView) hasViews.internalFindViewById(R.id.tvLabel);
        tvSubLabel = (GeoCoderTextView) hasViews.internalFindViewById(R.id.tvSubLabel);
        googlePlaceRatingOpenView = (GooglePlaceRatingOpenView) hasViews.internalFindViewById(R.id.googlePlaceRatingOpenView);
        divider = (DividerView) hasViews.internalFindViewById(R.id.divider);
        valueUnitView = (ValueUnitView) hasViews.internalFindViewById(R.id.distanceUnit);
        googlePlaceRatingOpenView.setTextColor(R.color.seat_secondary_grey);
        divider.setColor(getResources().getColor(R.color.grey100, null));
    }

}
