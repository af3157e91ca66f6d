/*
 * Declares a field-less marker type whose instances carry no data beyond their type.
 */
package de.tellero.carnet.app.account.login.event;

public final class CancelUserProfileCompletionEvent {
}
