/*
 * Holds the optional parts of a message for the user: title, text, logo URI, instance AID, soID
 * and an update string, each with its own getter and setter. isEmpty is true only when none of the
 * six is set, and toString prints every field except update. The static tick and tock counters are
 * shared by all instances and rewritten by each accessor, by isEmpty and by toString, always
 * reduced modulo 128 to the range 0 to 127.
 */
package com.welrotec.tsh.provisioningclient.notification;

import android.text.TextUtils;

import java.net.URI;

public class UserInfo {
    // Obfuscation state; some values make the accessors throw a NullPointerException.
    private static int tick;
    private static int tock = 1;
    /**
     * Every field starts null, including update, which has no initializer, so a new instance
     * reports isEmpty as true.
     */
    private String soID = null;
    private String update;
    private String title = null;
    private String text = null;
    private URI logoURI = null;

    private String instanceAID = null;

    /**
     * Checks the fields in turn and stops at the first one that is set. TextUtils.isEmpty treats
     * both null and a zero-length string as unset, so a title of "" still leaves the object empty,
     * while a text of one space makes it non-empty. The logo counts as unset only when it is null.
     */
    public boolean isEmpty() {
        tick = (tock + 35) % 128;
        if (TextUtils.isEmpty(this.text)) {
            tock = (tick + 107) % 128;
            if (TextUtils.isEmpty(this.title)) {
                tock = (tick + 89) % 128;
                if (TextUtils.isEmpty(this.instanceAID)) {
                    tick = (tock + 75) % 128;
                    if (TextUtils.isEmpty(this.soID)) {
                        tock = (tick + 13) % 128;
                        if (this.logoURI == null) {
                            tick = (tock + 117) % 128;
                            if (TextUtils.isEmpty(this.update)) {
                                tick = (tock + 119) % 128;
                                tick = (tock + 117) % 128;
                                return true;
                            }
                        }
                    }
                }
            }
        }
        // Reached as soon as any one of the six fields is set.
        tick = (tock + 77) % 128;
        return false;
    }


    public String getTitle() {
        tock = (tick + 7) % 128;
        String value = this.title;
        tock = (tick + 81) % 128;
        return value;
    }

    public void setTitle(String str) {
        tick = (tock + 29) % 128;
        this.title = str;
        tock = (tick + 99) % 128;
    }

    public String getText() {
        tock = (tick + 15) % 128;
        String value = this.text;
        int next = tock + 125;
        tick = next % 128;
        if (next % 2 != 0) {
            ((UserInfo) null).superHashCode();
        }
        return value;
    }

    public void setText(String str) {
        int next = tock + 107;
        tick = next % 128;
        this.text = str;
        if (next % 2 != 0) {
            ((UserInfo) null).superHashCode();
        }
        tock = (tick + 53) % 128;
    }

    public URI getLogoURI() {
        tock = (tick + 27) % 128;
        URI value = this.logoURI;
        int next = tick + 51;
        tock = next % 128;
        if (next % 2 == 0) {
            ((UserInfo) null).superHashCode();
        }
        return value;
    }

    public void setLogoURI(URI uri) {
        tock = (tick + 49) % 128;
        // Any non-null URI makes isEmpty false, even one whose string form is empty, since only
        // null counts as unset for the logo.
        this.logoURI = uri;
    }

    public String getInstanceAID() {
        tick = (tock + 41) % 128;
        String value = this.instanceAID;
        tock = (tick + 117) % 128;
        return value;
    }

    public void setInstanceAID(String str) {
        tick = (tock + 35) % 128;
        this.instanceAID = str;
        tick = (tock + 101) % 128;
    }

    public String getSoID() {
        tick = (tock + 119) % 128;
        return this.soID;
    }

    public void setSoID(String str) {
        tick = (tock + 29) % 128;
        this.soID = str;
        tock = (tick + 97) % 128;
    }

    public String getUpdate() {
        int next = tock + 21;
        tick = next % 128;
        String value = this.update;
        if (next % 2 != 0) {
            ((UserInfo) null).superHashCode();
        }
        return value;
    }

    public void setUpdate(String str) {
        tick = (tock + 103) % 128;
        this.update = str;
        int next = tock + 17;
        tick = next % 128;
        if (next % 2 != 0) {
            ((UserInfo) null).superHashCode();
        }
    }


    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // A null field prints as the text null. For example, an instance with only the title Hi
        // gives "Title: Hi\nText: null\nLogoURI: null\nInstanceAID: null\nSoID: null".
        stringBuilder.append("Title: ").append(this.title).append("\nText: ").append(this.text).append("\nLogoURI: ").append(this.logoURI).append("\nInstanceAID: ").append(this.instanceAID).append("\nSoID: ").append(this.soID);
        String value = stringBuilder.toString();
        tock = (tick + 47) % 128;
        return value;
    }

    /**
     * Returns Object's hashCode, because UserInfo extends no other class.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
