/*
 * Defines the event objects posted around personalization syncs. A start event carries only an
 * UpdateContentType. A finish event adds the stored model and a success flag.
 * SaveFavoriteSuccessEvent carries nothing. Subscribers such as the last-destination list read
 * contentType to decide whether to refresh, and both sync events can test whether it is one of the
 * three favorite types.
 */
package de.tellero.carnet.app.persnavi.personalization.base.events;

import de.tellero.carnet.app.account.storage.model.app.BaseStorageModel;

/**
 * all events concerning personalization are here
 */

public final class PersonalizationEvents {

    public static final class PersonalizationSyncStartedEvent {
        public UpdateContentType contentType;

        public PersonalizationSyncStartedEvent(UpdateContentType updateContentType) {
            this.contentType = updateContentType;
        }

        /**
         * True only for SAVE_FAVORITE, UPDATE_FAVORITE or DELETE_FAVORITE; a null contentType
         * gives false, since these are reference comparisons.
         */
        public final boolean isUpdateContentTypeFavorite() {
            return contentType == UpdateContentType.SAVE_FAVORITE ||
                    contentType == UpdateContentType.UPDATE_FAVORITE ||
                    contentType == UpdateContentType.DELETE_FAVORITE;
        }
    }

    public static final class PersonalizationSyncFinishedEvent {
        public UpdateContentType contentType;
        public BaseStorageModel baseStorageModel;
        public boolean successful;

        public PersonalizationSyncFinishedEvent(UpdateContentType updateContentType,
                                    BaseStorageModel baseStorageModel, boolean successful) {
            this.contentType = updateContentType;
            this.baseStorageModel = baseStorageModel;
            this.successful = successful;
        }

        /**
         * Same three-way check as in the start event, so both events classify favorites alike.
         */
        public final boolean isUpdateContentTypeFavorite() {
            return contentType == UpdateContentType.SAVE_FAVORITE ||
                    contentType == UpdateContentType.UPDATE_FAVORITE ||
                    contentType == UpdateContentType.DELETE_FAVORITE;
        }
    }

    /**
     * Has no fields, so its type alone is the signal to subscribers.
     */
    public static class SaveFavoriteSuccessEvent {

    }

    /**
     * Update content type for extended event usage
     */
    public enum UpdateContentType {
        UPDATE_ROUTE_OPTIONS, RESET_PERSONALIZATION, SAVE_FAVORITE, UPDATE_FAVORITE, DELETE_FAVORITE,
        DELETE_DESTINATION, UPDATE_GOOGLE_DATA
    }
}
