/*
 * Holds an array of scope strings. The array reference is stored and returned as given, and the
 * no-argument constructor leaves it null.
 */
package de.tellero.carnet.app.account.consent.model;

public class ConsentScopes {

    private String[] scopes;

    public ConsentScopes() {
    }

    public ConsentScopes(String[] pScopes) {
        this.scopes = pScopes;
    }

    public String[] getScopes() {
        return scopes;
    }
}
