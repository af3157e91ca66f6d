/*
 * Subclass that supplies the parent's two collaborators through their getInstance_ factories,
 * inflates the vehicle permissions layout once and wires the become-primary-user button. A click
 * either posts an in-app demo-mode notification and stops, or records an enrollment analytics
 * event, starts enrollment for the current user and vehicle, and posts an event on the default
 * EventBus to show the enrollment fragment. As in the other views here, the constructor registers
 * with this view's notifier, and onFinishInflate triggers onViewChanged after inflating.
 */
package de.tellero.carnet.app.pref.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.EnrollmentMainFragment;
import de.tellero.carnet.app.account.enrollment.EnrollmentMainFragment_;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.notification.event.InAppNotification;
import de.tellero.carnet.app.pref.VehiclePropertiesManager;
import de.tellero.carnet.app.pref.VehiclePropertiesManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public class VehiclePermissionsOptionsView_
        extends VehiclePermissionsOptionsView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VehiclePermissionsOptionsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Collaborators are assigned in the constructor, before inflation, so they are set before
        // any click can reach the listener.
        demonstrator = Demonstrator_.getInstance_(getContext());
        vehiclePropertiesManager = VehiclePropertiesManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_vehicle_properties_vehicle_permissions, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {

        View btnBecomePrimaryUserView = hasViews.internalFindViewById(R.id.btnBecomePrimaryUser);
        // If the layout has no such button, no listener is attached and nothing in this view
        // responds to clicks.
        if (btnBecomePrimaryUserView != null) {
            btnBecomePrimaryUserView.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    VehiclePermissionsOptionsView optionsView = VehiclePermissionsOptionsView_.this;
                    // In demo mode the click only shows the notification; analytics, enrollment
                    // and navigation are all skipped.
                    if (optionsView.demonstrator.isInDemoMode()) {
                        InAppNotification.create(R.string.MSG_Short_DemoMode, R.string.MSG_Long_DemoMode).post();
                        return;
                    }
                    VehiclePropertiesManager propertiesManager = optionsView.vehiclePropertiesManager;
                    // The analytics event fires first, then enrollment starts, and only then is
                    // the fragment shown.
                    propertiesManager.analyticsManager.fireEnrollmentEvent();
                    propertiesManager.vehicleEnrollmentManager.startEnrollmentProcessForActualUserAndVehicle();
                    EnrollmentMainFragment fragment = EnrollmentMainFragment_.builder().startType(1).build();
                    // The fragment travels with its TAG so the receiver of the event can identify
                    // it.
                    Main.ShowFragmentEvent event = new Main.ShowFragmentEvent(fragment, EnrollmentMainFragment.TAG);
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

}
