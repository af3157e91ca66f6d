/*
 * Groups the event types used by the main screen as nested static classes. Most of them are empty
 * markers whose type alone carries the meaning. Others carry a flag, a colour, a tag, a fragment,
 * a service operation or a map mode in public fields or constructor values. ShowFragmentEvent can
 * be adjusted after construction through asOverlay and setClearBackstack. The InteractionMode enum
 * groups its modes with predicate methods.
 */
package de.tellero.carnet.app.main.events;

import androidx.fragment.app.Fragment;

import de.tellero.carnet.app.state.vehicle.ServiceOperation;

public final class Main {
    public static final class EnableMenuItemClickEvent {
    }

    public static final class DisableMenuItemClickEvent {
    }

    public static final class SoftNavigationBarVisibilityChange {
        /**
         * A value of true means the soft navigation bar is not visible.
         */
        public boolean softNavigationBarInvisible;

        public SoftNavigationBarVisibilityChange(final boolean softNavigationBarInvisible) {
            this.softNavigationBarInvisible = softNavigationBarInvisible;
        }
    }

    public static final class HideBottomNavigation {
    }

    public static final class ShowBottomNavigation {
    }

    /**
     * There is no constructor, so enabled is false unless the sender sets it.
     */
    public static final class EnableSplitView {
        public boolean enabled;
    }

    public static final class ShowSplitViewEvent {
    }

    public static class ShowMainMenuEvent {
    }

    public static final class UpdateStatusbarEvent {
        /**
         * Defaults to 0 unless the sender assigns a colour.
         */
        public int color;
    }

    public static final class ShowToolbarEvent {
    }

    public static final class BackPressEvent {
    }

    public static class ClearBackstackEvent {
    }

    public static final class PopToFragmentEvent {
        /**
         * Null until the sender sets it.
         */
        public String tag;
    }

    public static class PopFragmentEvent {
    }

    public static class SwitchToVehicleTabEvent {
    }

    public static final class SwitchToMapTabEvent {
    }

    /**
     * Differs from ShowFragmentEvent only by type; its constructor passes no overlay flag, so
     * overlay stays false unless asOverlay() is called.
     */
    public static final class ShowFragmentStickyEvent extends ShowFragmentEvent {
        public ShowFragmentStickyEvent(final Fragment fragment, final String tag) {
            super(fragment, tag);
        }
    }

    /**
     * The fragment and tag are fixed at construction, while the overlay and back-stack flags can
     * still change before the event is used.
     */
    public static class ShowFragmentEvent {
        private final Fragment fragment;
        private final String tag;
        private boolean showAsOverlay;
        /**
         * No constructor sets this flag, so it is false unless setClearBackstack is called.
         */
        private boolean clearBackstack;

        public ShowFragmentEvent(final Fragment fragment, final String tag) {
            this(fragment, tag, false);
        }

        public ShowFragmentEvent(final Fragment fragment, final String tag, final boolean showAsOverlay) {
            this.fragment = fragment;
            this.tag = tag;
            this.showAsOverlay = showAsOverlay;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public String getTag() {
            return tag;
        }

        public boolean showAsOverlay() {
            return showAsOverlay;
        }

        public boolean isClearBackstack() {
            return clearBackstack;
        }

        public void setClearBackstack(boolean clearBackstack) {
            this.clearBackstack = clearBackstack;
        }

        /**
         * Same as the two-argument constructor, so overlay is false; for example, create(f,
         * "tag").asOverlay() returns that same object with overlay set to true.
         */
        public static ShowFragmentEvent create(Fragment fragment, String tag) {
            return new ShowFragmentEvent(fragment, tag);
        }

        /**
         * Changes this instance and returns it, rather than returning a copy.
         */
        public ShowFragmentEvent asOverlay() {
            this.showAsOverlay = true;
            return this;
        }

    }

    public static final class AppEntryDisclaimerClickedEvent {
    }

    public static class StartVerifySecurityPinForServiceOperation {

        private ServiceOperation serviceOperation;

