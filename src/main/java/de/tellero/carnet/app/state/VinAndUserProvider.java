package de.tellero.carnet.app.state;

import de.tellero.carnet.app.sync.RequestOriginator;

/**
 * Provide access to the current {@link RequestOriginator}.
 */
public interface VinAndUserProvider {

    /**
     * @return the current VIN and user IDs, or {@link RequestOriginator#INVALID}.
     */
    RequestOriginator currentVinAndUser();

    /**
     * A {@link VinAndUserProvider} which always returns {@link RequestOriginator#INVALID}.
     */
    VinAndUserProvider NULL_VIN_AND_USER_PROVIDER = new VinAndUserProvider() {

        // Has no state, so this one shared instance serves every caller needing an invalid
        // originator.
        @Override
        public final RequestOriginator currentVinAndUser() {
            return RequestOriginator.INVALID;
        }
    };
}
