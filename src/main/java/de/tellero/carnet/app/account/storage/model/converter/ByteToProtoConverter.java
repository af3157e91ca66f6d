/*
 * Parses serialized protobuf bytes into four stored message types (home address, work address,
 * favorites, last destinations), with one static method per type, each returning null instead of
 * throwing when parsing fails.
 */
package de.tellero.carnet.app.account.storage.model.converter;

import de.tellero.carnet.app.account.storage.model.proto.Favorites;
import de.tellero.carnet.app.account.storage.model.proto.HomeAddress;
import de.tellero.carnet.app.account.storage.model.proto.LastDestinations;
import de.tellero.carnet.app.account.storage.model.proto.WorkAddress;
import de.tellero.carnet.app.utils.L;

/**
 * Holds only static methods and no state.
 */
public final class ByteToProtoConverter {


    public static HomeAddress convertToHome(final byte[] home) {
        try {
            return HomeAddress.parseFrom(home);
        } catch (final Exception e) {
            L.e(e);
            return null;
        }
    }

    public static WorkAddress convertToWork(byte[] home) {
        try {
            return WorkAddress.parseFrom(home);
        } catch (final Exception e) {
            L.e(e);
            return null;
        }
    }

    public static Favorites convertToFavorites(byte[] favorites) {
        try {
            return Favorites.parseFrom(favorites);
        } catch (final Exception e) {
            L.e(e);
            return null;
        }
    }

    public static LastDestinations convertToLastDestinations(byte[] lastDestinations) {
        try {
            return LastDestinations.parseFrom(lastDestinations);
        } catch (final Exception e) {
            L.e(e);
            return null;
        }
    }

}
