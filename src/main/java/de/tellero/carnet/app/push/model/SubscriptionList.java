/*
 * Maps the XML subscription list of one channel to and from the settings objects. The backend's
 * list is read into pairs of service type and flag; toPushSettings and toEmailSettings copy those
 * pairs into a new settings object, and of builds the list to send from settings, one entry per
 * service type in enum order.
 */
package de.tellero.carnet.app.push.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The subscriptions of one channel (push or e-mail) as the backend sends them:
 * {@code <subscriptions><subscription><serviceType>RBC</serviceType><enabled>true</enabled></subscription>...</subscriptions>}.
 */
@Root(name = "subscriptions", strict = false)
public class SubscriptionList {

    @ElementList(entry = "subscription", inline = true, required = false)
    private List<Subscription> subscriptions = new ArrayList<>();

    public List<Subscription> getSubscriptions() {
        // A null field reads as an empty list so fill and callers need no null check; that empty
        // list is not stored in the field.
        return subscriptions == null ? new ArrayList<Subscription>() : subscriptions;
    }

    /**
     * The list that the settings hold, one entry per service type.
     */
    public static SubscriptionList of(SubscriptionSettings settings) {
        SubscriptionList list = new SubscriptionList();
        // Every enum constant gets an entry, off where the settings do not list it, so with eight
        // types the list holds eight entries.
        for (PushServiceType serviceType : PushServiceType.values()) {
            list.subscriptions.add(new Subscription(serviceType, settings.isEnabled(serviceType)));
        }
        return list;
    }

    public PushSubscriptionSettings toPushSettings() {
        PushSubscriptionSettings settings = new PushSubscriptionSettings();
        fill(settings);
        return settings;
    }

    public EmailSubscriptionSettings toEmailSettings() {
        EmailSubscriptionSettings settings = new EmailSubscriptionSettings();
        fill(settings);
        return settings;
    }

    private void fill(SubscriptionSettings settings) {
        for (Subscription subscription : getSubscriptions()) {
            // Entries without a service type are skipped; a type listed twice ends with its last
            // flag, e.g. RBC true then RBC false leaves RBC off.
            if (subscription.serviceType != null) {
                settings.setEnabled(subscription.serviceType, subscription.enabled);
            }
        }
    }

    @Root(name = "subscription", strict = false)
    public static class Subscription {
        @Element(required = false)
        PushServiceType serviceType;
        /**
         * A missing enabled element leaves the field false, as set by the no-argument constructor.
         */
        @Element(required = false)
        boolean enabled;

        public Subscription() {
        }

        public Subscription(PushServiceType serviceType, boolean enabled) {
            this.serviceType = serviceType;
            this.enabled = enabled;
        }
    }
}
