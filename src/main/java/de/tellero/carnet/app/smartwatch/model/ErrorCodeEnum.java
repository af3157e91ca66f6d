/*
 * Error codes sent to the watch. Gson writes each constant as the numeric string in its
 * SerializedName, so those strings, not the names, form the wire format.
 */
package de.tellero.carnet.app.smartwatch.model;

import com.google.gson.annotations.SerializedName;

public enum ErrorCodeEnum {

    @SerializedName("0")
    ErrorConnectionNotAvailable,
    @SerializedName("1")
    ErrorAuthenticationRequired,
    @SerializedName("3")
    ErrorOperationTimeout,
    @SerializedName("4")
    ErrorLoadVehicleStatus,
    @SerializedName("8")
    ErrorLoadMapForLPP,
    /**
     * Codes jump from 8 to 210, so a value cannot be inferred from a constant's position.
     */
    @SerializedName("210")
    ErrorVehicleNotSelected,
    @SerializedName("211")
    ErrorNoVehicleInAccount,
    @SerializedName("212")
    ErrorOnVehicleList,
    @SerializedName("213")
    ErrorGenericServiceDisabled,
    @SerializedName("214")
    ErrorVehicleIsPOIOnly,
    @SerializedName("230")
    ErrorActionNotAllowedOnRootedDevice
}
