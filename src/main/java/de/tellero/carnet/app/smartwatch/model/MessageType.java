/*
 * Gives each message type the numeric string that Gson reads and writes in its place.
 */
package de.tellero.carnet.app.smartwatch.model;

import com.google.gson.annotations.SerializedName;

/**
 * Message type refine the message purpose
 */
public enum MessageType {
    @SerializedName("0")
    VEHICLE_STATUS,
    @SerializedName("1")
    NOTIFICATION,
    @SerializedName("3")
    ACTION_ERROR,
    @SerializedName("4")
    ACTION_FINISHED,
    /**
     * Codes are neither contiguous nor ordered: ACTION_FINISHED_ERROR is "41" while the next
     * constant, PUSH_VEHICLE_STATUS, is "8", and matching goes by these strings, not by
     * declaration order.
     */
    @SerializedName("41")
    ACTION_FINISHED_ERROR,
    @SerializedName("8")
    PUSH_VEHICLE_STATUS,
    @SerializedName("12")
    LPP_IMAGE_DATA,
    @SerializedName("14")
    LOGOUT,
    @SerializedName("15")
    PUSH_PUBLIC_KEY,
    @SerializedName("20")
    VERSION_NUMBER,
    @SerializedName("23")
    REFRESH_VEHICLE_DATA,
    @SerializedName("24")
    HONK_AND_FLASH,
    @SerializedName("47")
    GUEST_USER;
}
