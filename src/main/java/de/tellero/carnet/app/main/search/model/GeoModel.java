/*
 * Contract for anything shown on the map or in search lists: a name, an optional address, a
 * distance, a geocoding flag, a map marker and a GeoModelType. The nested enum binds each type to
 * four drawable ids (list icon, splitview route icon, map marker and selected map marker) and
 * groups types through predicate methods. BaseGeoModel reads its icons straight from the type, so
 * changing a model's type changes all of its icons at once.
 */
package de.tellero.carnet.app.main.search.model;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.BitmapDescriptor;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.Marker;

public interface GeoModel {

    String getName();

    void setName(String name);

    /**
     * In BaseGeoModel this never returns null; hasAddress is the way to learn whether a real
     * address was set.
     */
    IAddress getAddress();

    void setAddress(IAddress address);

    boolean hasAddress();

    GeoModelType getType();

    void setType(GeoModelType type);

    int getDefaultIconResId();

    int getSplitviewRouteIconResId();

    int getMapMarkerIconResId();

    int getMapMarkerSelectedIconResId();

    BitmapDescriptor getMapMarkerIcon();

    BitmapDescriptor getMapMarkerSelectedIcon();

    String getPhoneNumber();

    boolean hasPhoneNumber();

    /**
     * The value that GeoModelDistanceComparator sorts by and that the search result adapter
     * formats for display.
     */
    double getDistance();

    void setDistance(double distance);

    boolean isGeoCoding();

    void setGeoCoding(boolean geoCoding);

    Marker getMapMarker();

    void setMarker(Marker marker);

    /**
     * Each constant uses one of three constructors; its four ids are fixed at class load and never
     * change afterwards.
     */
    enum GeoModelType {
        LAST_PARKING_POSITION(R.drawable.icn_car_lpp_c01, R.drawable.icn_car_lpp_c01, R.drawable.icn_map_pin_carsor_small, R.drawable.icn_map_pin_carsor),
        /**
         * Constants without arguments, such as this one, USER_DROPPED_PIN and TOUR, get the
         * default pin for the list and route icons and the small and large map pins for the two
         * markers.
         */
        GOOGLE_PLACE,
        USER_DROPPED_PIN,
        FAVORITE_HOME(R.drawable.icn_home_c01, R.drawable.icn_home_c01, R.drawable.icn_map_pin_home_small, R.drawable.icn_map_pin_home),
        FAVORITE_WORK(R.drawable.icn_work_c01, R.drawable.icn_work_c01, R.drawable.icn_map_pin_work_small, R.drawable.icn_map_pin_work),
        FAVORITE_POI(R.drawable.icn_favorite_c02, R.drawable.icn_favorite_c02, R.drawable.icn_map_pin_favorite_small, R.drawable.icn_map_pin_favorite),
        FAVORITE_TOUR(R.drawable.icn_tour_fav_c01, R.drawable.icn_tour_fav_c01, R.drawable.icn_map_pin_small, R.drawable.icn_map_pin),
        FAVORITE_WRAPPED_LOCATION(R.drawable.icn_favorite_c02, R.drawable.icn_favorite_c02, R.drawable.icn_map_pin_favorite_small, R.drawable.icn_map_pin_favorite),
        TOUR_STOPOVER(R.drawable.icn_flag_1_c01, R.drawable.icn_flag_1_c01, R.drawable.icn_map_flag_1_small, R.drawable.icn_map_flag_1),
        TOUR_ORIGIN(R.drawable.icn_pin_c01, R.drawable.icn_pin_c01, R.drawable.icn_map_pin_small, R.drawable.icn_map_pin),
        TOUR_DESTINATION(R.drawable.icn_flag_dest_c01, R.drawable.icn_flag_dest_c01, R.drawable.icn_map_flag_dest_small, R.drawable.icn_map_flag_dest),
        /**
         * The only four-argument constant whose route icon differs from its list icon; it reuses
         * TOUR_DESTINATION's flag for the route.
         */
        TOUR_FAVOURITE_DESTINATION(R.drawable.icn_dest_fav_c01, R.drawable.icn_flag_dest_c01, R.drawable.icn_map_flag_dest_fav_small, R.drawable.icn_map_flag_dest_fav),
        TOUR,
        LAST_DESTINATION(R.drawable.icn_time_c01, R.drawable.icn_time_c01, R.drawable.icn_map_pin_clock_small, R.drawable.icn_map_pin_clock),
        USER_POSITION(R.drawable.icn_user_c01, R.drawable.icn_user_c01, R.drawable.icn_map_pin_small, R.drawable.icn_map_pin),
        CONTACT(R.drawable.icn_user_c01, R.drawable.icn_user_c01, R.drawable.icn_map_pin_contact_small, R.drawable.icn_map_pin_contact),
        DESTINATION(R.drawable.icn_send_to_car_c02, R.drawable.icn_send_to_car_c02, R.drawable.icn_map_pin_history_small, R.drawable.icn_map_pin_history),
        APPOINTMENT(R.drawable.icn_cal_appointment_c01, R.drawable.icn_cal_appointment_c01, R.drawable.icn_map_pin_timer_small, R.drawable.icn_map_pin_timer),
        ALL_TIME_VISIBLE_APPOINTMENT(R.drawable.icn_cal_appointment_c01, R.drawable.icn_cal_appointment_c01, R.drawable.icn_map_pin_timer_small, R.drawable.icn_map_pin_timer),
        SERVICE_PARTNER(R.drawable.icn_poi_garage_fav_c02, R.drawable.icn_poi_garage_fav_c02, R.drawable.icn_map_pin_garage_fav_small, R.drawable.icn_map_pin_garage_fav),
        SERVICE_PARTNER_SEARCH_RESULT(R.drawable.icn_poi_garage_c01, R.drawable.icn_poi_garage_c01, R.drawable.icn_map_pin_garage_small, R.drawable.icn_map_pin_garage),
        /**
         * This and the next constant use the three-argument constructor, so their route icon id is
         * -1.
         */
        SEARCH_HISTORY(R.drawable.icn_list_search_c01, R.drawable.icn_map_pin_small, R.drawable.icn_map_pin),
        GOOGLE_PLACE_AUTOCOMPLETE_PREDICTION(R.drawable.icn_pin_c01, R.drawable.icn_map_pin_small, R.drawable.icn_map_pin);

