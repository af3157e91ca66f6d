package de.tellero.carnet.app.push.model;

/**
 * The kinds of silent (data) push messages, reported to analytics by name. The app receives none
 * yet, so there are no kinds.
 */
public enum SilentPushType {
}
