/*
 * Inflates the checkbox row layout once, binds the three child views and applies the attribute
 * state to them. Only the attribute constructor exists, so instances come from XML inflation,
 * where onFinishInflate drives inflation and then binding through this instance's
 * OnViewChangedNotifier.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.utils.L;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class CheckboxItemView_ extends CheckboxItemView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CheckboxItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Swaps in this instance's notifier just long enough to register the view with it, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_checkbox_item, this);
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
        label = (TextView) hasViews.internalFindViewById(R.id.tvLabel);
        ivIcon = (ImageView) hasViews.internalFindViewById(R.id.simpleCheckBox);
        imgStartImage = (ImageView) hasViews.internalFindViewById(R.id.imgStartImage);
        // Text size and color from the attributes are applied now that the label exists.
        textAttributes.applyAttributes(label);
        // The leading image starts hidden and appears only after setImageResource.
        imgStartImage.setVisibility(View.GONE);

        // A positive id sets the label. The -1 default only logs a warning and leaves the label as
        // the layout defines it.
        if (labelResourceId > 0) {
            label.setText(getContext().getText(labelResourceId));
        } else {
            L.w("No label text defined for CheckBox!");
        }
        // Syncs the icon with the checked attribute without going through setChecked, so the
        // callback, not yet set at this point, is not called.
        ivIcon.setSelected(isChecked);
    }

}
