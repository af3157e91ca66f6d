/*
 * Builds the vertical list of feature descriptions shown for one vehicle. `bind` empties the child
 * container, then checks the vehicle's features in a fixed order and appends one title-and-text
 * row for each that applies, so the checks' order is the display order. The three manager fields
 * and `featureItemContainer` are filled from outside: in the shown subclass, the constructor sets
 * the managers and inflation sets the container. `bind` therefore may run only after inflation.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.features.OwnerFeature;
import de.tellero.carnet.app.base.features.VehicleHealthReportFeature;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.utils.L;

public class VehicleFeatureContainer extends LinearLayout {

    /**
     * Supplies the current user for the preferred-service-partner check in `bind`.
     */
    public AccountManager accountManager;

    /**
     * Passed unchanged into the preferred-service-partner check.
     */
    public Demonstrator demonstrator;

    /**
     * Decides the favorites row from backend support, not from vehicle metadata.
     */
    public PersonalizationManager personalizationManager;

    /**
     * Child layout that receives every feature row; it stays null until inflation sets it, so
     * `bind` needs it set first.
     */
    LinearLayout featureItemContainer;

    public VehicleFeatureContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stacks this container's own children top to bottom; the rows themselves go into
        // `featureItemContainer`.
        setOrientation(VERTICAL);
    }

    DebugPreferences_ debugPreferences;

    public final void bind(VehicleMetadata vehicleMetadata) {

        // Clearing before anything else makes a repeated `bind` replace the rows instead of
        // appending a second copy. It also leaves the list empty when the metadata is null.
        featureItemContainer.removeAllViews();

        // Null metadata only logs an error and leaves an empty list.
        if (vehicleMetadata == null) {
            L.e("Cannot bind empty vehicle metadata to VehicleFeatureContainer");
            return;
        }

        if (vehicleMetadata.getFeatureVehicleStatus().isAvailable()) {
            addVehicleFeatureItemFor(R.string.Tutorial_NewCar_Label_RVS, R.string.Tutorial_NewCar_Text_RVS);
            addVehicleFeatureItemFor(R.string.Tutorial_NewCar_Label_RVS2, R.string.Tutorial_NewCar_Text_RVS2);
        }

        if (vehicleMetadata.getFeaturePointsOfInterest().isAvailable()) {
            addVehicleFeatureItemFor(R.string.Tutorial_NewCar_Label_Ze_v2, R.string.Tutorial_NewCar_Text_Ze_v2);
        }

        if (vehicleMetadata.getFeatureSendToCloud().isAvailable()) {
            addVehicleFeatureItemFor(R.string.Tutorial_NewCar_Label_Ze_v4, R.string.Tutorial_NewCar_Text_Ze_v4);
        }

        if (vehicleMetadata.getFeatureTourImport().isAvailable()) {
            addVehicleFeatureItemFor(R.string.CarFeature_Title_Tourimport, R.string.CarFeature_Text_Tourimport);
        }

        if (vehicleMetadata.getFeatureLastParkingPosition().isAvailable()) {
            addVehicleFeatureItemFor(R.string.Tutorial_NewCar_Label_LPP, R.string.Tutorial_NewCar_Text_LPP);
        }

        if (vehicleMetadata.getFeatureLockUnlock().isAvailable()) {
            addVehicleFeatureItemFor(R.string.Tutorial_NewCar_Label_RLU, R.string.Tutorial_NewCar_Text_RLU);
        }

        if (vehicleMetadata.getFeatureEvreZa().isAvailable()) {
            addVehicleFeatureItemFor(R.string.CarFeature_Title_DKY, R.string.CarFeature_Text_DKY);
        }

        if (vehicleMetadata.getFeatureClimater().isAvailable()) {
            addVehicleFeatureItemFor(R.string.Tutorial_NewCar_Label_RPC, R.string.Tutorial_NewCar_Text_RPC);
        }

        if (vehicleMetadata.getFeatureBatteryCharging().isAvailable()) {
            addVehicleFeatureItemFor(R.string.Tutorial_NewCar_Label_RBC, R.string.Tutorial_NewCar_Text_RBC);
        }

        // The aux-heating feature can yield two rows, one for heating and one for ventilation;
        // each still requires the feature to be available.
        if (vehicleMetadata.getFeatureAuxHeating().isAvailable() && vehicleMetadata.getFeatureAuxHeating().isAuxHeating()) {
            addVehicleFeatureItemFor(R.string.Tutorial_NewCar_Label_RAH, R.string.Tutorial_NewCar_Text_RAH);
        }

        if (vehicleMetadata.getFeatureAuxHeating().isAvailable() && vehicleMetadata.getFeatureAuxHeating().isVentilation()) {
            addVehicleFeatureItemFor(R.string.CarFeature_Title_RAV, R.string.CarFeature_Text_RAV);
        }

        // The departure-timer title stays the same, and only its text changes with battery
        // charging. With charging available the row uses the `_RDT_RBC` text; otherwise it uses
        // the plain `_RDT` text.
        if (vehicleMetadata.getFeatureDepartureTimer().isAvailable()) {
            if (vehicleMetadata.getFeatureBatteryCharging().isAvailable()) {
                addVehicleFeatureItemFor(R.string.Tutorial_NewCar_Label_RDT, R.string.Tutorial_NewCar_Text_RDT_RBC);
            } else {
                addVehicleFeatureItemFor(R.string.Tutorial_NewCar_Label_RDT, R.string.Tutorial_NewCar_Text_RDT);
            }
        }

        if (vehicleMetadata.getFeatureRemoteHonkFlash().isAvailable()) {
            addVehicleFeatureItemFor(R.string.Tutorial_NewCar_Label_RHF, R.string.Tutorial_NewCar_Text_RHF);
        }

        if (vehicleMetadata.getFeatureTripStatistic().isAvailable()) {
            addVehicleFeatureItemFor(R.string.Tutorial_NewCar_Label_TripStatistic,
                    R.string.Tutorial_NewCar_Text_TripStatistic);
        }

        // The health report can add zero, one or two rows, depending on which of the two request
        // modes the available feature supports.
        VehicleHealthReportFeature vehicleHealthReportFeature = vehicleMetadata.getFeatureVehicleHealthReport();
        if (vehicleHealthReportFeature.isAvailable()) {
            if (vehicleHealthReportFeature.supportsButtonRequestVHR()) {
                addVehicleFeatureItemFor(R.string.CarFeature_Title_VHR_V1, R.string.CarFeature_Text_VHR_V1);
            }
            if (vehicleHealthReportFeature.supportsLatestHistoryVHR()) {
                addVehicleFeatureItemFor(R.string.CarFeature_Title_VHR_V2, R.string.CarFeature_Text_VHR_V2);
            }
        }

        // The favorites row depends only on the backend, so it can appear even for a vehicle with
        // no available features.
        if (personalizationManager.isFavoritesSupportedByBackend()) {
            addVehicleFeatureItemFor(R.string.Tutorial_NewCar_Label_PSO, R.string.Tutorial_NewCar_Text_PSO);
        }

        if (vehicleMetadata.getFeatureGeofenceAlert().isAvailable()) {
            addVehicleFeatureItemFor(R.string.Tutorial_NewCar_Label_Geo, R.string.Tutorial_NewCar_Text_Geo);
        }

        if (vehicleMetadata.getFeatureSpeedAlert().isAvailable()) {
            addVehicleFeatureItemFor(R.string.Tutorial_NewCar_Label_RSA, R.string.Tutorial_NewCar_Text_RSA);
        }

        if (vehicleMetadata.getFeatureAntiTheftAlert().isAvailable()) {
            addVehicleFeatureItemFor(R.string.Tutorial_NewCar_Label_Dwap, R.string.Tutorial_NewCar_Text_Dwap);
        }

        OwnerFeature featureOwnerV1 = vehicleMetadata.getFeatureOwnerV1();
        OwnerFeature featureOwnerV2 = vehicleMetadata.getFeatureOwnerV2();
        // Version 2 counts if it is available and has either a data-volume display or a portal
        // link. Version 1 counts only if it is available and has a portal link.
        boolean hasBundledConnectivityV2 = featureOwnerV2.isAvailable() && (featureOwnerV2.hasMvnoShowDataVolume() || featureOwnerV2.hasMvnoPortalLink());
        boolean hasBundledConnectivityV1 = featureOwnerV1.isAvailable() && featureOwnerV1.hasMvnoPortalLink();
        // The bundled-connectivity row needs the primary user and at least one qualifying owner
        // version. For example, a primary user with version 1 unavailable and version 2 offering
        // only a data-volume display still gets the row.
        if (vehicleMetadata.isPrimaryUser() && (hasBundledConnectivityV1 || hasBundledConnectivityV2)) {
            addVehicleFeatureItemFor(R.string.CarFeature_Title_BundledConnectivity,
                    R.string.CarFeature_Text_BundledConnectivity);
        }

        // The metadata method receives the metadata itself, the current user from `accountManager`
        // and the demonstrator, and makes the whole decision for this row.
        if (vehicleMetadata.hasPreferredServicePartnerFeature(vehicleMetadata, accountManager.getCurrentUser(), demonstrator)) {
            addVehicleFeatureItemFor(R.string.CarFeature_Title_PSP, R.string.CarFeature_Text_PSP);
        }

        // A dealer feature adds the scheduling row independently of the service-partner row above.
        if (vehicleMetadata.getFeatureDealer().isAvailable()) {
            addVehicleFeatureItemFor(R.string.CarFeature_Title_PSP_Scheduling, R.string.CarFeature_Text_PSP_Scheduling);
        }

    }

    /**
     * Builds one row through the generated builder, binds its title and text string resources, and
     * appends it below the existing rows.
     */
    private void addVehicleFeatureItemFor(int textResourceId, int infoResourceId) {

        IconTextSubLineTextItem iconTextSubLineTextItem = IconTextSubLineTextItem_.build(getContext());
        iconTextSubLineTextItem.bind(textResourceId, infoResourceId);
        featureItemContainer.addView(iconTextSubLineTextItem);

    }
}
