package de.tellero.carnet.app.backend;

import android.content.Context;

/**
 * Hands out the one AccountManager of the app.
 */
public final class AccountManagerFactory {

    private static AccountManager instance;

    private AccountManagerFactory() {
    }

    public static synchronized AccountManager getAccountManager(Context context) {
        if (instance == null) {
            instance = new AccountManager(context);
        }
        return instance;
    }

    /**
     * The account manager if one was created, else null.
     */
    static synchronized AccountManager getExistingAccountManager() {
        return instance;
    }
}
