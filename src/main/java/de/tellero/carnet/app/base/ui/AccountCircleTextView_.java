/*
 * Extends AccountCircleTextView and hooks it to the AndroidAnnotations view-change notifier.
 * Construction registers this view as a listener, and the first onFinishInflate notifies it.
 * onViewChanged then centers the text.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class AccountCircleTextView_
    extends AccountCircleTextView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AccountCircleTextView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // Swaps in this view's own notifier only while registering, then restores the previous one
        // so other views under construction are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

    }

    @Override
    public void onFinishInflate() {
        // Guard so the notification, and with it setGravity, runs once even if onFinishInflate is
        // called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the annotation API look up child views by id.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        setGravity(Gravity.CENTER);
    }

}
