/*
 * Extends DividerView with the AndroidAnnotations view-change hooks so the stored divider colour
 * is applied as the background once the view has finished inflating, either from XML or through
 * build.
 */
package de.tellero.carnet.app.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class DividerView_ extends DividerView implements HasViews, OnViewChangedListener {

    /**
     * Makes the notifier fire only on the first onFinishInflate call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DividerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private DividerView_(Context context) {
        super(context);
        init_();
    }

    private void init_() {

        // Swaps in this view's notifier so the listener registration lands on it, then restores
        // the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * The alternative way to build your view. But the autowired views
     * will not be injected.
     *
     * @return the build view instance
     */
    public static DividerView build(Context context) {
        DividerView_ instance = new DividerView_(context);
        // Calls onFinishInflate by hand since no inflater does; background was never read from
        // attributes here, so it stays 0, which gives a transparent background.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        setBackgroundColor(background);
    }
}
