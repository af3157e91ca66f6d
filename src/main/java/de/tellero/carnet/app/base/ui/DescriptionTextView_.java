/*
 * Inflates the description layout into DescriptionTextView on the first onFinishInflate and then
 * binds the child view. The constructor registers this view as a listener on its own notifier, and
 * onFinishInflate inflates the layout and notifies. onViewChanged then looks up
 * descriptionTextView and applies the attributes read by the parent constructor.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class DescriptionTextView_ extends DescriptionTextView
    implements
        HasViews,
        OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DescriptionTextView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration happens while this view's notifier is current, so the later
        // notifyViewChanged reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            // Setting the flag first means repeated onFinishInflate calls never inflate a second
            // copy of the layout.
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_description, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        descriptionTextView = (TextView) hasViews.internalFindViewById(R.id.descriptionTextView);
        // Attributes stored at construction take effect only here, once the child exists.
        textAttributes.applyAttributes(descriptionTextView);
    }

}
