/*
 * Inflates `list_header_help` into the help list header once, from `onFinishInflate`.
 * `onViewChanged` then binds the headline label and applies the text attributes the parent
 * constructor read from XML. The notifier swap in `init_` registers this instance as the listener
 * on its own notifier.
 */
package de.tellero.carnet.app.help;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class HelpListHeader_
    extends HelpListHeader
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation if `onFinishInflate` is called more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HelpListHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's children are attached to this view, so the label can be found by id
            // afterwards.
            inflate(getContext(), R.layout.list_header_help, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        headlineLabel = ((TextView) hasViews.internalFindViewById(R.id.help_list_header));
        // The attributes were captured in the constructor, before any label existed; they can only
        // be applied here, once the label is bound.
        textAttributes.applyAttributes(headlineLabel);
    }

}
