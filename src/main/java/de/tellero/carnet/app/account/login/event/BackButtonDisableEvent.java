/*
 * Carries one public, mutable flag saying whether the back button should be disabled.
 */
package de.tellero.carnet.app.account.login.event;

public final class BackButtonDisableEvent {

    public boolean disable;

    public BackButtonDisableEvent(boolean disable) {
        this.disable = disable;
    }
}
