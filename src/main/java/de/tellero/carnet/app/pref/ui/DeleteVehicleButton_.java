/*
 * Wires up DeleteVehicleButton. Its constructor assigns the five manager fields from their
 * getInstance_ factories and registers for view-changed notification. The first onFinishInflate
 * fires that notification, and onViewChanged then sets the button as its own click listener.
 */
package de.tellero.carnet.app.pref.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.tellero.carnet.app.account.permissions.invitation.InvitationManager_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.pref.VehiclePropertiesManager_;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class DeleteVehicleButton_
    extends DeleteVehicleButton
    implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DeleteVehicleButton_(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The static notifier is swapped for this instance's own so that the register call below
        // attaches to it. The previous notifier is restored at the end, so other views under
        // construction are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        demonstrator = Demonstrator_.getInstance_(getContext());
        vehiclePropertiesManager = VehiclePropertiesManager_.getInstance_(getContext());
        invitationManager = InvitationManager_.getInstance_(getContext());
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag ensures the notification, and with it the listener setup, happens only on the
        // first onFinishInflate call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    public<T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        setOnClickListener(this);
    }

}
