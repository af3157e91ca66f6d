package de.tellero.carnet.app.sync;

import com.google.common.base.MoreObjects;

import de.tellero.carnet.app.utils.Preconditions;

import java.util.Objects;

/**
 * The identity of an application user to identify the target user of request.
 */
public final class RequestOriginator {

    /**
     * A {@link RequestOriginator} instance that should be used to indicate an invalid, unknown user.
     */
    public static final RequestOriginator INVALID = originator("", "", "");

    private final String userProfileId;
    private final String vin;
    private final String mbbUserId;

    private RequestOriginator(String userProfileId, String mbbUserId, String vin) {
        this.userProfileId = userProfileId;
        this.mbbUserId = mbbUserId;
        this.vin = vin;
    }

    /**
     * Create a new {@link RequestOriginator} instance. Creating an originator instance always cause
     * object creation, thus be aware of performance implications.
     *
     * @param userProfileId the user profile id
     * @param mbbUserId the mbb user id
     * @param vin the vehicle's VIN
     * @return RequestOriginator instance
     */
    public static RequestOriginator originator(String userProfileId, String mbbUserId, String vin) {
        // Only null is rejected; empty strings pass, which is how INVALID is built.
        Preconditions
            .checkArgumentNotNull(userProfileId, "Argument >userProfileId< must not be null!");
        Preconditions.checkArgumentNotNull(mbbUserId, "Argument >mbbUserId< must not be null!");
        Preconditions.checkArgumentNotNull(vin, "Argument >vin< must not be null!");

        return new RequestOriginator(userProfileId, mbbUserId, vin);
    }

    /**
     * @return The user profile id.
     */
    public final String userProfileId() {
        return userProfileId;
    }

    /**
     * @return The vehicle VIN.
     */
    public final String vin() {
        return vin;
    }

    /**
     * @return The mbb user id.
     */
    public final String mbbUserId() {
        return mbbUserId;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RequestOriginator that = (RequestOriginator) o;
        // All three ids must match for two originators to be equal.
        return Objects.equals(userProfileId, that.userProfileId) &&
            Objects.equals(mbbUserId, that.mbbUserId) &&
            Objects.equals(vin, that.vin);
    }

    @Override
    public final int hashCode() {
        // mbbUserId is left out of the hash. This stays consistent with equals because equal
        // originators always share userProfileId and vin. For example, ("u","a","v") and
        // ("u","b","v") hash alike but are not equal.
        return Objects.hash(userProfileId, vin);
    }

    @Override
    public final String toString() {
        return MoreObjects.toStringHelper(this)
            .add("userProfileId", userProfileId)
            .add("mbbUserId", mbbUserId)
            .add("vin", vin)
            .toString();
    }

}
