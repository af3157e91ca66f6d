/*
 * Subclass that inflates view_no_permissions_box into the box, binds its four view fields and then
 * calls viewsCreated. Boxes created in code come from build(), which calls onFinishInflate itself
 * because no layout inflater does. Boxes inflated from XML get that call from the framework. Both
 * constructors register the instance with its own OnViewChangedNotifier, which onFinishInflate
 * fires once the layout exists.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class NoPermissionBoxView_
        extends NoPermissionBoxView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static NoPermissionBoxView build(Context context, NoPermissionBoxView.UsageContext usageContext) {
        NoPermissionBoxView_ instance = new NoPermissionBoxView_(context, usageContext);
        instance.onFinishInflate();
        return instance;
    }

    private NoPermissionBoxView_(Context context, UsageContext usageContext) {
        super(context, usageContext);
        init_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public NoPermissionBoxView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation and view binding happen only once, even if onFinishInflate is
        // called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_no_permissions_box, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier just long enough to register the listener, then restores
        // the previous one so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        searchNoPermissionBoxLayout = hasViews.internalFindViewById(R.id.searchNoPermissionBoxLayout);
        tvNoPermissionHeadline = hasViews.internalFindViewById(R.id.tvNoPermissionHeadline);
        tvNoPermissionContent = hasViews.internalFindViewById(R.id.tvNoPermissionContent);
        btnNoPermissionSettings = hasViews.internalFindViewById(R.id.btnNoPermissionSettings);

        viewsCreated();
    }

}
