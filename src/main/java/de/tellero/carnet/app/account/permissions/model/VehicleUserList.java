/*
 * A Jackson-mapped list of the users on one vehicle, together with its VIN. getUsers never returns
 * null. clone copies each user, so changing the copy's users does not touch the original.
 */
package de.tellero.carnet.app.account.permissions.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

import de.tellero.carnet.app.backend.model.ModelBase;

public class VehicleUserList extends ModelBase implements Cloneable {

    @JsonProperty("users")
    private VehicleUser[] users;

    @JsonProperty("vin")
    private String vin;

    public VehicleUser[] getUsers() {
        // A missing users array becomes a new empty array on each call, so callers can loop over
        // the result without a null check.
        return users == null ? new VehicleUser[]{} : users;
    }

    public void setUsers(VehicleUser[] users) {
        this.users = users;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    @Override
    public VehicleUserList clone() {
        VehicleUserList clone = null;
        try {
            clone = (VehicleUserList) super.clone();
        } catch (CloneNotSupportedException e) {
            clone = new VehicleUserList();
            L.e(e);
        }
        // If users is null, the clone keeps the null it got from super.clone. Otherwise each
        // VehicleUser is cloned on its own.
        if (this.users != null) {
            List<VehicleUser> userList = new ArrayList<>();
            for (VehicleUser user : users) {
                userList.add(user.clone());
            }
            // new array so the clone does not share the original's array
            clone.users = userList.toArray(new VehicleUser[0]);
        }
        if (vin != null) {
            clone.vin = vin;
        }
        return clone;
    }
}
