/*
 * Inflates the row layout into a CheckableTextView, binds its six child views and then runs
 * setupViews. During XML inflation, onFinishInflate triggers this. build creates an instance from
 * code and calls onFinishInflate itself. Binding reaches onViewChanged through an
 * OnViewChangedNotifier owned by this instance, to which init_ registers the view during
 * construction.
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

public class CheckableTextView_ extends CheckableTextView implements HasViews, OnViewChangedListener {

    /**
     * Prevents the layout from being inflated twice if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private CheckableTextView_(Context context) {
        super(context);
        init_();
    }

    public CheckableTextView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Without XML inflation nothing calls onFinishInflate, so it is called here to inflate and
     * bind before the instance is returned.
     */
    public static CheckableTextView build(Context context) {
        CheckableTextView_ instance = new CheckableTextView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_checkable_text, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Briefly makes this instance's notifier the current one so the registration lands on it,
        // then restores the previous one so other views are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All six fields must be assigned before setupViews, which dereferences them.
        textLabel = (TextView) hasViews.internalFindViewById(R.id.textLabel);
        tvDisabledHint = (TextView) hasViews.internalFindViewById(R.id.tvDisabledHint);
        toggleSwitch = (SwitchCompat) hasViews.internalFindViewById(R.id.switchToggle);
        checkbox = (ImageView) hasViews.internalFindViewById(R.id.checkbox);
        divider = (DividerView) hasViews.internalFindViewById(R.id.divider);
        tvSecondLine = (TextView) hasViews.internalFindViewById(R.id.tvSecondLine);
        setupViews();
    }

}
