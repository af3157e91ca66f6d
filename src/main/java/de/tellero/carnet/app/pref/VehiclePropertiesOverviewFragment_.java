/*
 * Builds and wires up a vehicle properties overview screen on top of
 * VehiclePropertiesOverviewFragment, using the AndroidAnnotations runtime interfaces. onCreate
 * installs this fragment's own OnViewChangedNotifier, resolves string resources and manager
 * instances into inherited fields, registers the fragment as a view listener, then runs the
 * superclass onCreate. onCreateView keeps the root view, and onViewCreated fires the notifier,
 * which calls back into onViewChanged. That method binds the view fields, attaches click handlers
 * that open dialogs or switch the parent's page, and finally calls initItemInfos. onDestroyView
 * drops every bound view, so a later view creation binds them again.
 */
package de.tellero.carnet.app.pref;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.profile.UserProfileUpdateManager_;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.alerts.base.AlertsManager_;
import de.tellero.carnet.app.alerts.messagecenter.DeleteAlertsDialogModel;
import de.tellero.carnet.app.alerts.messagecenter.DeleteAlertsDialog_;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.base.ui.UnitSpec_;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.electric.ElectricVehicleManager_;
import de.tellero.carnet.app.electric.timer.DepartureTimerManager_;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.dialogs.InputDialog;
import de.tellero.carnet.app.pref.dataplan.DataPlanManager_;
import de.tellero.carnet.app.pref.dataplan.ui.CubicPortalLinkView;
import de.tellero.carnet.app.pref.ui.SimpleListItem;
import de.tellero.carnet.app.pref.ui.VehiclePermissionsOptionsView;
import de.tellero.carnet.app.pref.ui.VehicleServiceInfoView;
import de.tellero.carnet.app.psp.PreferredServicePartnerManager_;
import de.tellero.carnet.app.renderservice.ImageManager_;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.tripstatistics.TripStatisticsManager_;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler_;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter_;
import de.tellero.carnet.app.utils.validation.MinLengthValidator;
import de.tellero.carnet.app.utils.validation.NonSpecialCharactersValidator;
import de.tellero.carnet.app.vehicle.healthReport.VehicleHealthReportManager_;
import de.tellero.carnet.app.vehicle.healthReport.model.VehicleHealthReportLimits;
import de.tellero.carnet.app.vehicle.poi.DestinationManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehiclePropertiesOverviewFragment_
extends VehiclePropertiesOverviewFragment
implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Root view returned from onCreateView; internalFindViewById searches only inside it, so every
     * lookup yields null before onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * Collects the listeners registered while it is the current notifier during onCreate;
     * onViewCreated notifies them each time a new view is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, keyed by class, so each class holds at most one bean and a
     * second putBean for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object> ();

    /**
     * The order matters: the notifier swap must wrap the field setup, and the fields must be
     * filled before super.onCreate, which may already use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier current and hands back the one it
        // replaced; that one is restored once the superclass onCreate returns, so later
        // registrations elsewhere are not routed here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        {
            // Resources and managers are taken from the hosting activity, which Android has
            // attached by the time onCreate runs.
            Resources resources_ = this.getActivity().getResources();
            debugPreferences = new DebugPreferences_(getActivity() );
            // Because the notifier installed above is current at this point, this call adds the
            // fragment to it, and onViewChanged will therefore run from onViewCreated.
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            // Strings are resolved once at creation; noData later fills in for unknown limits in
            // the health report dialogs.
            maxValue = resources_ .getString(R.string.Settings_EV_Label_Max);
            ampere = resources_ .getString(R.string.Overall_Units_Ampere);
            percent = resources_ .getString(R.string.Overall_Units_Percent);
            noData = resources_ .getString(R.string.VALUE_NO_DATA);
            dataSyncManager = DataSyncManager_.getInstance_(getActivity() );
            analyticsManager = AnalyticsManager_.getInstance_(getActivity() );
            dataPlanManager = DataPlanManager_.getInstance_(getActivity() );
            electricVehicleManager = ElectricVehicleManager_.getInstance_(getActivity() );
            departureTimerManager = DepartureTimerManager_.getInstance_(getActivity() );
            tripStatisticsManager = TripStatisticsManager_ .getInstance_(getActivity() );
            vehicleHealthReportManager = VehicleHealthReportManager_ .getInstance_(getActivity() );
            // unitSpec, stringFormatter and customerWebPortalURLAssembler also receive the
            // fragment itself, not only the activity.
            unitSpec = UnitSpec_.getInstance_(getActivity() , this);
            destinationManager = DestinationManager_.getInstance_(getActivity() );
            alertsManager = AlertsManager_.getInstance_(getActivity() );
            demonstrator = Demonstrator_.getInstance_(getActivity() );
            imageManager = ImageManager_.getInstance_(getActivity() );
            vehiclePropertiesManager = VehiclePropertiesManager_.getInstance_(getActivity() );
            // The account manager comes from a factory and the EvreZa manager from a plain static
            // getInstance, unlike the other getInstance_ lookups.
            accountManager = AccountManagerFactory.getAccountManager(getActivity());
            preferredServicePartnerManager = PreferredServicePartnerManager_ .getInstance_(getActivity() );
            stringFormatter = StringFormatter_ .getInstance_(getActivity() , this);
            userProfileUpdateManager = UserProfileUpdateManager_ .getInstance_(getActivity() );
            evreZaUiManager = EvreZaManager.getInstance(getActivity());
            customerWebPortalURLAssembler = CustomerWebPortalURLAssembler_.getInstance_(getActivity() , this);
        }
        // Runs only after every field above is set, so the superclass can rely on all of them.
        super.onCreate (savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The cast is unchecked, so asking for the wrong view type only fails with a
     * ClassCastException where the caller stores the result.
     */
    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_ .findViewById(id));
    }

    /**
     * The superclass may supply its own view; only when it returns null is
     * fragment_vehicle_properties inflated, without attaching, because the framework attaches the
     * returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater .inflate(R.layout.fragment_vehicle_properties, container, false);
        }
        return contentView_;
    }

    /**
     * Views are released here so the fragment does not keep destroyed views alive between view
     * lifecycles; the fields cleared must match those bound in onViewChanged, or a stale view
     * would survive.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        vehicleSettingsContainer = null;
        additionalContainer = null;
        dataManagementContainer = null;
        vehicleImage = null;
        vehicleFeatureItemContainer = null;
        itemDeleteTripData = null;
        itemPushNotifications = null;
        itemRequestVHR = null;
        itemMinBatteryLevel = null;
        itemEvMaxCurrent = null;
        itemClima = null;
        itemDeleteDestinationHistory = null;
        itemDeleteAlerts = null;
        itemIDNow = null;
        cubicDataVolumeItemContainer = null;
        itemCubicDataVolume = null;
        carAliasEditIcon = null;
        infoVehicleNickname = null;
        infoVehicleVin = null;
        infoUserRole = null;
        infoUserNickname = null;
        infoFleetStatus = null;
        vehicleServiceInfoView = null;
        itemVehiclePermissionsOptions = null;
    }

    /**
     * The notifier is fired after the superclass has handled the new view, which is what triggers
     * onViewChanged.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VehiclePropertiesOverviewFragment_.FragmentBuilder_ builder() {
        return new VehiclePropertiesOverviewFragment_.FragmentBuilder_();
    }

    /**
     * Returns null when no bean was put for the class; the cast is unchecked, like
     * internalFindViewById.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_ .get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    /**
     * Any lookup yields null if the layout lacks that id, so each click listener below is attached
     * only when its view was found. The last step hands over to initItemInfos once binding is
     * done.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        vehicleSettingsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.vehicleSettingsContainer));
        additionalContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.additionalContainer));
        dataManagementContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.dataManagementContainer));
        vehicleImage = ((ImageView) hasViews.internalFindViewById(R.id.vehicleImage));
        vehicleFeatureItemContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.vehicleFeatureItemContainer));
        itemDeleteTripData = ((SimpleListItem) hasViews.internalFindViewById(R.id.itemDeleteTripData));
        itemPushNotifications = ((SimpleListItem) hasViews.internalFindViewById(R.id.itemPushNotifications));
        itemRequestVHR = ((SimpleListItem) hasViews.internalFindViewById(R.id.itemRequestVHR));
        itemMinBatteryLevel = ((SimpleListItem) hasViews.internalFindViewById(R.id.itemMinBatteryLevel));
        itemEvMaxCurrent = ((SimpleListItem) hasViews.internalFindViewById(R.id.itemEvMaxCurrent));
        itemClima = ((SimpleListItem) hasViews.internalFindViewById(R.id.itemClima));
        itemDeleteDestinationHistory = ((SimpleListItem) hasViews.internalFindViewById(R.id.itemDeleteDestinationHistory));
        itemDeleteAlerts = ((SimpleListItem) hasViews.internalFindViewById(R.id.itemDeleteAlerts));
        itemIDNow = ((SimpleListItem) hasViews.internalFindViewById(R.id.itemIDNow));
        // Assigned without a cast, so the field's declared type fixes the type the generic lookup
        // returns.
        cubicDataVolumeItemContainer = hasViews.internalFindViewById(R.id.cubicDataVolumeItemContainer);
        itemCubicDataVolume = ((CubicPortalLinkView) hasViews.internalFindViewById(R.id.itemCubicDataVolume));
        carAliasEditIcon = ((ImageView) hasViews.internalFindViewById(R.id.carAliasEditIcon));
        infoVehicleNickname = ((TextView) hasViews.internalFindViewById(R.id.infoVehicleNickname));
        infoVehicleVin = ((TextView) hasViews.internalFindViewById(R.id.infoVehicleVin));
        infoUserRole = ((TextView) hasViews.internalFindViewById(R.id.infoUserRole));
        infoUserNickname = ((TextView) hasViews.internalFindViewById(R.id.infoUserNickname));
        infoFleetStatus = ((TextView) hasViews.internalFindViewById(R.id.infoFleetStatus));
        vehicleServiceInfoView = ((VehicleServiceInfoView) hasViews.internalFindViewById(R.id.vehicleServiceInfoView));
        itemVehiclePermissionsOptions = ((VehiclePermissionsOptionsView) hasViews.internalFindViewById(R.id.itemVehiclePermissionsOptions));
        // The alias edit container and the vehicle features item are only needed for their click
        // handlers and are not kept in fields.
        View carAliasEditContainer = hasViews.internalFindViewById(R.id.carAliasEditContainer);
        View view;
        view = hasViews.internalFindViewById(R.id.itemVehicleFeatures);
        if (carAliasEditContainer!= null) {
            carAliasEditContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Manager state is read at click time through the fragment, so the decision
                    // reflects the current account, demo mode and update flag.
                    VehiclePropertiesOverviewFragment fragment = VehiclePropertiesOverviewFragment_.this;
                    VehiclePropertiesManager vehiclePropertiesManager = fragment.vehiclePropertiesManager;
                    boolean carAliasUpdateRunning = vehiclePropertiesManager.carAliasUpdateRunning;
                    // The alias is editable only outside demo mode, with no update running,
                    // and when the user's profile holds the active vehicle.
                    boolean canEditAlias = false;
                    // In demo mode, or while an alias update is running, canEditAlias stays false
                    // and the click does nothing.
                    if (!carAliasUpdateRunning && !vehiclePropertiesManager.demonstrator.isInDemoMode()) {
                        User user = vehiclePropertiesManager.accountManager.getCurrentUser();
                        UserProfile userProfile = user.getUserProfile();
                        if (userProfile == null) {
                            L.i("Current user has no VWP user profile.");
                        } else {
                            VehicleMetadata activeVehicleMetadata = user.getActiveVehicleMetadata();
                            if (activeVehicleMetadata == null) {
                                L.i("Active vehicle metadata for current user is null.");
                            } else {
                                // Editing is allowed only if the profile holds metadata for the
                                // active vehicle's VIN; if it does not, the check returns false,
                                // no dialog opens and no analytics event fires.
                                canEditAlias = userProfile.hasVehicleMetadataForVin(activeVehicleMetadata.getVin());
                            }
                        }
                    }
                    if (canEditAlias) {
                        // The dialog starts filled in with the current vehicle's alias, resolved
                        // with the fragment's context.
                        String alias = fragment.dataSyncManager.getCurrentVehicle().getMetadata()
                                .getAlias(fragment.getContext());
                        // Input must pass MinLengthValidator and NonSpecialCharactersValidator,
                        // each of which shows its own verification message, and the input is
                        // capped at 25 characters. Saving is handled by CarAliasInputCallback,
                        // which is given this fragment.
                        new InputDialog.Builder(fragment.getContext()).setConfirmButtonText(R.string.Overall_BTN_Save)
                                .setTitle(R.string.Properties_Popup_Title_Alias)
                                .setMessage(R.string.Properties_Popup_Desc_Alias).setTextInputType(1)
                                .setInputText(alias)
                                .addInputValidator(new MinLengthValidator(fragment.getString(R.string.Textfield_Verification_Empty)))
                                .addInputValidator(new NonSpecialCharactersValidator(fragment.getString(R.string.Textfield_Verification_SpecialSigns)))
                                .setMaxLength(25)
                                .setInputDialogCallback(new CarAliasInputCallback(VehiclePropertiesOverviewFragment_.this)).dialog
                                .show();
                        // The event fires when the dialog is shown, whether or not the user then
                        // saves.
                        fragment.analyticsManager.fireSetVehicleNameEvent();
                    }
                }

            });
        }
        // Each page switch casts the parent fragment, so these handlers only work while this
        // fragment is nested inside a VehiclePropertiesMainFragment. This one passes 7 to
        // showFragment.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((VehiclePropertiesMainFragment) VehiclePropertiesOverviewFragment_.this.getParentFragment())
                            .showFragment(7);
                }

            });
        }
        // Passes 1 to the parent's showFragment.
        if (itemClima!= null) {
            itemClima.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((VehiclePropertiesMainFragment) VehiclePropertiesOverviewFragment_.this.getParentFragment())
                            .showFragment(1);
                }

            });
        }
        // Passes 2 to the parent's showFragment.
        if (itemEvMaxCurrent!= null) {
            itemEvMaxCurrent.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((VehiclePropertiesMainFragment) VehiclePropertiesOverviewFragment_.this.getParentFragment())
                            .showFragment(2);
                }

            });
        }
        // Passes 3 to the parent's showFragment.
        if (itemMinBatteryLevel!= null) {
            itemMinBatteryLevel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((VehiclePropertiesMainFragment) VehiclePropertiesOverviewFragment_.this.getParentFragment())
                            .showFragment(3);
                }

            });
        }
        if (itemDeleteTripData!= null) {
            itemDeleteTripData.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The dialog view is built first and given a DeleteTripDataCallback for this
                    // fragment before it is wrapped.
                    DeleteTripDataDialog dialog = DeleteTripDataDialog_.build(VehiclePropertiesOverviewFragment_.this.getContext());
                    dialog.setDeleteTripDataDialogInterface(new DeleteTripDataCallback(VehiclePropertiesOverviewFragment_.this));
                    // The view is placed inside a new AlertDialog, which is stored back on the
                    // dialog view, so the view can reach its own window.
                    dialog.dialog = new AlertDialog.Builder(dialog.getContext()).setView(dialog).create();
                    dialog.dialog.requestWindowFeature(1);
                    Window window = dialog.dialog.getWindow();
                    // The transparency show listener is attached only if the dialog has a window;
                    // otherwise the dialog still shows, without it.
                    if (window != null) {
                        dialog.dialog.setOnShowListener(new WindowTransparentOnShowListener(dialog, window));
                    }
                    dialog.dialog.show();
                }

            });
        }
        // There are two outcomes. With no remaining creation tasks, an information dialog shows
        // the limit and returns. Otherwise a request dialog shows the remaining count and the
        // limit, and offers to start RequestVhrTask.
        if (itemRequestVHR!= null) {
            itemRequestVHR.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VehiclePropertiesOverviewFragment fragment = VehiclePropertiesOverviewFragment_.this;
                    VehicleHealthReportLimits vehicleHealthReportLimits = fragment.dataSyncManager.getCurrentVehicle()
                            .getVehicleHealthReportLimits();
                    // For example, with a limit of 5 and 0 remaining, only the limit dialog
                    // appears, showing 5, or noData when the limits are unknown.
                    if (vehicleHealthReportLimits.isCreationTaskRemainingZero()) {
                        String limit = !vehicleHealthReportLimits.isUnknown()
                                ? String.valueOf(vehicleHealthReportLimits.getCreationTaskLimit()) : fragment.noData;
                        new ConfirmDialog.Builder(fragment.getActivity())
                                .setTitle(R.string.Settings_VHR_Popup_Title_Limit)
                                .setMessage(fragment.getString(R.string.Settings_VHR_Popup_Desc_Limit, limit))
                                .addButton(R.string.Overall_BTN_Okay, true).show();
                        return;
                    }
                    String remaining;
                    String limit;
                    // For example, with 2 remaining out of 5 the message is formatted with the
                    // strings 2 and 5; when the limits are unknown, both are replaced by noData.
                    if (!vehicleHealthReportLimits.isUnknown()) {
                        remaining = String.valueOf(vehicleHealthReportLimits.getCreationTaskRemaining());
                        limit = String.valueOf(vehicleHealthReportLimits.getCreationTaskLimit());
                    } else {
                        remaining = fragment.noData;
                        limit = fragment.noData;
                    }
                    // Only the request button carries a task; Cancel just closes the dialog.
                    new ConfirmDialog.Builder(fragment.getContext()).setTitle(R.string.Settings_VHR_Popup_Title_Request)
                            .setMessage(fragment.stringFormatter.getString(R.string.Settings_VHR_Popup_Desc_Request, remaining,
                            limit))
                            .addButton(R.string.Settings_VHR_BTN_Request, true,
                            new RequestVhrTask(VehiclePropertiesOverviewFragment_.this))
                            .addButton(R.string.Overall_BTN_Cancel).show();
                }

            });
        }
        if (itemPushNotifications!= null) {
            itemPushNotifications.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ((VehiclePropertiesMainFragment) VehiclePropertiesOverviewFragment_.this.getParentFragment())
                            .showFragment(4);
                }

            });
        }
        // Deletion runs only through the OK button's DeleteDestinationHistoryTask; Cancel is added
        // with false, unlike OK.
        if (itemDeleteDestinationHistory!= null) {
            itemDeleteDestinationHistory.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VehiclePropertiesOverviewFragment fragment = VehiclePropertiesOverviewFragment_.this;
                    new ConfirmDialog.Builder(fragment.getContext())
                            .setTitle(R.string.Settings_Delete_Text_Destinations)
                            .setMessage(R.string.Settings_Popup_Desc_Destinations)
                            .addButton(R.string.Overall_BTN_Okay, true,
                            new DeleteDestinationHistoryTask(VehiclePropertiesOverviewFragment_.this))
                            .addButton(R.string.Overall_BTN_Cancel, false).build().show();
                }

            });
        }
        // The model is built from the vehicle that is current at click time, together with the
        // alerts manager; the dialog takes it from there.
        if (itemDeleteAlerts!= null) {
            itemDeleteAlerts.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VehiclePropertiesOverviewFragment fragment = VehiclePropertiesOverviewFragment_.this;
                    Vehicle currentVehicle = fragment.dataSyncManager.getCurrentVehicle();
                    DeleteAlertsDialogModel model = new DeleteAlertsDialogModel(currentVehicle, fragment.alertsManager);
                    DeleteAlertsDialog_.build(fragment.getContext(), model).show();
                }

            });
        }
        // This click handler only records an analytics event and starts nothing else here.
        if (itemIDNow!= null) {
            itemIDNow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VehiclePropertiesOverviewFragment_.this.analyticsManager.fireVehicleIdentStartViaVehicleSettingsEvent();
                }

            });
        }
        // Runs after every field is bound and every listener attached, so initItemInfos sees the
        // full view set.
        VehiclePropertiesOverviewFragment_.this.initItemInfos();
    }

    /**
     * Creates the fragment with the arguments gathered by the FragmentBuilder base; it returns
     * this subclass, typed as VehiclePropertiesOverviewFragment, so callers receive the wired-up
     * version.
     */
    public static class FragmentBuilder_
    extends FragmentBuilder<VehiclePropertiesOverviewFragment_.FragmentBuilder_, VehiclePropertiesOverviewFragment >
    {


        @Override
        public VehiclePropertiesOverviewFragment build() {
            VehiclePropertiesOverviewFragment_ fragment_ = new VehiclePropertiesOverviewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
