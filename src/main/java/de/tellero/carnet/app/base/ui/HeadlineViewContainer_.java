/*
 * Inflates the container layout into itself and binds its parts. The constructor registers this
 * object with its own notifier, and the first onFinishInflate inflates the layout and fires it.
 * onViewChanged then looks up the headline view, the inner container and the divider, copies the
 * headline attribute into the headline view and sets a vertical orientation.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * headline container view
 */

public class HeadlineViewContainer_
    extends HeadlineViewContainer
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HeadlineViewContainer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This view's notifier sits in the static slot only for the registration, and the previous
        // one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_headline_container, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterHidesVisibleType"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        headlineView = ((HeadlineView) hasViews.internalFindViewById(R.id.tvHeadlineView));
        viewContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.llViewContainer));
        dividerView = hasViews.internalFindViewById(R.id.divider);

        // Skipped when the attribute is absent, so setText is never given null here.
        if (headline != null) {
            headlineView.setText(headline);
        }

        setOrientation(VERTICAL);
    }

}
