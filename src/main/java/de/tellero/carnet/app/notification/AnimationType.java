package de.tellero.carnet.app.notification;

/**
 * How an in-app notification appears.
 */
public enum AnimationType {
    NONE,
    BOUNCE_IN,
    FADE_IN
}
