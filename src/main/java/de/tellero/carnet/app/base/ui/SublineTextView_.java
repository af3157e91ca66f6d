/*
 * Binds the subline text view. The constructor registers this view with its own notifier. The
 * first onFinishInflate inflates the subline layout into it and fires that notifier. onViewChanged
 * then assigns the value, caption and divider views and calls init.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class SublineTextView_ extends SublineTextView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SublineTextView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The notifier is swapped only around the registration and then restored, so this view's
        // notifier receives just this listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // Inflating only once prevents duplicate child views when the method is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_subline_text_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        tvSubTitle = (TextView) hasViews.internalFindViewById(R.id.tvSubTitle);
        tvSubLabel = (TextView) hasViews.internalFindViewById(R.id.tvSubLabel);
        dividerView = (DividerView) hasViews.internalFindViewById(R.id.dividerBottom);
        // Runs after the lookups because init dereferences the text views; it uses the attributes
        // captured in the base constructor.
        init();
    }
}
