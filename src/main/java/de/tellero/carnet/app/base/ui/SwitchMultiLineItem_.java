/*
 * Inflates the switch row layout into the item itself, binds its child views, then applies the
 * attributes the parent constructor read. The constructor registers the item with a notifier of
 * its own. onFinishInflate inflates the layout once and fires that notifier, which calls
 * onViewChanged to bind the views and run the setup.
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

public class SwitchMultiLineItem_ extends SwitchMultiLineItem
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout a second time if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_
            = new OnViewChangedNotifier();

    public SwitchMultiLineItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_switch_multi_line, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_() {
        // Swaps in this item's notifier so the registration lands on it, then restores the
        // previous notifier so other views keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
                onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        headline = hasViews.internalFindViewById(R.id.headline);
        textLine1 = hasViews.internalFindViewById(R.id.textLine1);
        textLine2 = hasViews.internalFindViewById(R.id.textLine2);
        tvSpeedValue = hasViews.internalFindViewById(R.id.tvSpeedValue);

        toggleSwitch = hasViews.internalFindViewById(R.id.switchToggle);
        divider = hasViews.internalFindViewById(R.id.divider);
        iconLine1 = hasViews.internalFindViewById(R.id.iconLine1);

        // Runs only after every view is bound, because the toggle, divider and read-only calls use
        // them. setReadOnly comes after the enabled state is set, so an enabled toggle on a
        // read-only row ends up disabled.
        setupToggleButton();

        // A hidden divider is INVISIBLE rather than GONE, so it still takes up its space.
        divider.setVisibility(showDivider ? VISIBLE : INVISIBLE);
        divider.setIndentDivider(indentDivider);

        setReadOnly(readOnly);

        textLine1.setMaxLines(maxLinesTextLine1);
    }
}
