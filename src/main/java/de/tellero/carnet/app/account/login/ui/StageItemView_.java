/*
 * Creates a StageItemView whose layout is added and whose stageName field is bound straight away.
 * The private constructor registers the view with its own notifier. build then calls
 * onFinishInflate directly, because a view created in code is not inflated from XML, so the layout
 * is added and onViewChanged binds stageName before the view is returned.
 */
package de.tellero.carnet.app.account.login.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StageItemView_ extends StageItemView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private StageItemView_(Context context) {
        super(context);
        OnViewChangedNotifier notifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(notifier);
    }

    public static StageItemView build(Context context) {
        StageItemView_ instance_ = new StageItemView_(context);
        // This call is what makes stageName usable for callers as soon as build returns.
        instance_.onFinishInflate();
        return instance_;
    }

    public final void onFinishInflate() {
        // The flag makes sure the layout is added only once, even if the framework calls
        // onFinishInflate again.
        if (!this.alreadyInflated_) {
            this.alreadyInflated_ = true;
            inflate(getContext(), R.layout.a_view_list_item_stage, this);
            this.onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override // org.androidannotations.api.view.HasViews
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public final void onViewChanged(HasViews hasViews) {
        this.stageName = (TextView) hasViews.internalFindViewById(R.id.stageName);
    }
}
