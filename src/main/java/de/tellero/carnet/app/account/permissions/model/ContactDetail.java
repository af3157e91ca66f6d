/*
 * Holds a contact's display name, email address and thumbnail URI for a list row. getTitle gives
 * the name, and both getSubTitle and getEmailAddress give the email. The class is abstract, so
 * only subclasses are created.
 */
package de.tellero.carnet.app.account.permissions.model;

import android.net.Uri;

public abstract class ContactDetail {
    protected Uri thumbnailUri;
    protected String displayName;
    protected String emailAddress;

    public ContactDetail(String displayName, String emailAddress, Uri thumbnailUri) {
        this.displayName = displayName;
        this.emailAddress = emailAddress;
        this.thumbnailUri = thumbnailUri;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public Uri getIconUri(){
        return thumbnailUri;
    }

    public String getTitle(){
        return displayName;
    }

    public String getSubTitle(){
        return emailAddress;
    }
}
