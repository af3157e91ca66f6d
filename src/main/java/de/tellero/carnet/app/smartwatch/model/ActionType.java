/*
 * Wire codes for watch actions: Gson reads and writes each constant as its SerializedName string,
 * not its Java name, so the strings are the contract with the watch. The codes are not contiguous.
 * With Gson's default enum handling, an unlisted code yields null, and the listener service then
 * skips dispatch.
 */
package de.tellero.carnet.app.smartwatch.model;

import com.google.gson.annotations.SerializedName;

public enum ActionType {
    /**
     * Renaming a constant leaves the wire format unchanged; editing a SerializedName value changes
     * what the watch must send.
     */
    @SerializedName("1")
    LOAD_VEHICE_STATUS,
    @SerializedName("4")
    START_CLIMA,
    @SerializedName("5")
    STOP_CLIMA,
    @SerializedName("6")
    START_CHARGING,
    @SerializedName("7")
    STOP_CHARGING,
    @SerializedName("9")
    GET_RECENT_VEHICLE_STATUS,
    @SerializedName("10")
    REMOTE_UNLOCK,
    @SerializedName("11")
    REMOTE_LOCK,
    @SerializedName("13")
    LOAD_MAP_FOR_LPP,
    @SerializedName("15")
    START_AUX_HEATING,
    @SerializedName("16")
    STOP_AUX_HEATING,
    @SerializedName("19")
    GET_CERTIFICATE,
    @SerializedName("20")
    CHECK_VERSION_COMPATIBILITY,
    @SerializedName("21")
    START_CLIMA_AUX,
    @SerializedName("22")
    STOP_CLIMA_AUX,
    @SerializedName("23")
    REFRESH_VEHICLE_DATA,
    @SerializedName("24")
    HONK_AND_FLASH,
    @SerializedName("25")
    FLASH,
    @SerializedName("26")
    START_AUX_VENTILATION,
    @SerializedName("27")
    STOP_AUX_VENTILATION,
    @SerializedName("28")
    START_CLIMA_AUX_WITH_ALLOW_SOURCE_SELECTION,
    @SerializedName("29")
    PARKING_TIMER_NEARLY_EXPIRED,
    @SerializedName("30")
    PARKING_TIMER_EXPIRED

}
