/*
 * Event carrying the string resource id of a success notification text, set once in the
 * constructor.
 */
package de.tellero.carnet.app.notification.event;

public class ShowSuccessNotificationEvent {
    private int successNotificationTextId;

    public ShowSuccessNotificationEvent(int successNotificationTextId) {
        this.successNotificationTextId = successNotificationTextId;
    }

    public int getSuccessNotificationTextId() {
        return successNotificationTextId;
    }
}
