/*
 * Builds a layered car picture inside a FrameLayout: first a background image, then a body image
 * chosen by the sunroof component, then one overlay for each component state, then extra images
 * for some multivan door layouts. Every layer is a full-width ImageView 291dp high added in order,
 * so each later layer draws over the earlier ones. The context, doorsAndLightsFrameLayout and
 * ivBackgroundCar fields must be set before addValidBodyImage is called. Overlay names join a
 * model prefix with name parts from VehicleComponentResourceResolver and are looked up as
 * drawables by name at runtime.
 */
package de.tellero.carnet.app.vehicle.door;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.features.RemoteVehicleStatusFeature;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleModel;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.LayoutUtils;
import de.tellero.carnet.app.vehicle.model.BodyStatus;
import de.tellero.carnet.app.vehicle.model.VehicleComponent;
import de.tellero.carnet.app.vehicle.model.VehicleComponentPosition;
import de.tellero.carnet.app.vehicle.model.VehicleComponentType;

import java.util.List;

public class DoorsAndLightsManager {

    public Context context;

    public FrameLayout doorsAndLightsFrameLayout;

    public ImageView ivBackgroundCar;

    /**
     * The order of addView calls sets the stacking: background, body, component overlays, then
     * multivan extras on top. Each call adds a new set of views and removes none.
     */
    public final void addValidBodyImage(Vehicle vehicle) {

        FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, (int) LayoutUtils.convertDPToPixel(context, 291));

        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bg_wob_car_1);

        // The background gets 32dp padding on every side and center-crop scaling, unlike the
        // overlays. It shares their 291dp height so the layers line up.
        ivBackgroundCar.setLayoutParams(ll);
        ivBackgroundCar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int padding = (int) LayoutUtils.convertDPToPixel(context, 32);
        ivBackgroundCar.setPadding(padding, padding, padding, padding);

        ivBackgroundCar.setImageDrawable(drawable);
        // Added first so that it stays beneath every overlay.
        doorsAndLightsFrameLayout.addView(ivBackgroundCar);

        VehicleModel vehicleModel = vehicle.getMetadata().getVehicleModel();

        BodyStatus bodyStatus = vehicle.getVehicleStatus().getBodyStatus();

        RemoteVehicleStatusFeature statusFeature = vehicle.getMetadata().getFeatureVehicleStatus();
        boolean windowSupported = statusFeature.isWindowStateSupported;
        RemoteVehicleStatusFeature.DoorLayout doorLayout = statusFeature.doorLayout;

        // it may happen that we won´t get a sunroof (this is optional), so we must look for the component
        // and provide "none" option for {@link VehicleModel#getModifiedCarModelImagePrefix(VehicleComponent)}
        VehicleComponent sunroof = bodyStatus.getComponent(VehicleComponentType.SUNROOF, VehicleComponentPosition.NONE);

        // The plain prefix names the component overlays, while the body image below uses the
        // prefix modified by the sunroof component.
        String carImgPrefix = vehicleModel.getCarModelImagePrefix();

        // The literal "car" suffix completes the body image name.
        String carWithSunroof = vehicleModel.getModifiedCarModelImagePrefix(sunroof) + "car";
        addImageToContainer(carWithSunroof);

        // Each returned part is appended to the plain prefix, in the resolver's order.
        List<String> componentResourcesNames = VehicleComponentResourceResolver.getComponentResourceNames(bodyStatus, doorLayout, windowSupported);
        for (String componentResourcesName : componentResourcesNames) {
            addImageToContainer(carImgPrefix + componentResourcesName);
        }

        // Both checks must pass. The two rear door images are then added after the component
        // overlays, so they draw over them.
        if (vehicleModel.isMultiVan(doorLayout) && (doorLayout == RemoteVehicleStatusFeature.DoorLayout.TWO_DOORS)) {

            addImageToContainer(vehicleModel.getLeftRearDoorForMultiVan());

            addImageToContainer(vehicleModel.getRightRearDoorForMultiVan());
        }

        if (vehicleModel.isIncompleteMultiVan(doorLayout)) {
            String multiVanSpecialImage = vehicleModel.getSpecialMultiVanImage(doorLayout);
            // A null name means this layout has no special image, and nothing is added.
            if (multiVanSpecialImage != null) {
                addImageToContainer(multiVanSpecialImage);
            }
        }
    }

    /**
     * Resolves the name to a drawable id through AndroidUtils.getImageResourceDefault. It then
     * wraps the drawable in a new ImageView with the same 291dp height as the background and
     * appends it to the frame layout.
     */
    private void addImageToContainer(String car) {

        Log.d("addImageToContainer", car);

        Drawable drawable = ContextCompat.getDrawable(
                context, AndroidUtils.getImageResourceDefault(context, car));

        ImageView imageView = new ImageView(context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, (int) LayoutUtils.convertDPToPixel(context, 291));

        imageView.setLayoutParams(params);
        imageView.setImageDrawable(drawable);
        // Lets the view fit its bounds to the drawable's aspect ratio.
        imageView.setAdjustViewBounds(true);
        doorsAndLightsFrameLayout.addView(imageView);
    }

}