        public StartVerifySecurityPinForServiceOperation(ServiceOperation serviceOperation) {
            this.serviceOperation = serviceOperation;
        }

        public ServiceOperation getServiceOperation() {
            return serviceOperation;
        }
    }

    public static final class ShowLastParkingAndDevicePositionEvent {
    }

    public static final class ShowLastParkingPositionEvent {
        /**
         * A mutable public flag that defaults to false, while initialState is fixed when the
         * object is constructed.
         */
        public boolean ignoreEventInMapManager = false;
        public final boolean initialState;

        /**
         * Private, so callers outside can only use the public constructor, which always passes
         * false.
         */
        private ShowLastParkingPositionEvent(final boolean initialState) {
            this.initialState = initialState;
        }

        public ShowLastParkingPositionEvent() {
            this(false);
        }
    }

    public static final class ShowCurrentDevicePositionUnavailableEvent {
    }

    public static final class ShowCurrentDevicePositionEvent {
        public final boolean initialState;

        public ShowCurrentDevicePositionEvent() {
            this(false);
        }

        /**
         * Private, so every instance made outside this class has initialState set to false.
         */
        private ShowCurrentDevicePositionEvent(final boolean initialState) {
            this.initialState = initialState;
        }
    }

    public static final class ShowSearchInThisAreaButton {
        public final long searchRadiusInMeter;

        public ShowSearchInThisAreaButton(final long searchRadiusInKilometer) {
            this.searchRadiusInMeter = searchRadiusInKilometer;
        }
    }

    public static final class ShowNoContentEvent {
        public final boolean showInitialMapPosition;

        public ShowNoContentEvent() {
            this(false);
        }

        /**
         * Private, so the public constructor always yields showInitialMapPosition set to false.
         */
        private ShowNoContentEvent(final boolean showInitialMapPosition) {
            this.showInitialMapPosition = showInitialMapPosition;
        }
    }

    public static final class ChangeInteractionModeEvent {
        /**
         * Null unless the sender assigns a zoom model after construction.
         */
        public InitialZoomModel initialZoomModel = null;
        public InteractionMode interactionMode;

        public ChangeInteractionModeEvent(final InteractionMode interactionMode) {
            this.interactionMode = interactionMode;
        }
    }

    public enum InteractionMode {
        INITIAL,
        CURRENT_DEVICE_POSITION,
        LAST_PARKING_POSITION,
        APPOINTMENT_DETAIL,
        ROUTE_TO_CONTEXT_MODEL,
        ROUTE_TO_LAST_PARKING_POSITION,
        FAVORITE_TOUR,
        FAVORITE_HOME,
        FAVORITE_WORK,
        FAVORITE_POI, LAST_DESTINATION, SEARCH_LOADING, SEARCH_LOADING_ERROR,
        SEARCH_NO_RESULT, SEARCH_SINGLE_RESULT, SEARCH_MULTI_RESULT, SEARCH_PSP_NO_NETWORK, SEARCH_PSP_NO_RESULT, SEARCH_PSP_BE_ERROR;

        /**
         * True for three modes; FAVORITE_TOUR is also counted by isFavoriteMode, so one mode can
         * satisfy both checks.
         */
        public final boolean isRouteMode() {
            return this == InteractionMode.ROUTE_TO_CONTEXT_MODEL
                    || this == InteractionMode.ROUTE_TO_LAST_PARKING_POSITION
                    || this == InteractionMode.FAVORITE_TOUR;
        }

        /**
         * True for four modes, including FAVORITE_TOUR.
         */
        public final boolean isFavoriteMode() {
            return this == InteractionMode.FAVORITE_HOME
                    || this == InteractionMode.FAVORITE_WORK
                    || this == InteractionMode.FAVORITE_POI
                    || this == InteractionMode.FAVORITE_TOUR;
        }

        public final boolean isInitial() {
            return this == INITIAL;
        }
    }

    public enum InitialZoomModel {
        NONE, SHARED_POI, CDP, LPP_CDP_LOGIN;
    }
}
