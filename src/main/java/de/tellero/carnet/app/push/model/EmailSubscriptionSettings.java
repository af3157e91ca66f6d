package de.tellero.carnet.app.push.model;

/**
 * The services the user is told about by e-mail.
 */
public class EmailSubscriptionSettings extends SubscriptionSettings {
}
