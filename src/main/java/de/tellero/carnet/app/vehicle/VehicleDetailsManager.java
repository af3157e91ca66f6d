/*
 * Builds the grid items that show a vehicle's digital key state, and picks drawables for departure
 * timer profiles. VehicleDetailsManager_ fills the fields before use. getEvreZaStatusItems
 * relies on context and evreZaUiManager, so it needs an instance whose fields are set. Each
 * status item is a CarDetailsGridItemView built with the shared context, and some carry click
 * listeners that open ConfirmDialog popups. The listener classes in this package take the manager
 * as parent and reach that same context through it.
 */
package de.tellero.carnet.app.vehicle;

import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.cupra.connectedcar.mod2connectapp.R;

import de.ixmevex.mobilekey.util.MobileKeyHelper;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.combustion.timer.CombustionDepartureTimerManager;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.electric.timer.DepartureTimerManager;
import de.tellero.carnet.app.electric.timer.model.TimerProfile;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.splitview.content.ui.NextServiceFormatter;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.tripstatistics.TripStatisticsManager;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.Preconditions;
import de.tellero.carnet.app.vehicle.ui.CarDetailsGridItemView;
import de.tellero.carnet.app.vehicle.ui.CarDetailsGridItemView_;

import java.util.ArrayList;
import java.util.List;

public class VehicleDetailsManager {

    /**
     * Used to build item views, read strings and show dialogs; the listener classes read it
     * through their parent reference.
     */
    public Context context;

    public DebugPreferences_ debugPreferences;

    /**
     * Set at init to the VALUE_NO_DATA string.
     */
    public String noData;

    public UnitSpec unitSpec;

    public NextServiceFormatter nextServiceToString;

    public TripStatisticsManager tripStatisticsManager;

    public CombustionDepartureTimerManager combustionDepartureTimerManager;

    /**
     * Package-private, unlike the other fields; VehicleDetailsManager_ assigns it from
     * EvreZaManager.getInstance.
     */
    EvreZaManager5 evreZaUiManager;

    public DepartureTimerManager departureTimerManager;

    /**
     * Branches on the two operation flags, and isClickable picks the c03 drawable over c01.
     * Example: charging true, climatisation false and not clickable gives icn_departure_time_c01.
     * Both flags false gives the same icon as charging alone.
     */
    public static int getDepartureTimerIcon(@NonNull TimerProfile departureTimerProfile, boolean isClickable) {
        if (departureTimerProfile.isOperationCharging()) {
            if (departureTimerProfile.isOperationClimatisation()) {
                return isClickable ? R.drawable.icn_charge_clima_setting_c03 : R.drawable.icn_charge_clima_setting_c01;
            } else {
                return isClickable ? R.drawable.icn_departure_time_c03 : R.drawable.icn_departure_time_c01;
            }
        } else {
            if (departureTimerProfile.isOperationClimatisation()) {
                return isClickable ? R.drawable.icn_climate_setting_c03 : R.drawable.icn_climate_setting_c01;
            } else {
                return isClickable ? R.drawable.icn_departure_time_c03 : R.drawable.icn_departure_time_c01;
            }
        }
    }

    /**
     * The marker a grid item shows: a checkmark, a warning icon or nothing.
     */
    public enum ItemType {CHECKMARK, WARNING_ICON, NONE}


