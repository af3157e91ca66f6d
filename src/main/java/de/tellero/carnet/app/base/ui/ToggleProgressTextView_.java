/*
 * Binds ToggleProgressTextView's child views from its row layout. The constructor registers this
 * view with its own OnViewChangedNotifier, which is briefly installed as the current notifier. On
 * the first onFinishInflate the layout is inflated into this view and the notifier calls
 * onViewChanged. That method looks up the label, switch, divider, progress indicator and sub-text
 * label, then calls afterViews.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ToggleProgressTextView_
    extends ToggleProgressTextView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ToggleProgressTextView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Restores the previous notifier so registrations by other views go to their own
        // notifiers.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Creates the children as part of this view; without it every lookup would return null
            // and afterViews would fail on the first field it uses.
            inflate(getContext(), R.layout.a_view_toggle_text, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textLabel = ((TextView) hasViews.internalFindViewById(R.id.textLabel));
        toggleSwitch = ((SwitchCompat) hasViews.internalFindViewById(R.id.switchToggle));
        divider = ((DividerView) hasViews.internalFindViewById(R.id.divider));
        progressIndicatorView = ((ProgressIndicatorView) hasViews.internalFindViewById(R.id.progressBar));
        subTextLabel = ((TextView) hasViews.internalFindViewById(R.id.subTextLabel));
        // afterViews needs all five fields, so it runs only after every lookup.
        afterViews();
    }

}
