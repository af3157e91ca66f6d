/*
 * Holds the fields of a user-facing notification: title, text, logo URI, instance AID, SO ID and
 * an update string, each set and read through plain accessors and all null until set.
 */
package com.calnelio.tsm.agentlibrary.notification;

import android.text.TextUtils;

import java.net.URI;

public class UserInfo {

    private String text = null;
    private String title = null;

    private URI logoURI = null;
    private String instanceAID = null;
    private String soID = null;
    private String update;

    /**
     * True only when all six fields are unset. TextUtils.isEmpty treats null and "" alike, so a
     * field set to "" still counts as empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(text) && TextUtils.isEmpty(title) &&
                TextUtils.isEmpty(instanceAID) && TextUtils.isEmpty(soID) &&
                logoURI == null && TextUtils.isEmpty(update);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public URI getLogoURI() {
        return logoURI;
    }

    public void setLogoURI(URI logoURI) {
        this.logoURI = logoURI;
    }

    public String getInstanceAID() {
        return instanceAID;
    }

    public void setInstanceAID(String instanceAID) {
        this.instanceAID = instanceAID;
    }

    public String getSoID() {
        return soID;
    }

    public void setSoID(String soID) {
        this.soID = soID;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    /**
     * Renders five fields one per line and leaves out update. Unset fields appear as "null"
     * through string concatenation.
     */
    @Override
    public String toString() {
        return "Title: " + title +
                "\nText: " + text +
                "\nLogoURI: " + logoURI +
                "\nInstanceAID: " + instanceAID +
                "\nSoID: " + soID;
    }
}
