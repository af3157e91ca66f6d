/*
 * Builds the guest-user card. build() constructs the view and runs onFinishInflate, which inflates
 * view_menu_rvs_guest_user and triggers onViewChanged. onViewChanged binds the child views and
 * wires the continue button. That button starts enrollment for the current user and vehicle and
 * then asks, through the EventBus, for the enrollment screen. Finally the images and the continue
 * block are filled from the current vehicle's metadata.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public final class GuestUserView_
        extends GuestUserView
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private boolean alreadyInflated_ = false;

    private GuestUserView_(Context context) {
        super(context);
        init_();
    }

    public static GuestUserView build(Context context) {
        GuestUserView_ instance = new GuestUserView_(context);
        // Views created in code get no onFinishInflate call from an inflater, so the inflation and
        // binding must be triggered here.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_menu_rvs_guest_user, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier onViewChangedNotifier_previous = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        vehicleEnrollmentManager = VehicleEnrollmentManager_.getInstance_(getContext());
        imageManager = ImageManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_previous);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivVehicleFront = (ImageView) hasViews.internalFindViewById(R.id.ivVehicleFront);
        llContinueOwnerVerification = (LinearLayout) hasViews.internalFindViewById(R.id.llContinueOwnerVerification);
        // The field ivBack is bound to the layout's ivBackgroundCar id.
        ivBack = (ImageView) hasViews.internalFindViewById(R.id.ivBackgroundCar);
        View view_btnContinue = hasViews.internalFindViewById(R.id.btnContinue);
        if (view_btnContinue != null) {
            view_btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Enrollment is started in the manager before the fragment is shown. This
                    // entry point passes startType 1, whereas NoVehicleAvailableView passes 2.
                    vehicleEnrollmentManager.startEnrollmentProcessForActualUserAndVehicle();
                    EnrollmentMainFragment fragment = EnrollmentMainFragment_
                            .builder()
                            .startType(1).build();
                    EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, EnrollmentMainFragment.TAG));
                }
            });
        }
        setOrientation(LinearLayout.VERTICAL);
        // Requires a current vehicle. When its metadata is not valid, the images and the continue
        // block keep the layout's defaults.
        VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
        if (metadata.isValid()) {
            String imageURL = imageManager.getImageUrl(metadata, VehicleImageType.WOB);
            imageManager
                    .loadImageIntoViewWithDefault(ivVehicleFront,
                            imageURL,
                            VehicleModel.ImageSuffix.SUFFIX_30,
                            R.drawable.car_se326_fr_ghost);
            ivBack.setImageResource(R.drawable.bg_wob_car_2);
            // The continue block is shown only while enrollment is in process for this vehicle.
            llContinueOwnerVerification.setVisibility(metadata.isEnrollmentInProcess() ? VISIBLE : GONE);
        }
    }
}
