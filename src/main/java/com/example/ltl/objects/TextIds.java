/*
 * Describes one text listed under an endpoint in the configuration: its id, format and
 * warn-on-update switch. equals and hashCode both use all three fields, so two entries with the
 * same values collapse into one element of the LinkedHashSet in EndpointConfig.
 */
package com.example.ltl.objects;

import java.util.Objects;

public class TextIds {
    private String textId;
    private String format;
    private boolean warnUserIfUpdated;

    public TextIds(String textId, String format, boolean warnUserIfUpdated) {
        this.textId = textId;
        this.format = format;
        this.warnUserIfUpdated = warnUserIfUpdated;
    }

    public TextIds() {
    }

    public String getTextId() {
        return textId;
    }

    public void setTextId(String textId) {
        this.textId = textId;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public boolean isWarnUserIfUpdated() {
        return warnUserIfUpdated;
    }

    public void setWarnUserIfUpdated(boolean warnUserIfUpdated) {
        this.warnUserIfUpdated = warnUserIfUpdated;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        TextIds tempTextIds = (TextIds) obj;

        // Calls textId.equals and format.equals on this object, so both must be non-null before
        // comparing.
        return textId.equals(tempTextIds.getTextId()) && format.equals(tempTextIds.getFormat()) && (this.isWarnUserIfUpdated() == tempTextIds.isWarnUserIfUpdated());
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the boolean and combines it with both strings. Objects with equal
        // fields therefore always hash the same.
        return Objects.hash(textId, format, warnUserIfUpdated);
    }
}
