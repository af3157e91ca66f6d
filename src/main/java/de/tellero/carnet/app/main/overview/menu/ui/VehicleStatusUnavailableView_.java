/*
 * Builds a panel that inflates one layout once, hides its text container and shows a vehicle
 * picture over a background image. build() runs the constructor, whose init_ registers the view
 * and fetches the data-sync and image managers. build() then calls onFinishInflate, which inflates
 * the layout and triggers onViewChanged. With vehicle metadata, the picture is loaded by URL after
 * the first layout pass; without it, default drawables are set at once.
 */
package de.tellero.carnet.app.main.overview.menu.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.renderservice.ImageManager_;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleImageType;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleModel;
import de.tellero.carnet.app.sync.DataSyncManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleStatusUnavailableView_ 
    extends VehicleStatusUnavailableView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation so repeated onFinishInflate calls inflate and bind only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private VehicleStatusUnavailableView_(Context context) {
        super(context);
        init_();
    }

    public static VehicleStatusUnavailableView build(Context context) {
        VehicleStatusUnavailableView_ instance = new VehicleStatusUnavailableView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_menu_rvs_unavailable, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier current while registering, then restores the previous one for
        // any enclosing view.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        imageManager = ImageManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.imageView));
        ivBack = ((ImageView) hasViews.internalFindViewById(R.id.ivBackgroundCar));
        textContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.textContainer));
        // The text container is hidden on every binding, whatever the metadata.
        textContainer.setVisibility(View.GONE);
        final VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
        // No metadata: both images get local default drawables and no layout listener is added, so
        // the image manager loads nothing.
        if (metadata == null) {
            ivBack.setImageResource(R.drawable.bg_wob_car_2);
            imageView.setImageResource(R.drawable.bg_default_vehicle_c00);
            return;
        }
        // The background drawable depends only on the model check; the picture itself still comes
        // from the image manager.
        ivBack.setImageResource(metadata.getVehicleModel().isCupraModel() ?R.drawable.bg_wob_car_cupra: R.drawable.bg_wob_car_2);
        // The load waits for the first global layout, when the image view has been measured; the
        // listener removes itself after one call, so the load runs once per binding.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {


            @Override
            public void onGlobalLayout() {
                // Loads the splash image URL for this metadata with suffix SUFFIX_20 and falls
                // back to the default vehicle drawable; metadata is final so the listener can
                // capture it.
                imageManager.loadImageIntoViewWithDefault(imageView, imageManager.getImageUrl(metadata, VehicleImageType.SPLASH), VehicleModel.ImageSuffix.SUFFIX_20, R.drawable.bg_default_vehicle_c00);
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }


        }
        );
    }

}
