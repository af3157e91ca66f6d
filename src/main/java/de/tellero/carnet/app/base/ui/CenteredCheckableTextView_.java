/*
 * Gives CenteredCheckableTextView its content. On the first onFinishInflate it inflates the
 * view_centered_checkable_text layout into itself and notifies its own notifier. That calls
 * onViewChanged, which binds six child views to the inherited fields and then runs setupViews.
 * Registration with the notifier happens in the constructor, so the listener is in place before
 * inflation finishes.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class CenteredCheckableTextView_
    extends CenteredCheckableTextView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CenteredCheckableTextView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // The previous notifier is restored right after registering, so only this view's notifier
        // holds the listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

    }

    @Override
    public void onFinishInflate() {
        // The flag keeps inflation and binding from repeating, which would add the layout's
        // children a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflation must come before notification, because onViewChanged finds the children by
            // id and would otherwise get nulls.
            inflate(getContext(), R.layout.view_centered_checkable_text, this);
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
        // Each cast assumes the view type declared in the layout; an id bound to another type
        // fails here with ClassCastException.
        textLabel = ((TextView) hasViews.internalFindViewById(R.id.textLabel));
        tvDisabledHint = ((TextView) hasViews.internalFindViewById(R.id.tvDisabledHint));
        toggleSwitch = ((SwitchCompat) hasViews.internalFindViewById(R.id.switchToggle));
        checkbox = ((ImageView) hasViews.internalFindViewById(R.id.checkbox));
        divider = ((DividerView) hasViews.internalFindViewById(R.id.divider));
        tvSecondLine = ((TextView) hasViews.internalFindViewById(R.id.tvSecondLine));
        // Runs only after all six fields are assigned, so setupViews can use them.
        setupViews();
    }

}
