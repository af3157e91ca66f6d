package de.tellero.carnet.app.security.spin;

/**
 * Fragment and back stack tags of the security PIN screens.
 */
public final class SpinVerificationTags {

    public static final String TAG = "SpinVerificationFragment";

    private SpinVerificationTags() {
    }
}
