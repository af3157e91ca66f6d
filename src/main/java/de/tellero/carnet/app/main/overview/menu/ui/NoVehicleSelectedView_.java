/*
 * Creates the no-vehicle-selected panel through build, which constructs the view and then calls
 * onFinishInflate to inflate its layout once. Nothing registers with the notifier, so the
 * inflation binds no fields or click handlers. The notifyViewChanged call therefore has no
 * listener to run.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NoVehicleSelectedView_
        extends NoVehicleSelectedView
        implements HasViews {

    /**
     * Set on the first onFinishInflate, so later calls do not add the layout a second time but
     * still reach the superclass method.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static NoVehicleSelectedView build(Context context) {
        NoVehicleSelectedView_ instance = new NoVehicleSelectedView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private NoVehicleSelectedView_(Context context) {
        super(context);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_menu_rvs_no_vehicle_selected, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({
            "unchecked", "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_() {
        // The notifier is swapped in and restored straight away, with no registration in between,
        // so the previous notifier stays in effect.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

}
