/*
 * Inflates the loading-animation layout into the parent view, binds its icon, circle and progress
 * bar, and starts the spin through init(). The only constructor takes attributes, so the view
 * comes from XML and the framework's onFinishInflate call drives inflation. The flag keeps later
 * calls from inflating twice.
 */
package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class CircularLoadingAnimationView_ extends CircularLoadingAnimationView implements HasViews,
        OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CircularLoadingAnimationView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This view registers with its own notifier, and then the previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_circular_loading_animation, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivIcon = hasViews.internalFindViewById(R.id.ivIcon);
        ivProgressCircle = hasViews.internalFindViewById(R.id.ivProgressCircle);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        // init() runs only now, once ivProgressCircle is set, so the animation begins as soon as
        // the layout is bound.
        init();
    }
}
