/*
 * Holds the push and e-mail subscription lists and the departure timer settings loaded for one
 * vehicle, any of which may be null. The two lists are not handed out directly: each accessor
 * wraps its list in a small view whose toSettings turns it into the matching settings type, so
 * callers get push or e-mail settings rather than raw lists.
 */
package de.tellero.carnet.app.push.model;

import de.tellero.carnet.app.backend.model.ModelBase;
import de.tellero.carnet.app.electric.timer.model.DepartureTimerPushSettings;

/**
 * What the backend holds about the notifications of one vehicle: the push and e-mail subscriptions
 * and the departure timer notification settings. A part that was not loaded is null.
 */
public class BackendSubscriptions extends ModelBase {

    private final SubscriptionList pushSubscriptions;
    private final SubscriptionList emailSubscriptions;
    private final DepartureTimerPushSettings departureTimerSettings;

    public BackendSubscriptions(SubscriptionList pushSubscriptions, SubscriptionList emailSubscriptions,
                                DepartureTimerPushSettings departureTimerSettings) {
        this.pushSubscriptions = pushSubscriptions;
        this.emailSubscriptions = emailSubscriptions;
        this.departureTimerSettings = departureTimerSettings;
    }

    public PushSubscriptions pushSubscriptions() {
        // Null stays null so a caller can tell a part that was not loaded from an empty one;
        // otherwise each call makes a new wrapper over the same list.
        return pushSubscriptions == null ? null : new PushSubscriptions(pushSubscriptions);
    }

    public EmailSubscriptions emailSubscriptions() {
        return emailSubscriptions == null ? null : new EmailSubscriptions(emailSubscriptions);
    }

    public DepartureTimerPushSettings departureTimerSettings() {
        return departureTimerSettings;
    }

    public static final class PushSubscriptions {
        private final SubscriptionList list;

        PushSubscriptions(SubscriptionList list) {
            this.list = list;
        }

        public PushSubscriptionSettings toSettings() {
            // Converts on each call, so every call gives a fresh settings object built from the
            // list.
            return list.toPushSettings();
        }
    }

    public static final class EmailSubscriptions {
        private final SubscriptionList list;

        EmailSubscriptions(SubscriptionList list) {
            this.list = list;
        }

        public EmailSubscriptionSettings toSettings() {
            return list.toEmailSettings();
        }
    }
}
