/*
 * Event types for map data: empty marker classes, plus AddUserDroppedPinEvent, which carries a
 * pin's name and position.
 */
package de.tellero.carnet.app.main.events;

import com.google.android.m4b.maps.model.LatLng;

public final class MapData {

    public static final class ShowSelectedServicePartner {

    }

    public static final class AddReloadedGooglePoiToMapEvent {
    }

    public static final class SelectReloadedGooglePlaceEvent {
    }

    public static final class ReloadingGooglePlaceEvent {
    }

    public static final class SelectUserDroppedEvent {
    }

    public static final class AddUserDroppedPinEvent {
        public LatLng position;
        public String name;
        public boolean updateFavorites;

        /**
         * Always sets updateFavorites to true, so a sender that wants it false must clear the
         * public field after construction.
         */
        public AddUserDroppedPinEvent(String name, LatLng position) {
            this.name = name;
            this.position = position;
            this.updateFavorites = true;
        }
    }
}
