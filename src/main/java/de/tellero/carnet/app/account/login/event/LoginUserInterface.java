/*
 * Holds two field-less marker types, for starting login and for adding an account.
 */
package de.tellero.carnet.app.account.login.event;

public final class LoginUserInterface {


    public final static class StartLoginProcess {
    }

    public final static class AddNewAccountEvent {
    }
}