        final int defaultIconResourceId;
        protected final int splitviewRouteIconResourceId;

        protected final int markerIconResourceId;
        protected final int markerSelectedIconResourceId;

        /**
         * Delegates to the four-argument constructor with the default pin set, so every field is
         * assigned exactly once.
         */
        GeoModelType() {
            this(R.drawable.icn_pin_c01, R.drawable.icn_pin_c01, R.drawable.icn_map_pin_small, R.drawable.icn_map_pin);
        }

        GeoModelType(int defaultIconResourceId,
                     int markerIconResourceId,
                     int markerSelectedIconResourceId) {
            this.defaultIconResourceId = defaultIconResourceId;
            // Set to -1 rather than a drawable id, and getSplitviewRouteIconResId passes it on
            // unchanged.
            this.splitviewRouteIconResourceId = -1;
            this.markerIconResourceId = markerIconResourceId;
            this.markerSelectedIconResourceId = markerSelectedIconResourceId;
        }

        GeoModelType(int defaultIconResourceId,
                     int splitviewRouteIconResourceId,
                     int markerIconResourceId,
                     int markerSelectedIconResourceId) {
            this.defaultIconResourceId = defaultIconResourceId;
            this.splitviewRouteIconResourceId = splitviewRouteIconResourceId;
            this.markerIconResourceId = markerIconResourceId;
            this.markerSelectedIconResourceId = markerSelectedIconResourceId;
        }

        /**
         * Resolved through BitmapDescriptorFactory on each call; nothing is cached in the enum.
         */
        protected final BitmapDescriptor getMarkerIcon() {
            return BitmapDescriptorFactory.fromResource(markerIconResourceId);
        }

        protected final BitmapDescriptor getSelectedMarkerIcon() {
            return BitmapDescriptorFactory.fromResource(markerSelectedIconResourceId);
        }

        /**
         * Covers the four tour point types; TOUR and FAVORITE_TOUR are not included.
         */
        public final boolean isTourPoiType() {
            return this == TOUR_DESTINATION || this == TOUR_FAVOURITE_DESTINATION || this == TOUR_ORIGIN || this == TOUR_STOPOVER;
        }

        /**
         * False for the four tour point types, USER_POSITION and LAST_PARKING_POSITION; true for
         * every other type.
         */
        public final boolean showAddressInSearchBar() {
            return !isTourPoiType() && this != USER_POSITION && this != LAST_PARKING_POSITION;
        }

        /**
         * Five favourite types; TOUR_FAVOURITE_DESTINATION is not among them.
         */
        public final boolean isFavoriteType() {
            return this == FAVORITE_POI || this == FAVORITE_WORK || this == FAVORITE_HOME || this == FAVORITE_TOUR || this == FAVORITE_WRAPPED_LOCATION;
        }

        public final boolean isHomeOrWorkType() {
            return this == FAVORITE_HOME || this == FAVORITE_WORK;
        }

        public final boolean isAppointment() {
            return this == APPOINTMENT || this == ALL_TIME_VISIBLE_APPOINTMENT;
        }

        public final boolean isServicePartnerType() {
            return this == SERVICE_PARTNER || this == SERVICE_PARTNER_SEARCH_RESULT;
        }
    }
}
