/*
 * Sets up the email-host button. It has no managers to fetch; it only registers for view-change
 * notification. onFinishInflate inflates the layout once and triggers onViewChanged, which binds
 * the bottom divider.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.OnViewChangedListener;

public class MoreEmailHostButton_
    extends MoreEmailHostButton
    implements org.androidannotations.api.view.HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();


    public MoreEmailHostButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // The swap still runs so this view registers only with its own notifier; the previous
        // notifier is restored afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onFinishInflate() {
        // The flag stops a repeated onFinishInflate from adding the layout's children again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_more_button_email_host, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // The divider is the only view this layout binds; the click behaviour comes from init in
        // the parent class.
        dividerBottom = ((DividerView) hasViews.internalFindViewById(R.id.dividerBottom));
    }

}
