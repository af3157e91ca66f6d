/*
 * Subclass that adds the rating-and-open layout into this view once inflation finishes. It then
 * binds the stars container, open-state text and dot divider, which the parent's bind needs before
 * it is called.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class GooglePlaceRatingOpenView_
    extends GooglePlaceRatingOpenView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GooglePlaceRatingOpenView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The notifier swap makes init_ register this view with its own notifier. Restoring the
        // previous notifier keeps the shared current notifier unchanged for other views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being added a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_google_place_rating_open, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Children are looked up in this view after the layout was added, so these ids must exist
        // in that layout.
        starsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.starsContainer));
        tvOpenNow = ((TextView) hasViews.internalFindViewById(R.id.tvOpenNow));
        dotDivider = hasViews.internalFindViewById(R.id.dotDivider);
    }
}
