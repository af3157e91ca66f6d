/*
 * Contract for panels shown inside the sliding split view: each reports which Type of content it
 * is and receives the sliding panel's new state.
 */
package de.tellero.carnet.app.main.splitview.content;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public interface SplitViewContent {

    enum Type {
        DEFAULT_STATE,
        HOME_VIEW,
        TIME_MANAGER,
        APPOINTMENT_DETAIL,
        APPOINTMENT_POI_DETAIL,
        ROUTE_DETAIL,
        CURRENT_DEVICE_POSITION,
        LAST_PARKING_POSITION,
        GOOGLE_PLACE_DETAIL,
        USER_DROPPED_PIN_DETAIL,
        CONTACT_DETAIL,
        SEARCH_STATE
    }

    SplitViewContent.Type getType();

    void updatePanelState(SlidingUpPanelLayout.PanelState newState);
}
