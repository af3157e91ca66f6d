/*
 * Builds the vehicle status card and chooses which picture it shows. build() creates the view and
 * calls onFinishInflate itself, which inflates the layout and triggers onViewChanged.
 * onViewChanged reads the current vehicle from DataSyncManager and takes one of three paths. The
 * first sets a ghost placeholder or a plain vehicle image after the next layout pass. The second
 * adds an empty-state car drawable. The third lets DoorsAndLightsManager draw the doors-and-lights
 * images into this view's frame layout.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.features.RemoteVehicleStatusFeature;
import de.tellero.carnet.app.main.overview.menu.VehicleStatusManager;
import de.tellero.carnet.app.main.overview.menu.VehicleStatusManager_;
import de.tellero.carnet.app.renderservice.ImageManager_;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleImageType;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleModel;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.LayoutUtils;
import de.tellero.carnet.app.vehicle.door.DoorsAndLightsManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DoorsAndLightsStatusView_ extends DoorsAndLightsStatusView implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private boolean alreadyInflated_ = false;

    /**
     * Private, so instances come only from build, which also performs the inflation.
     */
    private DoorsAndLightsStatusView_(Context context) {
        super(context);
        init_();
    }

    public static DoorsAndLightsStatusView build(Context context) {
        DoorsAndLightsStatusView_ instance = new DoorsAndLightsStatusView_(context);
        // Views created in code get no onFinishInflate call from a LayoutInflater. Without this
        // call the view would have no children and its view fields would stay null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_menu_vehicle_status, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier onViewChangedNotifier_previous = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Created with new, unlike the getInstance_ lookups below, so the frame layout and
        // background image assigned to it later belong to this view's own manager.
        doorsAndLightsManager = new DoorsAndLightsManager_(getContext());
        vehicleStatusManager = VehicleStatusManager_.getInstance_(getContext(), null);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        imageManager = ImageManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_previous);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageView = (ImageView) hasViews.internalFindViewById(R.id.imageView);
        doorsAndLightsFrameLayout = (FrameLayout) hasViews.internalFindViewById(R.id.doorsAndLightsFrameLayout);
        ivBackgroundCar = (ImageView) hasViews.internalFindViewById(R.id.ivBackgroundCar);
        setGravity(Gravity.CENTER);
        //Check latest status
        Vehicle currentVehicle = dataSyncManager.getCurrentVehicle();
        // An invalid status, or a vehicle for which RVS should not be shown, takes the simple
        // image path. Inside the listener the status check comes first, so a vehicle with both an
        // invalid status and RVS off gets the ghost drawable, not its WOB image.
        if (vehicleStatusManager.isStatusInvalid(currentVehicle) || !VehicleStatusManager.shouldShowRVS(currentVehicle)) {
            // The image is set on the next global layout pass rather than immediately. The
            // listener removes itself after one run, so later layouts do not load the image again.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Uses the vehicle captured above, but both conditions are evaluated again at
                    // layout time, so the branch taken here can differ from the outer check.
                    if (vehicleStatusManager.isStatusInvalid(currentVehicle)) {
                        imageView.setImageResource(R.drawable.car_se326_fr_ghost);
                    } else if (!VehicleStatusManager.shouldShowRVS(currentVehicle)) {
                        // Requests the vehicle's WOB image with the size suffix SUFFIX_30 and
                        // passes the ghost drawable as the default.
                        imageManager.loadImageIntoViewWithDefault(
                                imageView,
                                imageManager.getImageUrl(currentVehicle.getMetadata(), VehicleImageType.WOB),
                                VehicleModel.ImageSuffix.SUFFIX_30,
                                R.drawable.car_se326_fr_ghost);
                    }
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            // The manager draws into these two views, so it is given this card's instances. The
            // frame is cleared first so that overlays from an earlier bind do not remain.
            doorsAndLightsManager.doorsAndLightsFrameLayout = doorsAndLightsFrameLayout;
            doorsAndLightsManager.doorsAndLightsFrameLayout.removeAllViews();
            doorsAndLightsManager.ivBackgroundCar = ivBackgroundCar;
            // Without a usable status, RVS images or known engine type the empty-state car is shown
            boolean showEmptyState = true;
            // A null vehicle keeps the empty state. Otherwise any one of the four conditions
            // selects it. For example, a non-default model that has RVS images but whose engine
            // type is UNKNOWN still shows the empty-state car.
            if (currentVehicle != null) {
                VehicleModel vehicleModel = currentVehicle.getMetadata().getVehicleModel();
                showEmptyState = currentVehicle.getVehicleStatus().isEmpty()
                        || vehicleModel.isDefaultVehicle()
                        || !vehicleModel.hasVehicleRvsImages(doorsAndLightsManager.context)
                        || currentVehicle.getMetadata().getFeatureVehicleStatus().engineType
                        == RemoteVehicleStatusFeature.EngineType.UNKNOWN;
            }
            if (showEmptyState) {
                Drawable drawable = ContextCompat.getDrawable(doorsAndLightsManager.context,
                        R.drawable.icn_empty_state_car_c07);
                // The width fills the frame, and the height is a fixed 250 dp converted to pixels
                // for this context through LayoutUtils.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        (int) LayoutUtils.convertDPToPixel(doorsAndLightsManager.context, 250.0F));
                ImageView emptyStateImage = new ImageView(doorsAndLightsManager.context);
                emptyStateImage.setLayoutParams(params);
                emptyStateImage.setImageDrawable(drawable);
                // Lets the ImageView resize its bounds to keep the drawable's aspect ratio within
                // that 250 dp height.
                emptyStateImage.setAdjustViewBounds(true);
                doorsAndLightsManager.doorsAndLightsFrameLayout.addView(emptyStateImage);
            } else {
                // Only reached with a non-null vehicle, because a null vehicle forces the empty
                // state.
                doorsAndLightsManager.addValidBodyImage(currentVehicle);
            }
        }
    }
}
