/*
 * Links each travel mode used for route calculation to a string value and to a localized label for
 * the route-switch dialog option.
 */
package de.tellero.carnet.app.main.splitview.map.model;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

/**
 * This enumeration defines the travel types used for route calculation.
 */
public enum TravelType {

    CAR("driving"), PEDESTRIAN("walking");

    private final String value;

    TravelType(String pValue) {
        value = pValue;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Matches by value, so "walking" gives PEDESTRIAN; unknown or null values fall back to CAR.
     */
    public static TravelType fromValue(String pValue) {

        for (TravelType travelType : TravelType.values()) {

            if (travelType.getValue().equals(pValue)) {
                return travelType;
            }

        }

        return TravelType.CAR;

    }

    /**
     * Any constant other than CAR gets the walking label.
     */
    public final String getDialogOptionLabel(Context context) {
        if (this == CAR) {
            return context.getString(R.string.Splitview_Popup_Option_SwitchRoute_Driving);
        }
        return context.getString(R.string.Splitview_Popup_Option_SwitchRoute_Walking);
    }

}
