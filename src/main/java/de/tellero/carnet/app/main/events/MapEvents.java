/*
 * Map-related event types. Some are empty markers, and others carry a GeoModel, map bounds, a map
 * centre or a sliding panel state. Values are set through final fields in constructors or through
 * public fields assigned after construction.
 */
package de.tellero.carnet.app.main.events;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.tellero.carnet.app.main.search.model.GeoModel;

public final class MapEvents {

    public static final class RemoveTourMarkersFromMapEvent {
    }

    /**
     * The three ReAdd events each carry one GeoModel and differ only by their class.
     */
    public static final class ReAddPersistentAppointmentMarkerEvent {
        public final GeoModel geoModel;

        public ReAddPersistentAppointmentMarkerEvent(final GeoModel geoModel) {
            this.geoModel = geoModel;
        }
    }

    public static final class ReAddPersistentHomeAndWorkMarkerEvent {
        public final GeoModel geoModel;

        public ReAddPersistentHomeAndWorkMarkerEvent(final GeoModel geoModel) {
            this.geoModel = geoModel;
        }
    }

    public static final class ReAddPersistentFavoriteMarkerEvent {
        public final GeoModel geoModel;

        public ReAddPersistentFavoriteMarkerEvent(final GeoModel geoModel) {
            this.geoModel = geoModel;
        }
    }

    public static final class PersistentMarkerSettingsChanged {
    }

    public static final class ZoomToRouteEvent {
    }

    public static final class ZoomToGeoModelEvent {
        public final GeoModel geoModel;

        public ZoomToGeoModelEvent(final GeoModel geoModel) {
            this.geoModel = geoModel;
        }
    }

    public static class MapPreferencesChangedEvent {
    }

    /**
     * Has no constructor, so boundary is null until the sender assigns it.
     */
    public static final class ZoomMapToBoundaryEvent {
        public LatLngBounds boundary;
    }

    /**
     * mapCenter is set in the constructor but stays a public, non-final field.
     */
    public static final class UpdateCenterOfGoogleMapsEvent {
        public LatLng mapCenter;

        public UpdateCenterOfGoogleMapsEvent(final LatLng mapCenter) {
            this.mapCenter = mapCenter;
        }
    }

    public static final class RouteSelectedEvent {
    }


    /**
     * Both panel events carry a public, mutable PanelState from the sliding panel library.
     */
    public static final class SetSplitviewPanelStateEvent {
        public SlidingUpPanelLayout.PanelState panelState;

        public SetSplitviewPanelStateEvent(SlidingUpPanelLayout.PanelState panelState) {
            this.panelState = panelState;
        }
    }

    public static final class SplitViewExpandedEvent {
        public SlidingUpPanelLayout.PanelState panelState;

        public SplitViewExpandedEvent(SlidingUpPanelLayout.PanelState panelState) {
            this.panelState = panelState;
        }
    }

    /**
     * The GPS events carry no data; the class alone says whether the provider is on or off.
     */
    public static final class GpsProviderEnabled {
    }

    public static final class GpsProviderDisabled {
    }

}
