/*
 * Local record of one tracked text: its id, the endpoint that serves it, its format and two flags.
 * When new or newer content is stored for a text, the update process checks warnUserIfUpdated. If
 * that is true and userNotificationFlag is still false, it sets the flag and saves the text, so
 * the flag is set at most once per saved state. equals compares all five fields.
 */
package com.example.ltl.objects;

public class Text {
    private String textId;
    private String endpointId;
    private String format;
    /**
     * Opt-in switch. Only when this is true can an update raise userNotificationFlag.
     */
    private boolean warnUserIfUpdated;
    /**
     * Marks that the user should be told this text changed. Updates only ever set it to true.
     */
    private boolean userNotificationFlag;

    public String getEndpointId() {
        return endpointId;
    }

    public void setEndpointId(String endpointId) {
        this.endpointId = endpointId;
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

    public String getTextId() {
        return textId;
    }

    public void setTextId(String textId) {
        this.textId = textId;
    }

    public boolean isUserNotificationFlag() {
        return userNotificationFlag;
    }

    public void setUserNotificationFlag(boolean userNotificationFlag) {
        this.userNotificationFlag = userNotificationFlag;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Text tempText = (Text) obj;

        boolean result = this.textId.equals(tempText.textId) && this.endpointId.equals(tempText.endpointId) && this.format.equals(tempText.format);

        return result && (this.warnUserIfUpdated == tempText.warnUserIfUpdated) && (this.userNotificationFlag == tempText.userNotificationFlag);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
