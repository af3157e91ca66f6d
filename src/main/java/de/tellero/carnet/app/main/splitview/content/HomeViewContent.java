/*
 * Builds the home panel of the split view: home and work shortcut buttons, lists for favorites,
 * destination history, last destinations and appointments, and a row of POI categories. updateUi
 * decides what is visible from the login state, backend favorite support, the vehicle's POI
 * feature, calendar read permission and the time-manager variant flag, then rebuilds every shown
 * list. Each EventBus handler, delivered on the main thread, reruns updateUi when its event
 * matches. initContentHeight sizes the drag panel and spaces the POI row to suit whether the home
 * and work buttons will be shown. HomeViewContent_ fills the fields before updateUi first runs.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.events.RouteEvents;
import de.tellero.carnet.app.main.splitview.content.ui.AppointmentHomeViewEntryContainer;
import de.tellero.carnet.app.main.splitview.content.ui.HomeViewEntryContainer;
import de.tellero.carnet.app.main.splitview.content.ui.HomeViewHomeButton;
import de.tellero.carnet.app.main.splitview.content.ui.HomeViewWorkButton;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.persnavi.personalization.base.events.PersonalizationEvents;
import de.tellero.carnet.app.pref.event.PreferenceChange;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.utils.LayoutUtils;
import de.tellero.carnet.app.utils.Variant;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeViewContent extends AbstractSplitViewContent {
    protected Main.InteractionMode currentInteractionMode;

    /**
     * Wraps every destination list, so updateUi can hide them all with one visibility change.
     */
    LinearLayout llDestinationEntries;

    /**
     * initContentHeight sets its top margin to 4dp or 24dp depending on backend favorite support.
     */
    LinearLayout googlePoiCategories;

    HomeViewHomeButton dragPanelHomeButton;

    HomeViewWorkButton dragPanelWorkButton;

    HomeViewEntryContainer favoritesContainer;

    HomeViewEntryContainer destinationHistContainer;

    HomeViewEntryContainer lastDestinationsContainer;

    /**
     * updateUi can hide this list on its own while the other lists stay visible.
     */
    AppointmentHomeViewEntryContainer timemanagerContainer;

    AccountManager accountManager;

    Demonstrator demonstrator;

    public HomeViewContent(Context context) {
        super(context);
    }

    /**
     * Only stores the mode and does not redraw; callers that need a refresh must call updateUi
     * themselves.
     */
    public final void bind(Main.InteractionMode currentInteractionMode) {
        this.currentInteractionMode = currentInteractionMode;
    }

    @Override
    protected final void initContentHeight() {
        // Without full backend favorite support, updateUi hides the home and work buttons, so the
        // panel wraps its content and the POI row gets only 4dp of top spacing.
        if (!personalizationManager.areAllFavoritesSupportedByBackend()) {
            // If the drag panel is not bound yet, neither the height nor the margin changes here
            // and the base height logic runs instead.
            if (dragPanel != null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dragPanel.getLayoutParams();
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                dragPanel.setLayoutParams(params);
                dragPanel.invalidate();

                LinearLayout.LayoutParams gPoiCatParams = (LinearLayout.LayoutParams) googlePoiCategories.getLayoutParams();
                gPoiCatParams.setMargins(gPoiCatParams.leftMargin, (int) LayoutUtils.convertDPToPixel(getContext(), 4), gPoiCatParams.rightMargin, gPoiCatParams.bottomMargin);
                googlePoiCategories.setLayoutParams(gPoiCatParams);
                googlePoiCategories.invalidate();
                // Returning skips super.initContentHeight, so the base calculation cannot
                // overwrite the WRAP_CONTENT height set above.
                return;
            }
        } else {
            // With full support the home and work buttons sit above the POI row, so it gets 24dp
            // of top spacing and the base height logic still runs.
            LinearLayout.LayoutParams gPoiCatParams = (LinearLayout.LayoutParams) googlePoiCategories.getLayoutParams();
            gPoiCatParams.setMargins(gPoiCatParams.leftMargin, (int) LayoutUtils.convertDPToPixel(getContext(), 24), gPoiCatParams.rightMargin, gPoiCatParams.bottomMargin);
            googlePoiCategories.setLayoutParams(gPoiCatParams);
            googlePoiCategories.invalidate();
        }


        super.initContentHeight();
    }


    public final void updateUi() {

        // Entries are hidden when logged out, or when POIs are unavailable and no calendar-based time manager can be shown
        if (!accountManager.isUserLoggedIn()
                || (personalizationManager.areAllFavoritesSupportedByBackend() && !dataSyncManager.getCurrentVehicle().getMetadata().getFeaturePointsOfInterest().isAvailable()
                        && (!PermissionManagementFragment.hasReadCalendarAccess(getContext()) || !Variant.isTimeManagerEnabled()))
           ) {
            llDestinationEntries.setVisibility(View.GONE);
        } else {
            llDestinationEntries.setVisibility(View.VISIBLE);
            // Uses the same two checks as the hiding condition above: the appointment list is
            // built only when the variant enables it and calendar read access is granted.
            if(Variant.isTimeManagerEnabled() && PermissionManagementFragment.hasReadCalendarAccess(getContext())) {
                timemanagerContainer.setupUi(HomeViewEntryContainer.HomeViewEntryType.APPOINTMENTS);
            } else {
                timemanagerContainer.setVisibility(View.GONE);
            }
            // Every list is rebuilt on each call, so this work repeats for every matching event.
            favoritesContainer.setupUi(HomeViewEntryContainer.HomeViewEntryType.FAVORITES);
            destinationHistContainer.setupUi(HomeViewEntryContainer.HomeViewEntryType.DESTINATION_HISTORY);
            lastDestinationsContainer.setupUi(HomeViewEntryContainer.HomeViewEntryType.LAST_DESTINATIONS);
        }

        if (personalizationManager.areAllFavoritesSupportedByBackend()) {
            // A negative dp value converted to pixels and cut to an int. Used as the top margin,
            // it pulls the home button up toward the content above it.
            float topMarginToSubtract = LayoutUtils.convertDPToPixel(getContext(), -20);
            dragPanelWorkButton.setVisibility(VISIBLE);
            dragPanelHomeButton.setVisibility(VISIBLE);
            dragPanelWorkButton.updateUi();
            dragPanelHomeButton.updateUi();
            LinearLayout.LayoutParams bParams = (LinearLayout.LayoutParams) dragPanelHomeButton.getLayoutParams();
            bParams.setMargins(bParams.leftMargin, (int) topMarginToSubtract, bParams.rightMargin, bParams.bottomMargin);
            dragPanelHomeButton.setLayoutParams(bParams);
        } else {
            // Only the visibility changes here; the buttons are not refreshed, which fits the
            // tightly wrapped drag panel that initContentHeight sets in this case.
            dragPanelHomeButton.setVisibility(GONE);
            dragPanelWorkButton.setVisibility(GONE);
        }
    }

    @Override
    public SplitViewContent.Type getType() {
        return SplitViewContent.Type.HOME_VIEW;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent event) {
        // Base handling runs first. The UI is rebuilt only when personalization or POI data
        // changed or a personalization update failed, so the lists also refresh after a failed
        // sync.
        super.onEvent(event);
        if (event.isDataChangedForService(Service.PERSONALIZATION) ||
                event.isDataChangedForService(Service.POINTS_OF_INTEREST) ||
                event.isFailedServiceUpdate(Service.PERSONALIZATION)) {
            updateUi();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncStartedEvent e) {
        // Only destination deletion, favorite updates, personalization reset and Google data
        // updates trigger a rebuild; other content types are ignored. The finished handler below
        // uses the same filter, so matching syncs refresh the lists at both start and end.
        if (e.contentType == PersonalizationEvents.UpdateContentType.DELETE_DESTINATION || e.isUpdateContentTypeFavorite() || e.contentType == PersonalizationEvents.UpdateContentType.RESET_PERSONALIZATION
                || e.contentType == PersonalizationEvents.UpdateContentType.UPDATE_GOOGLE_DATA) {
            updateUi();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncFinishedEvent e) {
        if (e.contentType == PersonalizationEvents.UpdateContentType.DELETE_DESTINATION || e.isUpdateContentTypeFavorite() || e.contentType == PersonalizationEvents.UpdateContentType.RESET_PERSONALIZATION
                || e.contentType == PersonalizationEvents.UpdateContentType.UPDATE_GOOGLE_DATA) {
            updateUi();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PreferenceChange.Distance event) {
        updateUi();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RouteEvents.MaxWalkingDistanceChangedEvent e) {
        updateUi();
    }
}
