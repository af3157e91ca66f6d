/*
 * Shows a panel with the current vehicle's picture. build constructs the view, and its init_
 * registers the view as a listener and fetches the data-sync and image managers; build then calls
 * onFinishInflate, which inflates the layout once. The resulting notification runs onViewChanged,
 * which binds the two image views and the text container. It picks the background by whether the
 * vehicle model is a Cupra model, and it waits until the first global layout pass to load the
 * splash image. Both managers are fetched in the constructor, before the inflation that triggers
 * onViewChanged.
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

public final class PoiOnlyView_
        extends PoiOnlyView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so repeated calls add the layout and notify listeners only
     * once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static PoiOnlyView build(Context context) {
        PoiOnlyView_ instance = new PoiOnlyView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private PoiOnlyView_(Context context) {
        super(context);
        init_();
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

    @SuppressWarnings({
            "unchecked", "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageView = (ImageView) hasViews.internalFindViewById(R.id.imageView);
        ivBack = (ImageView) hasViews.internalFindViewById(R.id.ivBackgroundCar);
        textContainer = (LinearLayout) hasViews.internalFindViewById(R.id.textContainer);
        {
            // The metadata is read here, when the views are bound, and held in a final local. The
            // layout listener below therefore loads the image for the vehicle that was current at
            // this moment.
            final VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
            if (metadata.getVehicleModel().isCupraModel()) {
                ivBack.setImageResource(R.drawable.bg_wob_car_cupra);
            } else {
                ivBack.setImageResource(R.drawable.bg_wob_car_2);
            }
            ViewTreeObserver vto = getViewTreeObserver();
            // The image load waits for the first global layout callback, and the listener then
            // removes itself, so the load runs a single time and not on every later layout pass.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    imageManager.loadImageIntoViewWithDefault(imageView, imageManager.getImageUrl(metadata, VehicleImageType.SPLASH), VehicleModel.ImageSuffix.SUFFIX_20, R.drawable.bg_default_vehicle_c00);
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        // The text container is made visible whatever the vehicle, overriding any visibility the
        // layout gives it.
        textContainer.setVisibility(View.VISIBLE);
    }

    private void init_() {
        // Registration goes to this view's notifier while it is swapped in; restoring the previous
        // notifier afterwards leaves outer views unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        imageManager = ImageManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

}
