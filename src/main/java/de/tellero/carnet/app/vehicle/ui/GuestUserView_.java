/*
 * Inflates the guest-user layout into GuestUserView and wires it up. The constructor registers the
 * view with its own notifier and gets the sync, enrollment and image manager instances, so they
 * are ready when onFinishInflate inflates the layout and notifies. onViewChanged then binds the
 * views and attaches the continue button's click handler. It also fills the vehicle image and the
 * verification row from the current vehicle's metadata.
 */
package de.tellero.carnet.app.vehicle.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.EnrollmentMainFragment;
import de.tellero.carnet.app.account.enrollment.EnrollmentMainFragment_;
import de.tellero.carnet.app.account.enrollment.VehicleEnrollmentManager_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.renderservice.ImageManager_;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleImageType;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleModel;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public class GuestUserView_ extends GuestUserView
        implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public GuestUserView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The managers are set here, before inflation, because onViewChanged reads dataSyncManager
        // and imageManager.
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        vehicleEnrollmentManager = VehicleEnrollmentManager_.getInstance_(getContext());
        imageManager = ImageManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_menu_vehicle_status_guest_user, this);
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
        ivVehicleFront = hasViews.internalFindViewById(R.id.ivVehicleFront);
        llContinueOwnerVerification = hasViews.internalFindViewById(R.id.llContinueOwnerVerification);
        View view_btnContinue = hasViews.internalFindViewById(R.id.btnContinue);
        // The button may be absent from the layout; the handler is attached only when the button
        // is found.
        if (view_btnContinue!= null) {
            view_btnContinue.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Click order: start enrollment for the current user and vehicle, then post a
                    // show-fragment event on the default EventBus for the enrollment fragment with
                    // start type 1.
                    GuestUserView_.this.vehicleEnrollmentManager.startEnrollmentProcessForActualUserAndVehicle();
                    EnrollmentMainFragment enrollmentMainFragment = EnrollmentMainFragment_.builder().startType(1).build();
                    Main.ShowFragmentEvent showFragmentEvent = new Main.ShowFragmentEvent(enrollmentMainFragment, EnrollmentMainFragment.TAG);
                    EventBus.getDefault().post(showFragmentEvent);
                }
            });
        }

        VehicleMetadata vehicleMetadata = dataSyncManager.getCurrentVehicle().getMetadata();
        // With invalid metadata, the image and the row keep their layout defaults. Otherwise the
        // WOB image URL is loaded with the empty-car drawable as default, and the row is visible
        // only while enrollment is in process.
        if (vehicleMetadata.isValid()) {
            String imageUrl = imageManager.getImageUrl(vehicleMetadata, VehicleImageType.WOB);
            imageManager.loadImageIntoViewWithDefault(ivVehicleFront, imageUrl, VehicleModel.ImageSuffix.SUFFIX_30, R.drawable.empty_car_30);

            llContinueOwnerVerification.setVisibility(vehicleMetadata.isEnrollmentInProcess()?VISIBLE:GONE);
        }
    }

}
