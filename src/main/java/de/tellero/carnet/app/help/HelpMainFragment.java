/*
 * Shows a help screen of expandable topic entries grouped into four section containers, plus a
 * header with the current vehicle's image and features when the vehicle is concrete. init builds
 * one toggle entry per topic into toogleListEntries, with Variant region and feature flags
 * deciding which topics exist, then adds them to the sections in display order. A tap arrives as a
 * Help.ListItemSelected event on the main thread, collapses any other open entry and posts
 * toggleDescriptionEntry, which expands or collapses selectedEntry. The same runnable opens a
 * topic passed in as preselectedHelpType once the views are built, and in that case also scrolls
 * to it.
 */
package de.tellero.carnet.app.help;

import android.animation.LayoutTransition;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.help.events.Help;
import de.tellero.carnet.app.renderservice.ImageManager;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleImageType;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleModel;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler;
import de.tellero.carnet.app.utils.Variant;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment(R.layout.fragment_help)
public class HelpMainFragment extends BaseFragment {
    public static final String TAG = "HelpMainFragment";

    @ViewById(R.id.svParentContainer)
    ScrollView svParentContainer;
    @ViewById(R.id.carInfo)
    HelpCarInfoView carInfoView;
    @ViewById(R.id.scrollViewContent)
    LinearLayout scrollViewContent;
    @ViewById(R.id.generalAppInformationContainer)
    LinearLayout generalAppInformationContainer;
    @ViewById(R.id.vehicleInformationContainer)
    LinearLayout vehicleInformationContainer;
    @ViewById(R.id.checkAndRemoteContainer)
    LinearLayout checkAndRemoteContainer;
    @ViewById(R.id.moreFunctionsContainer)
    LinearLayout moreFunctionsContainer;
    @Bean
    public DataSyncManager dataSyncManager;
    @Bean
    CustomerWebPortalURLAssembler customerWebPortalURLAssembler;
    @Bean
    ImageManager imageManager;
    /**
     * Optional topic to open on arrival; when null nothing is expanded at start and no toggle ever
     * scrolls.
     */
    @FragmentArg
    HelpTypes preselectedHelpType;
    /**
     * Filled in init; a topic only has a key when its Variant condition held, so a get for any
     * other topic returns null.
     */
    private Map<HelpTypes, HelpInformationListToggleEntry> toogleListEntries;
    /**
     * Entry most recently chosen for toggling; written by init and onEvent, and read when the
     * posted runnable actually runs.
     */
    private HelpInformationListToggleEntry selectedEntry;

    /**
     * Created in init, which runs when the view is bound and so before onResume registers for the
     * events that post to it.
     */
    protected Handler toggleHandler;

    /**
     * Posted rather than run inline, so the toggle happens after init or onEvent has returned and
     * uses whatever selectedEntry holds at that moment.
     */
    protected Runnable toggleDescriptionEntry = new Runnable() {
        @Override
        public void run() {
            // Little security belt
            if (selectedEntry == null) {
                // selectedEntry is null when the preselected topic has no entry in this variant,
                // for example HELP_IDNOW when Variant.isEu() is false, and then nothing is
                // toggled.
                return;
            }
            selectedEntry.toggleDescriptionContainer();
            // Tests the fragment argument, not how this entry was chosen, so once the screen was
            // opened with a preselection every later tap also scrolls.
            if (preselectedHelpType != null) {
                Point offsetPoint = new Point();
                // The offset is measured against svParentContainer because that is the view that
                // scrolls; only y is used since the scroll is vertical.
                getDeepChildOffset(svParentContainer, selectedEntry.getParent(), selectedEntry, offsetPoint);
                svParentContainer.smoothScrollTo(0, offsetPoint.y);
            }
        }
    };

