/*
 * Adds layout inflation and click binding to TutorialItemView through the AndroidAnnotations view
 * API. The constructor registers this view with its own notifier. onFinishInflate later inflates
 * the item layout into the view and fires that notifier, which calls onViewChanged. That call
 * wires the llopenTutorial row to start the onboarding tutorial.
 */
package de.tellero.carnet.app.help;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class TutorialItemView_ extends TutorialItemView implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the item layout a second time if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TutorialItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.help_tutorial_item_view, this);
            // Must follow the inflate call, because onViewChanged looks up child views that exist
            // only after it.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_() {
        // Swaps in this view's notifier just long enough to register the listener on it, then
        // restores the previous one so other views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view = hasViews.internalFindViewById(R.id.llopenTutorial);
        // A layout without the llopenTutorial id leaves the item with no click action instead of
        // failing.
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public final void onClick(View view) {
                    TutorialItemView_.startOnboardingTutorial();
                }
            });
        }
    }
}
