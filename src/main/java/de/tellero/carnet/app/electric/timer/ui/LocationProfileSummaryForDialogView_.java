/*
 * Builds the Context-only summary row in code and inflates a dialog variant of the summary layout
 * into it. The constructor is private, so build is the only way in: it creates the view and calls
 * onFinishInflate by hand, because no layout inflater does so for a view made in code. That call
 * inflates the layout once and notifies the listener registered in the constructor, which binds
 * the child views and runs the parent's setupViews.
 */
package de.tellero.carnet.app.electric.timer.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.ui.DividerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationProfileSummaryForDialogView_ extends LocationProfileSummaryForDialogView implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_;
    private final OnViewChangedNotifier onViewChangedNotifier_;

    private LocationProfileSummaryForDialogView_(final Context context) {
        super(context);
        this.alreadyInflated_ = false;
        this.onViewChangedNotifier_ = new OnViewChangedNotifier();
        // Swapping in this view's notifier before registering makes the registration land on it;
        // the old notifier is put back right after, so other views are not affected.
        final OnViewChangedNotifier replaceNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The light text colour is resolved here, before any child view exists.
        this.textColorLight = ContextCompat.getColor(this.getContext(), R.color.dialog_message_color);
        OnViewChangedNotifier.replaceNotifier(replaceNotifier);
    }

    public static LocationProfileSummaryForDialogView build(final Context context) {
        final LocationProfileSummaryForDialogView_ locationProfileSummaryForDialogView_ = new LocationProfileSummaryForDialogView_(context);
        locationProfileSummaryForDialogView_.onFinishInflate();
        return locationProfileSummaryForDialogView_;
    }

    @Override
    public final void onFinishInflate() {
        // Guards against a second inflation if onFinishInflate runs again.
        if (!this.alreadyInflated_) {
            this.alreadyInflated_ = true;
            inflate(this.getContext(), R.layout.a_view_rdt_profile_summary_for_dialog, this);
            this.onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final <T extends View> T internalFindViewById(final int id) {
        return this.findViewById(id);
    }

    @Override
    public final void onViewChanged(final HasViews hasViews) {
        this.rootView = (RelativeLayout)hasViews.internalFindViewById(R.id.rootView);
        this.textLabel = (TextView)hasViews.internalFindViewById(R.id.textLabel);
        this.checkbox = (ImageView)hasViews.internalFindViewById(R.id.checkbox);
        this.climateIcon = (ImageView)hasViews.internalFindViewById(R.id.climateIcon);
        this.chargingIcon = (ImageView)hasViews.internalFindViewById(R.id.chargingIcon);
        this.divider = (DividerView)hasViews.internalFindViewById(R.id.divider);
        // setupViews needs every field above to be set, because it touches the checkbox, the label
        // and the divider.
        this.setupViews();
    }
}