    /**
     * Walks up from child, adding each view's left and top to accumulatedOffset until the parent
     * is mainParent. Example: an entry at top 40 inside a section at top 300 inside content at top
     * 0 gives y = 340. child must lie inside mainParent, since reaching it is the only stop.
     */
    private static void getDeepChildOffset(final ViewGroup mainParent, final ViewParent parent, final View child, final Point accumulatedOffset) {
        ViewGroup parentGroup = (ViewGroup) parent;
        accumulatedOffset.x += child.getLeft();
        accumulatedOffset.y += child.getTop();
        // The check runs after adding child's own offset, so the last view added is the direct
        // child of mainParent.
        if (parentGroup.equals(mainParent)) {
            return;
        }
        getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
    }

    /**
     * Runs each time the view is bound, so the map and the section contents are rebuilt from
     * scratch with the new views.
     */
    @AfterViews
    void init() {
        toggleHandler = new Handler();
        // getCurrentVehicle must already return a vehicle here; there is no null check on it or
        // its metadata.
        final VehicleMetadata metadata = dataSyncManager.getCurrentVehicle().getMetadata();
        // set car information
        if (metadata.isConcreteVehicle()) {
            carInfoView.llCarFeatures.setVisibility(View.VISIBLE);
            carInfoView.vehicleImage.setVisibility(View.VISIBLE);
        } else {
            carInfoView.llCarFeatures.setVisibility(View.GONE);
            carInfoView.vehicleImage.setVisibility(View.GONE);
        }
        // Only a concrete vehicle has an image to load; otherwise the image view stays hidden and
        // no request is made.
        if (metadata.isConcreteVehicle()) {
            imageManager.loadImageIntoViewWithDefault(carInfoView.getVehicleImage(), imageManager.getImageUrl(metadata, VehicleImageType.PROPERTIES),
                    VehicleModel.ImageSuffix.SUFFIX_30, R.drawable.car_default_vehicle_30);
        }
        // A HashMap, so insertion order has no effect; the visible order comes only from the
        // addView calls below.
        toogleListEntries = new HashMap<HelpTypes, HelpInformationListToggleEntry>();

        // Every put guarded by a flag must be matched by an addView under the same flag, because
        // get on an absent key returns null and that null would be added as a view.
        boolean isEu = Variant.isEu();

        // hideDivider is applied to the first entry of each section: enrollment, vehicle status,
        // RLU, and PSO or, when PSO is off, online destination import.
        toogleListEntries.put(HelpTypes.HELP_VEHICLE_ENROLLMENT, HelpInformationListToggleEntry_.build(getContext(),
                R.string.Tutorial_Help_Label_VehicleEnrollment, R.string.Tutorial_Help_Text_VehicleEnrollment).hideDivider());
        if (isEu) {
            toogleListEntries.put(HelpTypes.HELP_IDNOW, HelpInformationListToggleEntry_.build(getContext(), R.string.Help_Title_IDnow,
                    R.string.Help_Text_IDnow));
        }
        toogleListEntries.put(HelpTypes.HELP_SECONDARY_USER, HelpInformationListToggleEntry_.build(getContext(),
                R.string.Tutorial_Help_Label_SecondaryUser, R.string.Tutorial_Help_Text_SecondaryUser));

        if (Variant.isTimeManagerEnabled()) {
        toogleListEntries.put(HelpTypes.HELP_TIMEMANAGER, HelpInformationListToggleEntry_.build(getContext(),
                R.string.Tutorial_Help_Label_Timemanager, R.string.Tutorial_Help_Text_Timemanager));
        }
        toogleListEntries.put(HelpTypes.HELP_REFRESH, HelpInformationListToggleEntry_.build(getContext(),
                R.string.Tutorial_Help_Label_Refreh, R.string.Tutorial_Help_Text_Refreh));
        toogleListEntries.put(HelpTypes.HELP_HOTSPOT, HelpInformationListToggleEntry_
                .buildWithAppLink(getContext(), HelpInformationListToggleEntry.HelpInfoAppLink.Settings_Hotspot));

        toogleListEntries.put(HelpTypes.HELP_VEHICLE_STATUS, HelpInformationListToggleEntry_.build(getContext(),
                R.string.Tutorial_NewCar_Label_RVS, R.string.Tutorial_Help_Text_RVS).hideDivider());
        toogleListEntries.put(HelpTypes.HELP_DOORS_AND_LIGHT, HelpInformationListToggleEntry_.build(getContext(),
                R.string.Tutorial_NewCar_Label_RVS2, R.string.Tutorial_Help_Text_RVS2));
        toogleListEntries.put(HelpTypes.HELP_LPP, HelpInformationListToggleEntry_.build(getContext(),
                R.string.Tutorial_NewCar_Label_LPP, R.string.Tutorial_Help_Text_LPP));
        toogleListEntries.put(HelpTypes.HELP_TRIP_STATISTIC, HelpInformationListToggleEntry_.build(getContext(),
                R.string.Tutorial_NewCar_Label_TripStatistic, R.string.Tutorial_Help_Text_TripStatistic));
        toogleListEntries.put(HelpTypes.HELP_VEHICLE_HEALTH_REPORT, HelpInformationListToggleEntry_.build(getContext(),
                R.string.Tutorial_NewCar_Label_VehicleHealth, R.string.Tutorial_Help_Text_VehicleHealth));
        toogleListEntries.put(HelpTypes.HELP_DWAP, HelpInformationListToggleEntry_.build(getContext(),
                R.string.Tutorial_NewCar_Label_Dwap, R.string.Tutorial_Help_Text_Dwap));
        toogleListEntries.put(HelpTypes.HELP_PSP, HelpInformationListToggleEntry_.build(getContext(),
                R.string.Help_Title_PSP, R.string.Help_Text_PSP));
        if (isEu) {
            toogleListEntries.put(HelpTypes.HELP_BUNDLED_CONNECTIVITY, HelpInformationListToggleEntry_.build(getContext(),
                    R.string.Help_Title_BundledConnectivity, R.string.Help_Text_BundledConnectivity));
        }
        toogleListEntries.put(HelpTypes.HELP_RLU, HelpInformationListToggleEntry_.build(getContext(),
                R.string.Tutorial_NewCar_Label_RLU, R.string.Tutorial_Help_Text_RLU).hideDivider());

        if (isEu) {
            toogleListEntries.put(HelpTypes.HELP_DKY, HelpInformationListToggleEntry_.build(getContext(),
                    R.string.Help_Title_DKY, R.string.Help_Text_DKY));
        }
        toogleListEntries.put(HelpTypes.HELP_RPC, HelpInformationListToggleEntry_.build(getContext(),
                R.string.Tutorial_NewCar_Label_RPC, R.string.Tutorial_Help_Text_RPC));
        if (isEu) {
            toogleListEntries.put(HelpTypes.HELP_RAH, HelpInformationListToggleEntry_.build(getContext(),
                    R.string.Tutorial_NewCar_Label_RAH, R.string.Tutorial_Help_Text_RAH));
            toogleListEntries.put(HelpTypes.HELP_RAV, HelpInformationListToggleEntry_.build(getContext(),
                    R.string.Help_Title_RAV, R.string.Help_Text_RAV));
        }
        toogleListEntries.put(HelpTypes.HELP_RBC, HelpInformationListToggleEntry_.build(getContext(),
                R.string.Tutorial_NewCar_Label_RBC, R.string.Tutorial_Help_Text_RBC));
        toogleListEntries.put(HelpTypes.HELP_RDT, HelpInformationListToggleEntry_.build(getContext(),
                R.string.Tutorial_NewCar_Label_RDT, R.string.Tutorial_Help_Text_RDT));
        if (isEu) {
            toogleListEntries.put(HelpTypes.HELP_RHF, HelpInformationListToggleEntry_.build(getContext(),
                    R.string.Tutorial_NewCar_Label_RHF, R.string.Tutorial_Help_Text_RHF));
        }

        toogleListEntries.put(HelpTypes.HELP_GEO, HelpInformationListToggleEntry_.build(getContext(),
                R.string.Tutorial_NewCar_Label_Geo, R.string.Tutorial_Help_Text_Geo));
        toogleListEntries.put(HelpTypes.HELP_RSA, HelpInformationListToggleEntry_.build(getContext(),
                R.string.Tutorial_NewCar_Label_RSA, R.string.Tutorial_Help_Text_RSA));
        if (Variant.isPsoEnabled()) {
        toogleListEntries.put(HelpTypes.HELP_PSO, HelpInformationListToggleEntry_.build(getContext(),
                R.string.Tutorial_NewCar_Label_PSO, R.string.Tutorial_Help_Text_PSO).hideDivider());
        // With PSO enabled it heads the last section, so online destination import keeps its
        // divider here.
        toogleListEntries.put(HelpTypes.HELP_ONLINE_DESTINATION_IMPORT, HelpInformationListToggleEntry_.build(getContext(),
                R.string.Tutorial_NewCar_Label_Ze_v2, R.string.Tutorial_Help_Text_Ze_v2));

        } else {
            // Without PSO this entry is first in its section and so has no divider.
            toogleListEntries.put(HelpTypes.HELP_ONLINE_DESTINATION_IMPORT, HelpInformationListToggleEntry_.build(getContext(),
                    R.string.Tutorial_NewCar_Label_Ze_v2, R.string.Tutorial_Help_Text_Ze_v2).hideDivider());
        }

        toogleListEntries.put(HelpTypes.HELP_KVS, HelpInformationListToggleEntry_.build(getContext(),
                R.string.Help_Title_KVS, R.string.Help_Desc_KVS));
        toogleListEntries.put(HelpTypes.HELP_STP, HelpInformationListToggleEntry_.build(getContext(),
                R.string.Help_Title_STP, R.string.Help_Text_STP));
        toogleListEntries.put(HelpTypes.HELP_BATTERY_PROTECTION, HelpInformationListToggleEntry_.build(getContext(),
                R.string.Help_Title_BatteryProtec, R.string.Help_Text_BatteryProtec));

        // enable transition animations ...
        scrollViewContent.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        // getLayoutTransition returns null unless the container was given one, so each of these
        // containers must have it set in the layout. Enabling CHANGING animates the section's
        // height when an entry's description opens or closes.
        generalAppInformationContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        vehicleInformationContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        checkAndRemoteContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        moreFunctionsContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        // ... and fill them with content
        boolean connectedFunction = Variant.isEu();
        // connectedFunction holds the same value as isEu, so the topics put under isEu are exactly
        // those added under either flag.
        generalAppInformationContainer.addView(toogleListEntries.get(HelpTypes.HELP_VEHICLE_ENROLLMENT));
        if (isEu) {
            generalAppInformationContainer.addView(toogleListEntries.get(HelpTypes.HELP_IDNOW));
        }
        generalAppInformationContainer.addView(toogleListEntries.get(HelpTypes.HELP_SECONDARY_USER));
        if (Variant.isTimeManagerEnabled()){
            generalAppInformationContainer.addView(toogleListEntries.get(HelpTypes.HELP_TIMEMANAGER));
        }

        generalAppInformationContainer.addView(toogleListEntries.get(HelpTypes.HELP_REFRESH));
        generalAppInformationContainer.addView(toogleListEntries.get(HelpTypes.HELP_HOTSPOT));

        vehicleInformationContainer.addView(toogleListEntries.get(HelpTypes.HELP_VEHICLE_STATUS));
        vehicleInformationContainer.addView(toogleListEntries.get(HelpTypes.HELP_DOORS_AND_LIGHT));
        vehicleInformationContainer.addView(toogleListEntries.get(HelpTypes.HELP_LPP));
        vehicleInformationContainer.addView(toogleListEntries.get(HelpTypes.HELP_TRIP_STATISTIC));
        vehicleInformationContainer.addView(toogleListEntries.get(HelpTypes.HELP_VEHICLE_HEALTH_REPORT));
        vehicleInformationContainer.addView(toogleListEntries.get(HelpTypes.HELP_DWAP));
        vehicleInformationContainer.addView(toogleListEntries.get(HelpTypes.HELP_PSP));
        // HELP_STP is put into the map after the sections are declared in code but is still shown
        // here in the vehicle section.
        vehicleInformationContainer.addView(toogleListEntries.get(HelpTypes.HELP_STP));
        if (connectedFunction) {
            vehicleInformationContainer.addView(toogleListEntries.get(HelpTypes.HELP_BUNDLED_CONNECTIVITY));
        }
        checkAndRemoteContainer.addView(toogleListEntries.get(HelpTypes.HELP_RLU));
        if (isEu) {
            checkAndRemoteContainer.addView(toogleListEntries.get(HelpTypes.HELP_DKY));
        }
        checkAndRemoteContainer.addView(toogleListEntries.get(HelpTypes.HELP_RPC));
        if (connectedFunction) {
            checkAndRemoteContainer.addView(toogleListEntries.get(HelpTypes.HELP_RAH));
            checkAndRemoteContainer.addView(toogleListEntries.get(HelpTypes.HELP_RAV));
        }
        checkAndRemoteContainer.addView(toogleListEntries.get(HelpTypes.HELP_RBC));
        checkAndRemoteContainer.addView(toogleListEntries.get(HelpTypes.HELP_RDT));
        if (connectedFunction) {
            checkAndRemoteContainer.addView(toogleListEntries.get(HelpTypes.HELP_RHF));
        }
        checkAndRemoteContainer.addView(toogleListEntries.get(HelpTypes.HELP_GEO));
        checkAndRemoteContainer.addView(toogleListEntries.get(HelpTypes.HELP_RSA));
        // Same flag as the PSO put above, keeping map and container in step.
        if (Variant.isPsoEnabled()) {
            moreFunctionsContainer.addView(toogleListEntries.get(HelpTypes.HELP_PSO));
        }
        moreFunctionsContainer.addView(toogleListEntries.get(HelpTypes.HELP_ONLINE_DESTINATION_IMPORT));
        moreFunctionsContainer.addView(toogleListEntries.get(HelpTypes.HELP_KVS));
        moreFunctionsContainer.addView(toogleListEntries.get(HelpTypes.HELP_BATTERY_PROTECTION));

        // Posted so the entry opens after init has finished adding every entry to its section.
        if (preselectedHelpType != null) {
            selectedEntry = toogleListEntries.get(preselectedHelpType);
            toggleHandler.post(toggleDescriptionEntry);
        }
    }

