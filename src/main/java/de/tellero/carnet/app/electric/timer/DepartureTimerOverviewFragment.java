/*
 * Shows the departure timer screen, which is either a summary header of timers above a list of
 * location profiles, an expired-feature layout, or an error empty state. Every redraw goes through
 * refreshUI, which reads the shared DepartureTimerManager and picks exactly one of four outcomes.
 * The fragment listens on the default EventBus only between onResume and onPause. Data changes and
 * manager state changes reload the timers and redraw the screen. Click events store a selection on
 * the manager and ask the parent DepartureTimerMainFragment to show another fragment. setupViews
 * needs the bound views and creates the header view that later refreshes fill.
 */
package de.tellero.carnet.app.electric.timer;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.EmptyStateViewFragment;
import de.tellero.carnet.app.base.features.ClimaterFeature;
import de.tellero.carnet.app.base.features.Feature;
import de.tellero.carnet.app.base.ui.RoundAddButtonView;
import de.tellero.carnet.app.electric.timer.events.DepartureTimerClickedEvent;
import de.tellero.carnet.app.electric.timer.events.DepartureTimerManagerStateChangedEvent;
import de.tellero.carnet.app.electric.timer.events.LocationProfileClickedEvent;
import de.tellero.carnet.app.electric.timer.model.DepartureTimers;
import de.tellero.carnet.app.electric.timer.ui.DepartureTimerSummaryGroupView;
import de.tellero.carnet.app.electric.timer.ui.DepartureTimerSummaryGroupView_;
import de.tellero.carnet.app.electric.timer.ui.LocationProfilesAdapter;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.pref.ClimatisationSettingsFragment;
import de.tellero.carnet.app.pref.ClimatisationSettingsFragment_;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.LayoutUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DepartureTimerOverviewFragment extends EmptyStateViewFragment {
    ListView departureTimerContainer;
    RoundAddButtonView addNewTimerProfileButton;
    LinearLayout expiredLayout;
    TextView tvExpiredHeader;
    TextView tvExpiredContent;
    ImageView ivExpiredImage;
    LocationProfilesAdapter profilesAdapter;
    /**
     * Shared state between this screen and the fragments it opens: the loaded timers, the
     * sync-in-progress flag and the selected timer or profile.
     */
    DepartureTimerManager departureTimerManager;
    private DepartureTimerSummaryGroupView departureTimersView;

    /**
     * Runs once the views are bound. It hides the generic empty state and attaches the summary
     * view as the list header before the adapter is set, because ListView on older Android
     * versions rejects headers added after setAdapter.
     */
    final void setupViews() {
        genericsEmptyStateView.setVisibility(View.GONE);
        departureTimersView = DepartureTimerSummaryGroupView_.build(getContext());
        departureTimerContainer.addHeaderView(departureTimersView);
        departureTimerContainer.setAdapter(profilesAdapter);
        refreshUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events posted while paused are missed, so refreshUI runs right after registering to pick
        // up anything that changed in the meantime.
        EventBus.getDefault().register(this);
        refreshUI();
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
                .showTitle(getString(R.string.RDT_TopBar_Title));
        // While timers and profiles are syncing, the toolbar also shows a progress indicator. This
        // is re-evaluated on each manager state change.
        if (departureTimerManager.timersAndProfilesSyncInProgress)
            event.showProgress();

        EventBus.getDefault().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent dataChangedEvent) {
        // Only changes to the departure timer service or to vehicle metadata trigger a reload. The
        // expired layout and the footers read that metadata, and changes to other services are
        // ignored.
        if (dataChangedEvent.isDataChangedForService(Service.REMOTE_DEPARTURE_TIMER) || dataChangedEvent.isMetaDataChanged()) {
            departureTimerManager.loadDepartureTimers();
            refreshUI();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationProfileClickedEvent clickedEvent) {
        // The selection is stored on the shared manager before the parent switches fragments. The
        // cast assumes the parent is a DepartureTimerMainFragment.
        departureTimerManager.selectedProfile = clickedEvent.locationProfile;
        ((DepartureTimerMainFragment) getParentFragment()).showFragment(2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DepartureTimerClickedEvent clickedEvent) {
        departureTimerManager.selectedDepartureTimer = clickedEvent.departureTimer;
        ((DepartureTimerMainFragment) getParentFragment()).showFragment(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DepartureTimerManagerStateChangedEvent stateChangedEvent) {
        // The toolbar is updated first so its progress indicator follows the current sync flag;
        // then the timers are reloaded and the screen redrawn.
        updateToolbar();
        departureTimerManager.loadDepartureTimers();
        refreshUI();
    }

    private void refreshUI() {
        // Read before the branch but used only in the error and default cases.
        final DepartureTimers departureTimers = departureTimerManager.departureTimers;
        
        // Checks run in priority order: flight or garage mode leaves for the main menu, then an
        // expired feature, then invalid data, and only otherwise the normal list. For example,
        // invalid data while the feature is expired still shows the expired layout.
        if (isVehicleInFlightOrGarageMode()) {
            EventBus.getDefault().post(new Main.ShowMainMenuEvent());
        } else {
            boolean expired = departureTimerManager.getDepartureTimerFeature().isDisabledAndAvailable();
            if (expired) {
                showExpiredLayout();
            } else {
                boolean error = departureTimers.isAnyDataInvalid();
                if (error) {
                    showErrorLayout();
                } else {
                    refreshDefaultState(departureTimers);
                }
            }
        }
    }

    private void showExpiredLayout() {
        expiredLayout.setVisibility(View.VISIBLE);
        genericsEmptyStateView.setVisibility(View.GONE);
        addNewTimerProfileButton.setVisibility(View.GONE);
        departureTimerContainer.setVisibility(View.GONE);

        // The title and message come from the current vehicle's departure timer feature metadata,
        // not from fixed strings.
        final Feature.DisabledTextKeys disabledTextKeys = dataSyncManager.getCurrentVehicle()
                .getMetadata().getFeatureDepartureTimer().createDisabledTextKeys();

        tvExpiredHeader.setText(disabledTextKeys.getTitleStringResourceId());
        tvExpiredContent.setText(disabledTextKeys.getMessageStringResourceId());
        ivExpiredImage.setImageResource(R.drawable.icn_empty_state_timer_c02);
    }

    /**
     * Reuses the base class's generic empty state with the timer icon and the error text, and
     * hides every other element.
     */
    private void showErrorLayout() {
        final int iconResId = R.drawable.icn_empty_state_timer_c02;
        setEmptyViewImageResource(iconResId);
        setEmptyContentText(R.string.RDT_Label_Error);

        genericsEmptyStateView.setVisibility(View.VISIBLE);
        expiredLayout.setVisibility(View.GONE);
        addNewTimerProfileButton.setVisibility(View.GONE);
        departureTimerContainer.setVisibility(View.GONE);
    }

    private void refreshDefaultState(final DepartureTimers departureTimers) {
        // While a sync is in progress, the header and the list receive false as their second
        // argument, and neither the add button nor the footers are shown.
        final boolean loading = departureTimerManager.timersAndProfilesSyncInProgress;

        genericsEmptyStateView.setVisibility(View.GONE);
        expiredLayout.setVisibility(View.GONE);
        // Visible is set unconditionally here and corrected below, so the button's final state
        // depends only on loading.
        addNewTimerProfileButton.setVisibility(View.VISIBLE);
        departureTimerContainer.setVisibility(View.VISIBLE);

        departureTimersView.setDepartureTimers(departureTimers, !loading);
        profilesAdapter.setTimerProfiles(departureTimers.getProfiles(), !loading);

        if (loading) {
            addNewTimerProfileButton.setVisibility(View.GONE);
        } else {
            addNewTimerProfileButton.setVisibility(View.VISIBLE);
            // Footers are added only on the first non-loading refresh of this list; later
            // refreshes see a non-zero count and skip, so the footer set stays fixed for the
            // view's lifetime. The order is: the climatisation settings note if the temperature
            // isn't used for timers, then the VoKo footer if extended climatisation is available,
            // then the maximum-profiles note, which is always added.
            if (departureTimerContainer.getFooterViewsCount() == 0) {
                final ClimaterFeature climaterFeature = dataSyncManager.getCurrentVehicle().getMetadata().getFeatureClimater();
                if (climaterFeature.isTemperatureNotForTimer())
                    addFooter(getString(R.string.RDT_ExtPrecond_Label_ClimaSettings1));
                if (climaterFeature.isExtendedClimatisation())
                addVoKoFooter();
                addFooter(getString(R.string.RDT_Label_MaxProfiles));
            }
        }
    }

    private void addFooter(String text) {
        // Inflated without a parent; the list attaches it when it is added as a footer.
        TextView footer = (TextView) getActivity().getLayoutInflater().inflate(R.layout.view_list_footer_description, null);
        // Padding is 20 dp left and right, 10 dp top and 5 dp bottom, converted to pixels for the
        // device density.
        int paddingHorizontal = (int) LayoutUtils.convertDPToPixel(getContext(), 20);
        int paddingTop = (int) LayoutUtils.convertDPToPixel(getContext(), 10);
        int paddingBottom = (int) LayoutUtils.convertDPToPixel(getContext(), 5);
        footer.setPadding(paddingHorizontal, paddingTop, paddingHorizontal, paddingBottom);
        // The text is parsed as HTML, and LinkMovementMethod makes any links in it clickable.
        footer.setMovementMethod(LinkMovementMethod.getInstance());
        footer.setText(Html.fromHtml(text));
        footer.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        departureTimerContainer.addFooterView(footer);
    }

    /**
     * footerView for VOKO
     */
    private void addVoKoFooter() {
        LinearLayout voKo = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.view_list_footer_voko_layout, null);
        int paddingHorizontal = (int) LayoutUtils.convertDPToPixel(getContext(), 20);
        int paddingTop = (int) LayoutUtils.convertDPToPixel(getContext(), 10);
        int paddingBottom = (int) LayoutUtils.convertDPToPixel(getContext(), 5);
        voKo.setPadding(paddingHorizontal, paddingTop, paddingHorizontal, paddingBottom);
        voKo.setOrientation(LinearLayout.VERTICAL);
        TextView textView = voKo.findViewById(R.id.tvVehicleSettings);
        // Tapping the vehicle settings text opens the climatisation settings fragment through a
        // main-screen event rather than through the parent fragment.
        textView.setOnClickListener(view -> EventBus.getDefault()
                .post(new Main.ShowFragmentEvent(ClimatisationSettingsFragment_.builder().build(), ClimatisationSettingsFragment.TAG)));

        departureTimerContainer.addFooterView(voKo);
    }
}
