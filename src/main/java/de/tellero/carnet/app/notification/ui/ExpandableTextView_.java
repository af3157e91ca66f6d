/*
 * Subclass that wires ExpandableTextView into the AndroidAnnotations view-change callbacks. The
 * constructor registers the view on its own notifier, onFinishInflate fires that notifier once,
 * and onViewChanged installs the expand interpolator and queues a redo of styling, clickable spans
 * and truncation from the stored fields.
 */
package de.tellero.carnet.app.notification.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ExpandableTextView_ extends ExpandableTextView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExpandableTextView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view's own notifier is swapped in only for the registration and the previous one is
        // put back, so the listener is tied to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // Guard so that the setup runs once even if onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Like {@link View#findViewById(int)}
     * but cast to the right type and prevents casting warnings.
     *
     * @param id The id of the view to find.
     */
    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        expandInterpolator = new AccelerateDecelerateInterpolator();
        // Posted so that it runs on a later pass of the UI thread, when a layout may exist;
        // performTruncate does nothing without one.
        post(new Runnable() {
            @Override
            public void run() {
                applyStyle(completeTxt, headerTxt, messageTxt);
                if (inAppNotification != null)
                    applyMessageClickableSpans(inAppNotification);
                performTruncate(maximumNumberOfLines, showExpandButton);
            }
        });
    }

}
