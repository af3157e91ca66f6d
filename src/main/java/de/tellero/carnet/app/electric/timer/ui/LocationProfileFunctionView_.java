/*
 * Makes LocationProfileFunctionView usable from layouts. The first onFinishInflate inflates the
 * profile-functions layout. onViewChanged then binds the headline and the three function toggles
 * and calls afterViews, so the headline text from the attributes appears.
 */
package de.tellero.carnet.app.electric.timer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class LocationProfileFunctionView_
    extends LocationProfileFunctionView
    implements HasViews, OnViewChangedListener {

    /**
     * Keeps repeated onFinishInflate calls from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LocationProfileFunctionView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // The view registers on its own notifier, so onViewChanged is triggered only by this
        // view's inflation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_rdt_profile_functions, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        headlineView = hasViews.internalFindViewById(R.id.headline);
        chargingFunctionToggle = hasViews.internalFindViewById(R.id.chargingFunctionToggle);
        climaFunctionToggle = hasViews.internalFindViewById(R.id.climaFunctionToggle);
        chargingClimaFunctionToggle = hasViews.internalFindViewById(R.id.chargingClimaFunctionToggle);
        // Must come after the field assignments, because afterViews writes to headlineView.
        afterViews();
    }

}
