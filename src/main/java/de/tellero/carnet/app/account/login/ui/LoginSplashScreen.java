/*
 * A splash view that switches from a connecting hint to the vehicle's image and name.
 * setConnectingState shows only the hint. setDataLoadingState, for a concrete vehicle, hides
 * everything, fills the labels and asks imageManager to load the image into target. Each target
 * callback (loaded, failed or demo drawable) ends in the same reveal, which shows the image and
 * labels and starts the scale and slide animations. The child views and imageManager are assigned
 * outside this class.
 */
package de.tellero.carnet.app.account.login.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.renderservice.ImageManager;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;

public class LoginSplashScreen extends RelativeLayout {

    ImageView imgBrandLogo;
    TextView tvConnecting;
    TextView tvConnectingVehicle;
    TextView tvVehicleName;
    ImageView imgVehicle;
    ImageManager imageManager;

    /**
     * A non-static inner class that adds a demo-mode hook to the Glide target, so a drawable
     * resource can be delivered without a Glide load.
     */
    public abstract class SpecialTarget<Z> extends SimpleTarget<Z> {
        public abstract void onDemoModeDrawable(int drawableId);
    }

    /**
     * One target instance is kept in a field and reused for every load.
     */
    private SpecialTarget<Bitmap> target = new SpecialTarget<Bitmap>() {
        @Override
        public final void onResourceReady(Bitmap image, GlideAnimation<? super Bitmap> glideAnimation) {
            imgVehicle.setImageBitmap(image);
            setVisibility();
        }

        @Override
        public final void onLoadFailed(Exception e, Drawable fallbackDrawable) {
            imgVehicle.setImageDrawable(fallbackDrawable);
            setVisibility();
        }

        // Circumventing GLIDE to use Demo Mode images
        @Override
        public final void onDemoModeDrawable(int drawableId) {
            imgVehicle.setImageResource(drawableId);
            setVisibility();
        }

        // All three callbacks end here, so the labels are shown only once some image is in place.
        private void setVisibility() {
            tvConnecting.setVisibility(GONE);
            tvConnectingVehicle.setVisibility(VISIBLE);
            tvVehicleName.setVisibility(VISIBLE);
            imgVehicle.setVisibility(VISIBLE);
            // finally we let the car grow and move the car name under the car image
            imgVehicle.startAnimation(scaleUpAnimation);
            tvConnectingVehicle.startAnimation(translateDownAnimation);
            tvVehicleName.startAnimation(translateDownAnimation);
        }
    };

    /**
     * Field initializers run in the constructor after super(), so getContext() is usable here. The
     * target above is initialized first but reads these animations only when a callback fires.
     */
    private Animation scaleUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_up);
    private Animation translateDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.translate_down);

    public LoginSplashScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the connecting hint and hides the vehicle image and labels.
     */
    public void setConnectingState(boolean applyAppLogoAnimation) {
        tvConnecting.setVisibility(View.VISIBLE);
        tvConnectingVehicle.setVisibility(View.GONE);
        tvVehicleName.setVisibility(View.GONE);
        imgVehicle.setVisibility(View.GONE);
    }

    public final void setDataLoadingState(VehicleMetadata vehicleMetaData) {
        // For a vehicle that is not concrete nothing changes, and the connecting hint stays
        // visible.
        if (vehicleMetaData.isConcreteVehicle()) {
            // The labels stay hidden until the target callback reveals them with the image.
            tvConnecting.setVisibility(View.GONE);
            tvConnectingVehicle.setVisibility(View.GONE);
            tvVehicleName.setVisibility(View.GONE);
            tvConnectingVehicle.setText(
                    getContext().getString(R.string.Login_Label_Process_Vehicledata));
            tvVehicleName.setText(vehicleMetaData.getAlias(getContext()));
            imageManager.loadImageIntoTargetWithDefault(getContext(), target, vehicleMetaData, R.drawable.car_default_vehicle_30);
        }
    }
}
