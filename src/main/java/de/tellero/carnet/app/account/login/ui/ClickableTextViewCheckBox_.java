/*
 * Subclass that inflates the check-box layout, binds the label, clickable label and icon, and then
 * calls initCheckBoxItemView. The constructor takes an AttributeSet, so Android builds it from XML
 * and calls onFinishInflate afterwards. That is when the views exist for the label, checked state
 * and text size read from the attributes.
 */
package de.tellero.carnet.app.account.login.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ClickableTextViewCheckBox_ extends ClickableTextViewCheckBox implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ClickableTextViewCheckBox_(Context context, AttributeSet attrs) {
        // The superclass reads the styled attributes here, before any child view exists, and keeps
        // them for initCheckBoxItemView.
        super(context, attrs);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_clickable_text_view_check_box, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvLabel = hasViews.internalFindViewById(R.id.tvLabel);
        clickLabel = hasViews.internalFindViewById(R.id.tvClickLabel);
        ivIcon = hasViews.internalFindViewById(R.id.simpleCheckBox);

        // Must run after the lookups because it dereferences all three views; it applies the
        // checked state from XML without firing the callback.
        initCheckBoxItemView();
    }
}
