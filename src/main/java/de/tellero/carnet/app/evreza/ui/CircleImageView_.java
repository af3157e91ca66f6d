/*
 * Inflates the circular image layout into a CircleImageView, binds its icon and circle container,
 * and applies the icon id and sizes read by the parent constructor. Only an XML-based constructor
 * exists, so inflation happens when the framework calls onFinishInflate. That call then fires the
 * notifier that runs onViewChanged.
 */
package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class CircleImageView_ extends CircleImageView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CircleImageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registration goes to this view's own notifier, and the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_circular_image_view, this);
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
        ivIcon = hasViews.internalFindViewById(R.id.ivIcon);
        cirleLL = hasViews.internalFindViewById(R.id.cirleLL);

        // Ids of 0 or below, including the -1 default, leave the layout's own image.
        if (iconResId > 0) {
            ivIcon.setImageResource(iconResId);
        }

        ViewGroup.LayoutParams lp;
        // Both views are made square. The casts need each view's parent to be a LinearLayout, or
        // they throw ClassCastException.
        lp = ivIcon.getLayoutParams();
        ((LinearLayout.LayoutParams) lp).width = imageSize;
        ((LinearLayout.LayoutParams) lp).height = imageSize;
        ivIcon.setLayoutParams(lp);

        lp = cirleLL.getLayoutParams();
        ((LinearLayout.LayoutParams) lp).width = circleSize;
        ((LinearLayout.LayoutParams) lp).height = circleSize;
        cirleLL.setLayoutParams(lp);
    }
}
