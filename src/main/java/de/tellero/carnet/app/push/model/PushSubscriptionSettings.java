package de.tellero.carnet.app.push.model;

/**
 * The services the user is told about by push notification.
 */
public class PushSubscriptionSettings extends SubscriptionSettings {
}