    @Override
    public void updateToolbar() {
        // Shows a back arrow and the help title by posting a configuration event for whoever owns
        // the toolbar.
        ToolbarEvent.ConfigureToolbarElementsEvent configureToolbarElements = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton().showTitle(getString(R.string.Help_Menuitem));

        EventBus.getDefault().post(configureToolbarElements);
    }

    /**
     * Delivered on the main thread, since the handler and the views may only be touched there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final Help.ListItemSelected listItemSelectedEvent){
        // close expanded entry description
        if(selectedEntry != null && (selectedEntry.listEntryDescriptionContainer.getVisibility() == View.VISIBLE)
                && !listItemSelectedEvent.entry.equals(selectedEntry)){
            // Collapses the previous entry only if it is open and differs from the tapped one.
            // Tapping the open entry again skips this, and the posted toggle then closes it.
            selectedEntry.toggleDescriptionContainer();
        }
        // The new entry becomes current before the toggle is posted, so the runnable acts on it.
        selectedEntry = listItemSelectedEvent.entry;
        toggleHandler.post(toggleDescriptionEntry);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so taps reach onEvent only while the screen is in the
        // foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    public AnalyticsManager.AnalyticsEventName getAnalyticState() {
        // Identifies this screen to the analytics layer.
        return AnalyticsManager.AnalyticsEventName.ShowHelp;
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, mirroring onResume, so no event is delivered once
        // pausing starts.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }
}
