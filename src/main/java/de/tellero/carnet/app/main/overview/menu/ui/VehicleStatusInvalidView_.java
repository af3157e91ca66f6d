/*
 * Creates the vertical layout and inflates its fixed layout resource once through build(). No
 * views are bound, because nothing is ever registered on this view's notifier.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleStatusInvalidView_ 
    extends VehicleStatusInvalidView
    implements HasViews
{

    /**
     * Guards inflation so repeated onFinishInflate calls inflate the layout only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private VehicleStatusInvalidView_(Context context) {
        super(context);
        init_();
    }

    public static VehicleStatusInvalidView build(Context context) {
        VehicleStatusInvalidView_ instance = new VehicleStatusInvalidView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_menu_rvs_invalid, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps the static notifier in and straight back out; with no registration in between, the
        // notifier stays empty and notifyViewChanged in onFinishInflate reaches no listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
