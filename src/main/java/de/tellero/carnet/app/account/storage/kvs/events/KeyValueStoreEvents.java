/*
 * Events that bracket a destination upload to the cloud: the begin event carries no data, and the
 * finish event carries whether the upload succeeded.
 */
package de.tellero.carnet.app.account.storage.kvs.events;

public final class KeyValueStoreEvents {

    public static final class OnBeginDestinationSyncEvent {
    }

    public static final class OnSyncDestinationFinishedEvent {

        public boolean successful;

        public OnSyncDestinationFinishedEvent(final boolean successful) {
            this.successful = successful;
        }

    }

}
