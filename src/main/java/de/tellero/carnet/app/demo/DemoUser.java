/*
 * A user on a demo stage who always counts as logged in, with a profile named from a string
 * resource and a fixed MBB user id. Its vehicle helpers match entries by model code.
 */
package de.tellero.carnet.app.demo;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.model.StageType;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;

import java.util.List;

public final class DemoUser extends User {
    DemoUser(Context context) {
        super();
        setStage(new Stage(StageType.DEMO));
        final DemoUserProfile demoUserProfile = new DemoUserProfile(context.getString(R.string.Login_Item_Demo_Account));
        setUserProfile(demoUserProfile);
    }

    /**
     * Sets each vehicle with a matching model code active and every other one inactive, so several
     * can end up active if they share the model code.
     */
    public final void markVehicleActive(final VehicleMetadata vehicles) {
        final List<VehicleMetadata> vehicleList = userVehicles.getVehicles();
        for (VehicleMetadata vehicle : vehicleList) {
            if (vehicle.isSameModelCode(vehicles))
                vehicle.setActiveVehicle(true);
            else
                vehicle.setActiveVehicle(false);
        }
    }

    /**
     * Replaces only the first vehicle with the same model code; if none matches, the list is left
     * unchanged.
     */
    public final void findAndReplaceVehicleMetadata(final VehicleMetadata vehicleMetadata) {
        final List<VehicleMetadata> vehicles = userVehicles.getVehicles();
        int indexOfVehicle = -1;
        for (int i = 0; i < vehicles.size(); i++) {
            if (vehicles.get(i).isSameModelCode(vehicleMetadata)) {
                indexOfVehicle = i;
                break;
            }
        }

        if (indexOfVehicle != -1)
            vehicles.set(indexOfVehicle, vehicleMetadata);
    }

    @Override
    public final void logout() {
        for (final VehicleMetadata vehicle : userVehicles.getVehicles()) {
            vehicle.setActiveVehicle(false);
        }
    }

    @Override
    public final String getMbbUserId() {
        return "demo";
    }

    @Override
    public final boolean isLoggedIn() {
        return true;
    }
}
