/*
 * Subclass of BadgeListItem that inflates its layout into itself, binds the child views and then
 * runs init(). Construction sets the text colours and registers the view with its own notifier.
 * onFinishInflate inflates once and fires that notifier, which calls onViewChanged. Views created
 * in code go through build(), which calls onFinishInflate itself.
 */
package de.tellero.carnet.app.evreza.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class BadgeListItem_ extends BadgeListItem implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private BadgeListItem_(Context context) {
        super(context);
        init_();
    }

    public BadgeListItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view made in code is never inflated from XML, so build() triggers the inflation and
     * binding that XML inflation would otherwise cause.
     */
    public static BadgeListItem build(Context context) {
        BadgeListItem_ instance = new BadgeListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes repeated calls inflate and bind only once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_list_item_badge, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this view's notifier makes the registration land on it. Restoring the
        // previous notifier afterwards leaves an enclosing view's notifier intact.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        textColorDisabled = ContextCompat.getColor(getContext(), R.color.grey300);
        textColorEnabled = ContextCompat.getColor(getContext(), R.color.blue600);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        text = hasViews.internalFindViewById(R.id.text);
        tvBadge = hasViews.internalFindViewById(R.id.tvBadge);
        divider = hasViews.internalFindViewById(R.id.divider);
        ivIconEnd = hasViews.internalFindViewById(R.id.ivIconEnd);
        ivIconStart = hasViews.internalFindViewById(R.id.ivIconStart);
        ivIconExclamation = hasViews.internalFindViewById(R.id.ivIconExclamation);
        badgeContainer = hasViews.internalFindViewById(R.id.badgeContainer);
        init();
    }
}
