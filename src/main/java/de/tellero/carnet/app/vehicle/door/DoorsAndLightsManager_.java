/*
 * Connects DoorsAndLightsManager to the Android views. The constructor stores the context, copies
 * it into the parent's context field and registers with OnViewChangedNotifier. onViewChanged later
 * finds doorsAndLightsFrameLayout by id, so that field stays null until a view hierarchy notifies
 * its listeners.
 */
package de.tellero.carnet.app.vehicle.door;

import android.content.Context;
import android.widget.FrameLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DoorsAndLightsManager_ extends DoorsAndLightsManager
        implements OnViewChangedListener {

    private Context context_;

    private Object rootFragment_;


    public DoorsAndLightsManager_(Context context) {
        context_ = context;
        rootFragment_ = null;
        init_();
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.context = context_;
    }


    @Override
    public final void onViewChanged(HasViews hasViews) {
        doorsAndLightsFrameLayout = (FrameLayout) hasViews.internalFindViewById(R.id.doorsAndLightsFrameLayout);
    }

}
