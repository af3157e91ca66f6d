/*
 * Shows three toggles for avoiding toll roads, highways and ferries, and keeps them in step with
 * the stored personalization. init copies the stored flags into the toggles and registers this
 * fragment as their listener. stateChanged then writes each user toggle back through
 * personalizationManager, choosing the setter by view id. While resumed, the fragment listens on
 * the default EventBus: a personalization data change reruns init, and a finished route-option or
 * reset sync only refreshes the toggles. The checkbox and manager fields must be set before init
 * runs.
 */
package de.tellero.carnet.app.persnavi.personalization.routeOptions;

import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.model.app.Personalization;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.CheckedStateChangeListener;
import de.tellero.carnet.app.persnavi.personalization.base.events.PersonalizationEvents;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RouteOptionsFragment extends BaseFragment implements CheckedStateChangeListener {

    public static final String TAG = RouteOptionsFragment.class.getSimpleName();

    CheckableTextView avoidTollCheckbox;

    CheckableTextView avoidHighwaysCheckbox;

    CheckableTextView avoidFerriesCheckbox;

    AccountManager accountManager;

    PersonalizationManager personalizationManager;

    /**
     * Requires the three checkbox fields to be bound; calling it again re-applies the stored
     * values and re-registers the same listener.
     */
    protected final void init() {
        initCheckboxes();
        avoidTollCheckbox.setCheckedStateChangeListener(this);
        avoidHighwaysCheckbox.setCheckedStateChangeListener(this);
        avoidFerriesCheckbox.setCheckedStateChangeListener(this);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Registered only while resumed, so the event handlers below never run for a paused
        // fragment.
        EventBus.getDefault().register(this);

    }

    @Override
    public AnalyticsManager.AnalyticsEventName getAnalyticState() {

        return AnalyticsManager.AnalyticsEventName.RouteOptionsView;

    }

    @Override
    public void onPause() {

        EventBus.getDefault().unregister(this);

        super.onPause();

    }

    @Override
    public void updateToolbar() {
        ToolbarEvent.ConfigureToolbarElementsEvent event = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle(getString(R.string.PSO_RouteOptions_TopBar_Title));

        EventBus.getDefault().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DataChangedEvent event) {

        if (!event.isDataChangedForService(Service.PERSONALIZATION)) {

            return;

        }
        init();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final PersonalizationEvents.PersonalizationSyncFinishedEvent event) {
        // Only route-option updates and a full reset refresh the toggles; unlike the data-change
        // handler, this path does not re-register listeners.
        if (event.contentType == PersonalizationEvents.UpdateContentType.UPDATE_ROUTE_OPTIONS
                || event.contentType == PersonalizationEvents.UpdateContentType.RESET_PERSONALIZATION) {
            initCheckboxes();
        }
    }

    private void initCheckboxes() {
        final Personalization personalization = personalizationManager.getPersonalization();
        // With no stored personalization, the toggles keep their current state.
        if (personalization != null) {
            avoidTollCheckbox.setChecked(personalization.isAvoidTollRoads());
            avoidHighwaysCheckbox.setChecked(personalization.isAvoidHighways());
            avoidFerriesCheckbox.setChecked(personalization.isAvoidFerries());
        }
    }

    @Override
    public void stateChanged(final View checkbox, final boolean state) {
        // Ids other than the three checkboxes fall through without any update.
        switch (checkbox.getId()) {
            case R.id.avoidTollCheckbox:
                personalizationManager.updateAvoidTollRoads(state);
                break;
            case R.id.avoidHighwaysCheckbox:
                personalizationManager.updateAvoidHighways(state);
                break;
            case R.id.avoidFerriesCheckbox:
                personalizationManager.updateAvoidFerries(state);
                break;
        }
    }

    @Override
    public boolean stateChangeAllowed(final View checkbox, final boolean state) {
        // Every toggle change is accepted.
        return true;
    }
}
