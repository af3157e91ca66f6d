/*
 * A contact detail that also records whether its name came from a real nickname or a default
 * label.
 */
package de.tellero.carnet.app.account.permissions.model;

import android.net.Uri;

public class SecondaryUserContactDetail extends ContactDetail {

    /**
     * Starts as true. VehicleUserPermission sets it to false when the user has no nickname and a
     * default name is used.
     */
    private boolean hasNickname = true;

    public SecondaryUserContactDetail(String displayName, String emailAddress, Uri thumbnailUri) {
        super(displayName, emailAddress, thumbnailUri);
    }

    public boolean hasNickname() {
        return hasNickname;
    }

    public void setHasNickname(boolean hasNickname) {
        this.hasNickname = hasNickname;
    }
}
