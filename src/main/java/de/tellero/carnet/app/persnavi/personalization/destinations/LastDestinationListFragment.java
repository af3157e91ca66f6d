/*
 * Shows the user's last destinations from the stored personalization, newest first. init runs
 * after the views are bound, sets the headline and calls updateUI. After that, sync start and
 * finish events for destination deletion, reset or UPDATE_GOOGLE_DATA trigger the same refresh, as
 * does the base class's data-changed event. updateUI shows the loading panel while the data update
 * runs, the list when destinations exist, and otherwise the empty or error panel with a
 * destination icon.
 */
package de.tellero.carnet.app.persnavi.personalization.destinations;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.model.app.Personalization;
import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.poi.StoragePoiGeoModel;
import de.tellero.carnet.app.persnavi.personalization.base.events.PersonalizationEvents;
import de.tellero.carnet.app.persnavi.personalization.base.ui.AbstractPersonalizationModelListFragment;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment(R.layout.fragment_pso_model_list)
public class LastDestinationListFragment extends AbstractPersonalizationModelListFragment {

    public static final String TAG = "LastDestinationListFragment";

    @Bean
    PersonalizationManager personalizationManager;

    @Bean
    DestinationListAdapter destinationListAdapter;

    /**
     * Invoked by the generated onViewChanged once all view fields are assigned.
     */
    @AfterViews
    final void init() {
        setHeadlineResourceId(R.string.PSO_MyDest_Title_LastDest);
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncStartedEvent event) {
        // Reacts at start as well as at finish; favorite and route-option types are ignored here.
        if (event.contentType == PersonalizationEvents.UpdateContentType.DELETE_DESTINATION ||
                event.contentType == PersonalizationEvents.UpdateContentType.RESET_PERSONALIZATION ||
                event.contentType == PersonalizationEvents.UpdateContentType.UPDATE_GOOGLE_DATA) {
            updateUI();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncFinishedEvent event) {
        if (event.contentType == PersonalizationEvents.UpdateContentType.DELETE_DESTINATION ||
                event.contentType == PersonalizationEvents.UpdateContentType.RESET_PERSONALIZATION ||
                event.contentType == PersonalizationEvents.UpdateContentType.UPDATE_GOOGLE_DATA) {
            updateUI();
        }
    }

    @Override
    public final void updateUI() {
        Personalization personalization = personalizationManager.getPersonalization();

        // A missing personalization and missing backend support both lead to the same error text.
        if (personalization != null && personalizationManager.isLastDestinationsSupportedByBackend()) {
            // While this flag is set the list is not rebuilt; the adapter keeps its previous rows,
            // hidden behind the loading panel.
            if (personalizationManager.googleDataManager.isUpdateGoogleDataActionRunning) {
                showLoadingLayout(R.string.PSO_LastDestinations_Label_Synching);
            } else {

                List<Poi> lastDestinationList = personalization.getLastDestinations();

                List<StoragePoiGeoModel> destinations = new ArrayList<>();
                // Wraps each Poi as a LAST_DESTINATION model; getLastDestinations must return a
                // non-null list or this loop throws.
                for (Poi destination : lastDestinationList) {
                    destinations.add(new StoragePoiGeoModel(destination, GeoModel.GeoModelType.LAST_DESTINATION));
                }
                sort(destinations);

                // An empty stored list shows the empty message, which differs from the error
                // message used when support or data is missing.
                if (destinations.isEmpty()) {
                    showEmptyOrErrorLayout(R.string.PSO_LastDestinations_Label_Empty);
                } else {
                    destinationListAdapter.setDestinationsList(destinations);
                    // Attaches the same adapter instance on every refresh after its list has been
                    // replaced.
                    listView.setAdapter(destinationListAdapter);
                    showDataLayout();
                }
            }
        } else {
            showEmptyOrErrorLayout(R.string.PSO_LastDestinations_Label_Error);
        }
    }

    @Override
    public final void showEmptyOrErrorLayout(int descriptionStringResId) {
        super.showEmptyOrErrorLayout(descriptionStringResId);
        ivErrorIcon.setImageResource(R.drawable.icn_empty_state_last_desinations_c02);
    }

}
