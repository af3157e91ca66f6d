package de.tellero.carnet.app.account.profile.provider.weprofile;

import de.tellero.carnet.app.backend.BackendEndpoints;
import de.tellero.carnet.app.state.Stage;

/**
 * Static-only holder of the account integrity (profile completion) addresses; the private
 * constructor blocks instantiation.
 */
public final class AccountIntegrityUrls {

    private AccountIntegrityUrls() {
    }

    public static String getAccountIntegrityBaseUrlForStage(final Stage stage) {
        final String url = BackendEndpoints.CUSTOMER_PROFILE.getRetrofitBaseUrl();
        return url != null ? url : "https://account-integrity.example/";
    }

    /**
     * The profile completion page redirects here when the user finished the form.
     */
    public static String getSuccessUrl() {
        return "https://account-integrity.example/profile-completion/success";
    }

    /**
     * The profile completion page redirects here when the form could not be completed.
     */
    public static String getErrorUrl() {
        return "https://account-integrity.example/profile-completion/error";
    }
}
