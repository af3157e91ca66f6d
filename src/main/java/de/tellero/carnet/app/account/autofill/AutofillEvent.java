/*
 * Event that carries one UserAutofillModel to its receivers.
 */
package de.tellero.carnet.app.account.autofill;

public final class AutofillEvent {

    UserAutofillModel user;

    public AutofillEvent(UserAutofillModel pUser) {
        user = pUser;
    }

    public UserAutofillModel getUser() {
        return user;
    }
}