    /**
     * Produces the items in a fixed order: mobile key, then a no-key warning or the smart card,
     * then the NFC-off warning. An early return when the mobile key is not activated means that
     * case never reaches the smart card or NFC-off items.
     */
    public final List<CarDetailsGridItemView> getEvreZaStatusItems(Vehicle vehicle) {
        final List<CarDetailsGridItemView> evreZaStatusItems = new ArrayList<>();
        // Used when the feature is disabled but available: returns two no-data placeholders, with
        // no marker and no click handler, before any key status is read.
        if (vehicle.getMetadata().getFeatureEvreZa().isDisabledAndAvailable()) {
            final CarDetailsGridItemView mobileKeyItem = CarDetailsGridItemView_.build(context);
            mobileKeyItem.init(R.drawable.icn_evreza_c01, R.string.VALUE_NO_DATA, ItemType.NONE);
            evreZaStatusItems.add(mobileKeyItem);

            final CarDetailsGridItemView smartKeyItem = CarDetailsGridItemView_.build(context);
            smartKeyItem.init(R.drawable.icn_smartcard_c01, R.string.VALUE_NO_DATA, ItemType.NONE);
            evreZaStatusItems.add(smartKeyItem);
            return evreZaStatusItems;
        }

        Preconditions.checkArgumentNotNull(vehicle, "Argument >vehicle< must not be null");
        final boolean isSmartCardActivated = vehicle.getEvreZaServiceStatus().isSmartCardActivated();
        final boolean isNfcOff = !MobileKeyHelper.isNFCEnabled(context);
        Preconditions.checkArgumentNotNull(vehicle, "Argument >vehicle< must not be null");
        final boolean isMobileKeyNotEnabled = !vehicle.getEvreZaServiceStatus().isMobileKeyActivated();

        // The loop below stops at the first key the UI manager reports as the user's own on this
        // device; an empty list leaves containsOwnKey false.
        final List<MobileKeyElement> keys = evreZaUiManager.getKeys();

        boolean containsOwnKey = false;

        for (final MobileKeyElement key : keys) {
            if (evreZaUiManager.isOwnKeyOnThisDevice(key)) {
                containsOwnKey = true;
                break;
            }
        }
        // The checkmark item needs all three conditions: an own key on this device, NFC on, and
        // the mobile key activated.
        if (containsOwnKey && !isNfcOff && !isMobileKeyNotEnabled) {
            final CarDetailsGridItemView keyItem = CarDetailsGridItemView_.build(context);
            keyItem.init(R.drawable.icn_evreza_c01, R.string.CarDetails_Label_MobileKey, ItemType.CHECKMARK);
            evreZaStatusItems.add(keyItem);
        }

        // Mobile key is not activated for the vehicle
        if (isMobileKeyNotEnabled) {
            // A primary user gets the warning even without an own key on the device.
            if (evreZaUiManager.isPrimaryUser() || containsOwnKey) {

                final CarDetailsGridItemView nfcMessageItem = CarDetailsGridItemView_.build(context);
                nfcMessageItem.init(
                        R.drawable.icn_evreza_c03,
                        context.getString(R.string.CarDetails_Label_NoNFC),
                        ItemType.WARNING_ICON,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new ConfirmDialog.Builder(context).setTitle(R.string.NFC_PopupTitle_NoKey)
                                        .setMessage(R.string.NFC_Popup_NoKeyVehicle)
                                        .addButton(R.string.Overall_BTN_Okay, true).show();
                            }
                        }
                );
                evreZaStatusItems.add(nfcMessageItem);
            }
            // Returns here with at most the warning item, because the checkmark item needed
            // activation. Example: a non-primary user with no own key and the mobile key off gets
            // an empty list.
            return evreZaStatusItems;
        }

        // logged in as primary user
        if (evreZaUiManager.isPrimaryUser() && isSmartCardActivated) {

            final CarDetailsGridItemView smartCardStatusItem = CarDetailsGridItemView_.build(context);
            smartCardStatusItem.init(
                    R.drawable.icn_smartcard_c03,
                    context.getString(R.string.CarDetails_Label_ServiceCard),
                    ItemType.CHECKMARK,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            final String msg = context.getString(R.string.Smartcard_Popup_Hint);
                            new ConfirmDialog.Builder(context)
                                    .setTitle(R.string.Smartcard_PopupTitle_Hint)
                                    .setMessage(msg)
                                    .addButton(R.string.Overall_BTN_Okay, true)
                                    .show();
                        }
                    }
            );
            evreZaStatusItems.add(smartCardStatusItem);
        }

        // NFC is turned off
        if (containsOwnKey && isNfcOff) {
            final CarDetailsGridItemView nfcDeviceItem = CarDetailsGridItemView_.build(context);
            nfcDeviceItem.init(
                    R.drawable.icn_evreza_c03,
                    context.getString(R.string.CarDetails_Label_NoNFC),
                    ItemType.WARNING_ICON,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new ConfirmDialog.Builder(context).setTitle(R.string.NFC_PopupTitle_NoKey)
                                    .setMessage(R.string.NFC_Popup_NoKeyDevice)
                                    .addButton(R.string.Overall_BTN_Device_Settings, true, new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs when the device settings button in the popup is
                                            // tapped.
                                            AndroidUtils.openSystemSettingsScreen(context);
                                        }
                                    })
                                    .addButton(R.string.Overall_BTN_Cancel, false)
                                    .show();
                        }
                    });
            evreZaStatusItems.add(nfcDeviceItem);
        }


        return evreZaStatusItems;
    }

    public static boolean isRVSFeatureDisabled(final Vehicle vehicle) {
        // True when the vehicle status feature is disabled but available; metadata is read without
        // a null check.
        return vehicle.getMetadata().getFeatureVehicleStatus().isDisabledAndAvailable();
    }
}
