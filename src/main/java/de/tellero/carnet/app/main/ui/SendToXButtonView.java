/*
 * Drives one split-view action button for a bound place (GeoModel) or route (RouteMapObject),
 * choosing from the current vehicle's metadata whether a tap sends it to the car as a destination,
 * imports it as a tour, saves it as a favorite through personalizationManager, or pushes it
 * through keyValueStoreManager. A bind picks a Mode and sets the label and visibility. A tap on
 * actionButtonBackground checks whether the feature is disabled and whether limits are reached,
 * then opens a naming or confirm dialog, and that dialog's callback starts the matching manager
 * call. Start and finish events from the managers arrive on the main thread through EventBus. They
 * move the button between its loading, idle and positive-feedback states, but only when they match
 * the current mode. The name shown before a dialog is kept in oldModelName so a failed send can
 * restore it.
 */
package de.tellero.carnet.app.main.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.kvs.KeyValueStoreManager;
import de.tellero.carnet.app.account.storage.kvs.events.KeyValueStoreEvents;
import de.tellero.carnet.app.account.storage.model.app.BaseStorageModel;
import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.account.storage.model.app.Tour;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.account.storage.pso.PersonalizationUiManager;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.dialogs.InputDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.route.FavouriteTourMapObject;
import de.tellero.carnet.app.main.route.RouteMapObject;
import de.tellero.carnet.app.main.route.TourImportMapObject;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.main.search.model.poi.BaseStorageGeoModel;
import de.tellero.carnet.app.main.search.model.poi.DestinationGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StoragePoiGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StorageTourGeoModel;
import de.tellero.carnet.app.persnavi.personalization.MyDestinationsTabFragment;
import de.tellero.carnet.app.persnavi.personalization.MyDestinationsTabFragment_;
import de.tellero.carnet.app.persnavi.personalization.base.events.PersonalizationEvents;
import de.tellero.carnet.app.persnavi.personalization.favorites.ui.EditFavoriteDialog;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.state.vehicle.Vehicle;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataChangedEvent;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.Dialogs;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.validation.DuplicationValidator;
import de.tellero.carnet.app.utils.validation.MinLengthValidator;
import de.tellero.carnet.app.utils.validation.NonSpecialCharactersValidator;
import de.tellero.carnet.app.vehicle.VehicleUtil;
import de.tellero.carnet.app.vehicle.events.PositiveFeedbackEvent;
import de.tellero.carnet.app.vehicle.model.RemoteJobFeedbackType;
import de.tellero.carnet.app.vehicle.poi.DestinationManager;
import de.tellero.carnet.app.vehicle.poi.events.DestinationEvent;
import de.tellero.carnet.app.vehicle.tourimport.TourImportManager;
import de.tellero.carnet.app.vehicle.tourimport.events.TourImportEvents;
import de.tellero.carnet.app.vehicle.tourimport.model.Tours;

import java.util.UUID;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Members such as geoModel, tvLabel, ivIcon, personalizationManager, stringFormatter and the
 * init*State helpers are not declared here, so they are inherited from
 * AbstractSplitViewButtonView.
 */
public class SendToXButtonView extends AbstractSplitViewButtonView {

    /**
     * Source of the current vehicle, whose metadata decides the mode, the feature state and the
     * limits checked before each action.
     */
    @Bean
    DataSyncManager dataSyncManager;

    @Bean
    PersonalizationUiManager personalizationUiManager;

    @Bean
    DestinationManager destinationManager;

    @Bean
    TourImportManager tourImportManager;

    /**
     * Not injected: bind(RouteMapObject) sets it and bind(GeoModel) clears it, so after any bind
     * at most one of it and geoModel is non-null.
     */
    RouteMapObject routeMapObject;

    @Bean
    KeyValueStoreManager keyValueStoreManager;

    @Bean
    AccountManager accountManager;

    @Bean
    AnalyticsManager analyticsManager;

    @Pref
    DebugPreferences_ debugPreferences;

    /**
     * Holds the model's name from before the dialog. The SEND_TO_CAR and TOUR_IMPORT callbacks
     * rename the model before the send finishes, so the failure branches of the finish handlers
     * put this value back; it is never cleared and keeps the last action's name.
     */
    private String oldModelName; // temporary save

    /**
     * Set by getModeForGeoModel or getModeForRouteModel during bind or init. The manager event
     * handlers compare against it and ignore events that belong to another mode.
     */
    private Mode mode;

    /**
     * The action a tap performs: TOUR_IMPORT is only chosen for routes with at least one
     * stop-over, and NONE makes bind hide the button.
     */
    enum Mode {
        SEND_TO_CAR,
        TOUR_IMPORT,
        PSO,
        KVS,
        NONE,
    }

    /**
     * Read only by initButtonForFavourite, where a bound route may be saved as a favorite only
     * when this is true.
     */
    private boolean enableSave;

    public SendToXButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets up the feedback animation once per view, independent of any later binding.
        initPositiveFeedbackAnimation(context);
    }

    /**
     * Stores the flag only and redraws nothing, so it takes effect on the next bind that reaches
     * initButtonForFavourite.
     */
    public void setSaveButtonEnabledIfAvailable(boolean enable) {
        enableSave = enable;
    }

    /**
     * Recomputes mode from whichever model is bound, without touching the label or visibility that
     * bind set; with a route bound and geoModel null, getModeForRouteModel decides, and with
     * neither bound mode keeps its previous value.
     */
    protected final void init() {
        // check if feedback event was triggered while view is not instantiated
        if (mode == Mode.PSO) {
            // This check uses the mode from before the recompute below; removing the sticky event
            // consumes it, so a later init finds null and does not arm the animation a second
            // time.
            if (EventBus.getDefault().removeStickyEvent(PersonalizationEvents.SaveFavoriteSuccessEvent.class) != null) {
                pendingPositiveFeedbackAnimation = true;
            }
        }

        if ((geoModel == null && routeMapObject == null)) {
            return;
        }

        if (geoModel != null) {
            mode = getModeForGeoModel();
        } else {
            mode = getModeForRouteModel(routeMapObject);
        }
    }

    /**
     * Clearing routeMapObject first makes isRoute() false for the rest of this binding; a null
     * model hides the button but leaves the previous geoModel in place.
     */
    public final void bind(GeoModel geoModel) {
        routeMapObject = null; // overwrite
        if (geoModel == null) {
            setVisibility(GONE);
            return;
        }

        // The mode depends only on vehicle metadata and backend support, not on the model, so it
        // can be computed before geoModel is assigned; getModeForGeoModel never yields
        // TOUR_IMPORT, which is why that case is absent from the switch.
        mode = getModeForGeoModel();

        // Assigned before the switch because initButtonForFavourite tests geoModel's type.
        this.geoModel = geoModel;
        switch (mode) {
            case SEND_TO_CAR: {
                initButtonForSendDestination();
                break;
            }
            case PSO: {
                initButtonForFavourite();
                break;
            }
            case KVS: {
                initButtonForSendToCloud();
                break;
            }
            case NONE: {
                setVisibility(GONE);
                break;
            }
        }
    }

    /**
     * Same flow as bind(GeoModel) for a route; clearing geoModel makes isRoute() true once
     * routeMapObject is assigned.
     */
    public final void bind(RouteMapObject routeMapObject) {
        geoModel = null; // overwrite
        if (routeMapObject == null) {
            setVisibility(GONE);
            return;
        }

        // Unlike the GeoModel case, the route's stop-over count matters here, so a route with no
        // stop-overs never gets TOUR_IMPORT.
        mode = getModeForRouteModel(routeMapObject);

        // Assigned before the switch because initButtonForSendToCloud and initButtonForFavourite
        // read it through isRoute().
        this.routeMapObject = routeMapObject;
        switch (mode) {
            case SEND_TO_CAR: {
                initButtonForSendDestination();
                break;
            }
            case PSO: {
                initButtonForFavourite();
                break;
            }
            case KVS: {
                initButtonForSendToCloud();
                break;
            }
            case NONE: {
                setVisibility(GONE);
                break;
            }
            // Set up inline with the same steps as initButtonForSendDestination, including the
            // check that hides the button when the vehicle is not accessible or has no metadata.
            case TOUR_IMPORT: {
                Vehicle vehicle = dataSyncManager.getCurrentVehicle();
                if (!VehicleUtil.isAccessible(vehicle) || vehicle.getMetadata() == null) {
                    L.w("vehicle not accessible for split view top right content");
                    setVisibility(GONE);
                    return;
                }

                tvLabel.setText(R.string.Splitview_BTN_SendToCar);

                initIcon();

                initState();

                setVisibility(VISIBLE);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataChangedEvent dataChangedEvent) {
        // Feature availability and reachability both come from vehicle metadata, so a metadata
        // change can move the button into another mode; other data changes are ignored.
        if (dataChangedEvent.isMetaDataChanged()) {
            init();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DestinationEvent.OnStartSendDestination onStartSendDestination) {
        // Any destination send start switches this button to loading while it is in SEND_TO_CAR,
        // because the event carries nothing that ties it to this button.
        if (mode != Mode.SEND_TO_CAR) {
            // nothing to do
            return;
        }

        initLoadingState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TourImportEvents.TourImportSaveStartedEvent event) {
        // TOUR_IMPORT counterpart of the destination send-start handler.
        if (mode != Mode.TOUR_IMPORT) {
            // nothing to do
            return;
        }
        initLoadingState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TourImportEvents.TourImportSaveFinishedEvent event) {
        if (mode != Mode.TOUR_IMPORT) {
            // nothing to do
            return;
        }

        // Undoes the rename done in the dialog callback, since the save reported failure.
        if (!event.success) {
            // set old model name
            if (oldModelName != null && routeMapObject != null) {
                routeMapObject.setName(oldModelName);
            }
        }

        // Success plays the feedback animation, and failure returns the button to its idle state.
        if (event.success) {
            animatePositiveFeedback();
        } else {
            initIdleState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DestinationEvent.OnSendDestinationFinished onSendDestinationFinished) {
        if (mode != Mode.SEND_TO_CAR) {
            // nothing to do
            return;
        }

        // The dialog renamed either geoModel itself or the route's destination, so the name goes
        // back to whichever was used, with geoModel checked first as in actionButtonBackground.
        if (!onSendDestinationFinished.success) {
            // set old model name
            if (oldModelName != null) {
                if (geoModel != null) {
                    geoModel.setName(oldModelName);
                } else if (routeMapObject != null && routeMapObject.getDestination() != null) {
                    routeMapObject.getDestination().setName(oldModelName);
                }
            }
        }

        // Unlike the other modes, this handler returns to idle even on success and plays no
        // animation here.
        initIdleState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KeyValueStoreEvents.OnBeginDestinationSyncEvent onPositiveFeedbackEvent) {
        // KVS counterpart of the send-start handlers.
        if (mode != Mode.KVS) {
            // nothing to do
            return;
        }

        initLoadingState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KeyValueStoreEvents.OnSyncDestinationFinishedEvent onSyncDestinationFinishedEvent) {
        if (mode != Mode.KVS) {
            // nothing to do
            return;
        }

        if (onSyncDestinationFinishedEvent.successful) {
            animatePositiveFeedback();
        } else {
            // in-case of error restore old name
            if (oldModelName != null) {
                // Chooses the object with the same isRoute() test that actionButtonBackground used
                // to read oldModelName, so the name goes back to the object it came from.
                if (isRoute()) {
                    routeMapObject.setName(oldModelName);
                } else {
                    geoModel.setName(oldModelName);
                }
            }

            initIdleState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PositiveFeedbackEvent event) {
        // Only SEND_TO_CAR jobs arm the pending flag, and this does not depend on the current
        // mode; the handler starts no animation itself, and init also sets this inherited flag
        // from the sticky save-success event.
        if (event.getRemoteJob() == RemoteJobFeedbackType.SEND_TO_CAR) {
            pendingPositiveFeedbackAnimation = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalizationEvents.PersonalizationSyncStartedEvent event) {
        if (mode != Mode.PSO) {
            // nothing to do
            return;
        }
        // UPDATE_FAVORITE disables the button for as long as the change runs, and the finished
        // handler re-enables it; only SAVE_FAVORITE puts the button into loading.
        if (event.contentType == PersonalizationEvents.UpdateContentType.UPDATE_FAVORITE) {
            // changing a favorite in the fragments
            setButtonEnabled(false);
        }

        if (event.contentType != PersonalizationEvents.UpdateContentType.SAVE_FAVORITE) {
            // this is the only event required
            return;
        }

        initLoadingState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final PersonalizationEvents.PersonalizationSyncFinishedEvent event) {
        if (mode != Mode.PSO) {
            // nothing to do
            return;
        }

        // Re-enables the button that the start handler disabled for UPDATE_FAVORITE.
        if (event.contentType == PersonalizationEvents.UpdateContentType.UPDATE_FAVORITE) {
            // changing a favorite in the fragments
            setButtonEnabled(true);
        }

        if (event.contentType != PersonalizationEvents.UpdateContentType.SAVE_FAVORITE) {
            // this is the only event required
            return;
        }

        // A successful save is animated only while the view is visible, but the fragment still
        // opens after the delay when the view is hidden.
        if (event.successful) {
            // only if visible at the moment

            if (getVisibility() == VISIBLE) {
                animatePositiveFeedback();
            }

            if (event.baseStorageModel != null) {
                // show fragment after animation
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Any stored type other than POI is cast to Tour, and a POI is wrapped as
                        // FAVORITE_POI, matching createFavoriteModel.
                        if (event.baseStorageModel.getType() == BaseStorageModel.Type.POI) {
                            personalizationUiManager.showFragmentFor(new StoragePoiGeoModel((Poi) event.baseStorageModel, GeoModel.GeoModelType.FAVORITE_POI));
                        } else {
                            personalizationUiManager.showFragmentFor(new StorageTourGeoModel((Tour) event.baseStorageModel));
                        }
                    }
                }, 1250L);
            }
        }

    }

    /**
     * Handles a tap. It returns early when nothing is bound or while the mode's manager reports a
     * running action, then checks whether the mode's vehicle feature is disabled, and only then
     * opens the mode's dialog. The send or save itself starts from the dialog callback, not here.
     */
    public final void actionButtonBackground() {
        if (geoModel == null && routeMapObject == null) {
            L.e("no valid GeoModel or RouteMapObject");
            return;
        }

        if (isActionRunning()) {
            return;
        }

        Vehicle vehicle = dataSyncManager.getCurrentVehicle();
        // Starts true so that NONE, which no case changes, reaches the return after the second
        // switch without posting any notification; PSO never depends on the vehicle.
        boolean featureDisabled = true;

        switch (mode) {
            case SEND_TO_CAR: {
                featureDisabled = vehicle.getMetadata().getFeaturePointsOfInterest().isDisabledAndAvailable();
                break;
            }
            case TOUR_IMPORT: {
                featureDisabled = vehicle.getMetadata().getFeatureTourImport().isDisabledAndAvailable();
                break;
            }
            case PSO: {
                featureDisabled = false;
                break;
            }
            case KVS: {
                featureDisabled = vehicle.getMetadata().getFeatureSendToCloud().isDisabledAndAvailable();
                break;
            }
        }

        // When the feature is disabled, the user sees that feature's in-app notification for their
        // account stage instead of a dialog.
        if (featureDisabled) {
            vehicle = dataSyncManager.getCurrentVehicle();
            Stage stage = accountManager.getCurrentUser().getStage();
            switch (mode) {
                case SEND_TO_CAR: {
                    vehicle
                            .getMetadata()
                            .getFeaturePointsOfInterest()
                            .getDisabledInAppNotification(getContext(), stage)
                            .post();
                    break;
                }
                case KVS: {
                    vehicle
                            .getMetadata()
                            .getFeatureSendToCloud()
                            .getDisabledInAppNotification(getContext(), stage)
                            .post();
                    break;
                }
                case TOUR_IMPORT: {
                    vehicle
                            .getMetadata()
                            .getFeatureTourImport()
                            .getDisabledInAppNotification(getContext(), stage)
                            .post();
                    break;
                }
            }
            return;
        }

        switch (mode) {
            case SEND_TO_CAR: {
                analyticsManager.firePoiEvent();

                Vehicle v = dataSyncManager.getCurrentVehicle();
                GeoModel model = null;
                // History limit: with 199 stored destinations the dialog opens, while 200 or more
                // shows the limit dialog instead.
                if (v.getDestinationsHistory().getDestinations().size() >= 200) {
                    Dialogs.showMaxNumberOfDestinationsReachedDialog(
                            getContext());
                    return;
                }

                if (geoModel == null && routeMapObject == null) {
                    L.e("Models are null, can't send to car");
                    return;
                }
                if (geoModel != null) {
                    model = geoModel;
                } else {
                    model = routeMapObject.getDestination();
                }

                // A bound place gets the POI name prompt and a route gets the tour prompt, even
                // though the route path sends only its destination.
                int splitviewTextId = geoModel != null ? R.string.Splitview_Text_POINameNotSet : R.string.Splitview_Text_SendTourMOD2;
                // Saved before the dialog so a failed send can restore it, and also used to
                // prefill the input.
                oldModelName = model.getName();
                // This local shadows the field, so the callback keeps the model chosen now even if
                // the view is rebound before the user submits.
                final GeoModel geoModel = model;

                InputDialog.InputDialogCallback inputCallback = new InputDialog.InputDialogCallback() {

                    @Override
                    public void onInputSubmitted(String newName) {
                        // The name is set before the coordinate check, so a model without
                        // coordinates keeps the new name but destinationManager is never called
                        // for it.
                        geoModel.setName(newName);
                        if (geoModel == null || !geoModel.getAddress().hasLatLng()) {
                            return;
                        }
                        destinationManager.sendGeoModelAsDestination(geoModel);
                    }
                };

                // Send dialog: at most 32 characters, no special characters, not empty, and the
                // send-POI disclaimer is shown.
                new InputDialog.Builder(getContext())
                        .setConfirmButtonText(R.string.Overall_BTN_Send)
                        .setTitle(R.string.Splitview_Text_SendPOI)
                        .setMessage(splitviewTextId)
                        .setInputText(oldModelName)
                        .setEnableOnTextChange()
                        .showSendPoiDisclaimer()
                        .setMaxLength(32)
                        .addInputValidator(new NonSpecialCharactersValidator(getContext().getString(R.string.Textfield_Verification_SpecialSigns)))
                        .addInputValidator(new MinLengthValidator(getContext().getString(R.string.Textfield_Verification_Empty)))
                        .setInputDialogCallback(inputCallback)
                        .dialog.show();
                break;
            }
            case KVS: {
                analyticsManager.fireShowUseInVehicleEvent();

                // This dialog does not rename the model, but the KVS failure handler still
                // restores this saved name.
                oldModelName = isRoute() ? routeMapObject.getName() : geoModel.getName(); // save name

                // Built when the dialog opens, not when Send is pressed.
                final BaseStorageGeoModel favorite = createFavoriteModel();

                new ConfirmDialog.Builder(getContext())
                        .setTitle(R.string.KVS_Popup_Title_SendOnly)
                        .setMessage(R.string.KVS_Popup_Desc_SendOnly)
                        .addButton(R.string.KVS_Popup_BTN_Send, true, new Runnable() {
                            @Override
                            public void run() {
                                // With nothing bound createFavoriteModel returns null, and a null
                                // storage model is skipped as well, so Send then does nothing.
                                if (favorite != null) {
                                    BaseStorageModel storageModel = favorite.getModel();
                                    if (storageModel == null) {
                                        return;
                                    }

                                    keyValueStoreManager.updateVolatileImportFavorite(storageModel);
                                }
                            }
                        })
                        .addButton(R.string.Overall_BTN_Cancel)
                        .show();

                break;
            }
            case PSO: {
                // While the googleDataManager update flag is set the tap is ignored; isDisabled
                // reports the same flag for PSO.
                if (personalizationManager.googleDataManager.isUpdateGoogleDataActionRunning) {
                    return;
                }

                final BaseStorageGeoModel favorite = createFavoriteModel();

                new EditFavoriteDialog.Builder(getContext()).setFavorite(favorite, true).setConfirmAction(new Runnable() {
                    @Override
                    public void run() {
                        initLoadingState();
                        if (favorite == null) {
                            return;
                        }
                        BaseStorageModel storageModel = favorite.getModel();
                        if (storageModel == null) {
                            return;
                        }

                        // A favorite that is too large opens the memory dialog, whose runnable
                        // moves the button from loading back to idle; within bounds,
                        // saveNewFavorite is called and the button stays in loading.
                        if (personalizationManager.isFavoritesProtobufLengthWithinBounds(storageModel, PersonalizationManager.Action.SAVE)) {
                            personalizationManager.saveNewFavorite(storageModel);
                        } else {
                            Dialogs.showMemoryExceededDialogForFavorites(getContext(), new Runnable() {
                                @Override
                                public void run() {
                                    initIdleState();
                                }
                            });
                        }
                    }
                }).show();

                break;
            }
            case TOUR_IMPORT: {
                // Counts the route's points that are compared with the destinations left below; a
                // TourImportMapObject skips the loop and keeps the count at 0.
                int stopOversCount = 0;

                if (routeMapObject instanceof TourImportMapObject) {
                    // route map object editing
                } else {
                    // from normal route view

                    for (StopoverWrapperGeoModel stopoverWrapperGeoModel : routeMapObject.getStopoversAndDestination()) {
                        // A point counts unless it is a DESTINATION whose id is not "0". Example:
                        // two plain addresses, one DESTINATION with id "0" and one DESTINATION
                        // with another id give a count of 3.
                        if (stopoverWrapperGeoModel.getStopoverGeoModel().getType() != GeoModel.GeoModelType.DESTINATION
                                || "0".equals(((DestinationGeoModel) stopoverWrapperGeoModel.getStopoverGeoModel()).getDestination().getDestinationId())
                                ) {
                            stopOversCount++;
                        }
                    }
                }

                // Three blocking cases are checked in order: the tour limit is reached and too few
                // destinations are left, only too few destinations are left, or only the tour
                // limit is reached. Example: a count of 3 with 1 destination left gives tooMany =
                // 2.
                if (tourImportManager.isMaximumNumberOfToursReached() && stopOversCount > destinationManager.getNumberOfDestinationsLeft()) {
                    int tooMany = stopOversCount - destinationManager.getNumberOfDestinationsLeft();
                    new ConfirmDialog.Builder(getContext())
                            .setTitle(R.string.Splitview_Popup_Title_POIHistoryFull)
                            .setMessage(stringFormatter.getString(R.string.Splitview_Popup_Text_TourPOIHistoryFull, 5, tooMany))
                            .addButton(R.string.Splitview_BTN_DestinationHistory, true, new Runnable() {
                                @Override
                                public void run() {
                                    MyDestinationsTabFragment myDestinationsTabFragment = MyDestinationsTabFragment_.builder().build();
                                    EventBus.getDefault().post(new Main.ShowFragmentEvent(myDestinationsTabFragment, MyDestinationsTabFragment.TAG));
                                }
                            })
                            .addButton(R.string.Overall_BTN_Cancel)
                            .show();
                    return;
                }

                if (!tourImportManager.isMaximumNumberOfToursReached() && stopOversCount > destinationManager.getNumberOfDestinationsLeft()) {
                    int tooMany = stopOversCount - destinationManager.getNumberOfDestinationsLeft();
                    new ConfirmDialog.Builder(getContext())
                            .setTitle(R.string.Splitview_Popup_Title_POIHistoryFull)
                            .setMessage(stringFormatter.getString(R.string.Splitview_Popup_Text_POIHistoryFull, tooMany))
                            .addButton(R.string.Splitview_BTN_DestinationHistory, true, new Runnable() {
                                @Override
                                public void run() {
                                    MyDestinationsTabFragment myDestinationsTabFragment = MyDestinationsTabFragment_.builder().build();
                                    EventBus.getDefault().post(new Main.ShowFragmentEvent(myDestinationsTabFragment, MyDestinationsTabFragment.TAG));
                                }
                            })
                            .addButton(R.string.Overall_BTN_Cancel)
                            .show();
                    return;
                }

                // The count fits here, so the tour limit alone blocks the import.
                if (tourImportManager.isMaximumNumberOfToursReached() && stopOversCount <= destinationManager.getNumberOfDestinationsLeft()) {
                    new ConfirmDialog.Builder(getContext())
                            .setTitle(R.string.Splitview_Popup_Title_MaxTours)
                            .setMessage(stringFormatter.getString(R.string.Splitview_Popup_Text_MaxTours, 5))
                            .addButton(R.string.Splitview_BTN_DestinationHistory, true, new Runnable() {
                                @Override
                                public void run() {
                                    MyDestinationsTabFragment myDestinationsTabFragment = MyDestinationsTabFragment_.builder().build();
                                    EventBus.getDefault().post(new Main.ShowFragmentEvent(myDestinationsTabFragment, MyDestinationsTabFragment.TAG));
                                }
                            })
                            .addButton(R.string.Overall_BTN_Cancel)
                            .show();
                    return;
                }


                if (routeMapObject == null) {
                    L.e("RouteMapObject null, can't send to car");
                    return;
                }

                // The current vehicle's existing tour names feed the duplicate-name validator
                // below.
                Tours tours = dataSyncManager.getCurrentVehicle().getTours();

                oldModelName = routeMapObject.getName(); // save name

                InputDialog.InputDialogCallback inputCallback = new InputDialog.InputDialogCallback() {

                    @Override
                    public void onInputSubmitted(String newName) {
                        // Renames the route object itself; if the save fails, the
                        // TourImportSaveFinishedEvent handler restores oldModelName.
                        routeMapObject.setName(newName);
                        tourImportManager.saveTour(routeMapObject);
                    }
                };

                // Tour dialog: at most 30 characters, plus a unique-name rule that the
                // 32-character POI dialog does not have.
                new InputDialog.Builder(getContext())
                        .setConfirmButtonText(R.string.Overall_BTN_Send)
                        .setTitle(R.string.Splitview_Text_SendPOI)
                        .setMessage(R.string.Splitview_Popup_Text_SendTour)
                        .setInputText(oldModelName)
                        .setEnableOnTextChange()
                        .showSendPoiDisclaimer()
                        .setMaxLength(30)
                        .addInputValidator(new NonSpecialCharactersValidator(getContext().getString(R.string.Textfield_Verification_SpecialSigns)))
                        .addInputValidator(new MinLengthValidator(getContext().getString(R.string.Textfield_Verification_Empty)))
                        .addInputValidator(new DuplicationValidator(tours.getAllTourNames(), getContext().getString(R.string.Textfield_Verification_UniquueNameTour)))
                        .setInputDialogCallback(inputCallback)
                        .dialog.show();
                break;
            }
        }
    }

    private boolean isRoute() {
        // True only when a route is bound and no GeoModel is.
        return geoModel == null && routeMapObject != null;
    }

    /**
     * Builds the storage model that the PSO and KVS actions save. Existing POI and tour favorites
     * are cloned, and the clone gets the current time and a random UUID so it does not carry the
     * original's identity. Any other place becomes a FAVORITE_POI through Poi.fromGeoModel, a
     * route becomes a tour, and the method returns null when nothing is bound.
     */
    private BaseStorageGeoModel createFavoriteModel() {
        if (geoModel != null) {
            long now = System.currentTimeMillis();
            switch (geoModel.getType()) {
                case FAVORITE_HOME:
                case FAVORITE_WORK:
                case FAVORITE_POI:
                    // already a favorite, so reset it
                    Poi poi = ((StoragePoiGeoModel) geoModel).getModel().clone();
                    // make it a new POI
                    poi.setCreatedOn(now);
                    poi.setModifiedOn(now);
                    poi.setUuid(UUID.randomUUID());
                    return new StoragePoiGeoModel(poi, GeoModel.GeoModelType.FAVORITE_POI);
                case FAVORITE_TOUR:
                    Tour tour = ((StorageTourGeoModel) geoModel).getModel().clone();
                    tour.setCreatedOn(now);
                    tour.setModifiedOn(now);
                    tour.setUuid(UUID.randomUUID());
                    return new StorageTourGeoModel(tour);
                default:
                    return new StoragePoiGeoModel(Poi.fromGeoModel(geoModel), GeoModel.GeoModelType.FAVORITE_POI);
            }
        } else if (routeMapObject != null) {
            // A FavouriteTourMapObject whose tour is set reuses that tour object unchanged,
            // keeping its UUID; any other route has a tour built from it.
            if (routeMapObject instanceof FavouriteTourMapObject && ((FavouriteTourMapObject) routeMapObject).tour != null) {
                return new StorageTourGeoModel(((FavouriteTourMapObject) routeMapObject).tour);
            } else {
                return new StorageTourGeoModel(Tour.fromRouteMapObject(routeMapObject));
            }
        }
        return null;
    }

    private void initButtonForSendToCloud() {
        // More than three stop-overs, for example four, disables the button before the vehicle
        // check, yet the view can still become visible below.
        if (isRoute() && routeMapObject.getStopOversCount() > 3) {
            setButtonEnabled(false);
        }

        Vehicle vehicle = dataSyncManager.getCurrentVehicle();
        if (!VehicleUtil.isAccessible(vehicle) || vehicle.getMetadata() == null) {
            L.w("vehicle not accessible for split view top right content");
            setVisibility(GONE);
            return;
        }

        tvLabel.setText(R.string.Splitview_BTN_SendToCar);

        initIcon();

        initState();

        setVisibility(VISIBLE);
    }

    private void initButtonForSendDestination() {
        // Hides the button when the current vehicle is not accessible or has no metadata;
        // otherwise it labels and shows the button.
        Vehicle vehicle = dataSyncManager.getCurrentVehicle();
        if (!VehicleUtil.isAccessible(vehicle) || vehicle.getMetadata() == null) {
            L.w("vehicle not accessible for split view top right content");
            setVisibility(GONE);
            return;
        }

        tvLabel.setText(R.string.Splitview_BTN_SendToCar);

        initIcon();

        initState();

        setVisibility(VISIBLE);
    }

    private void initButtonForFavourite() {
        // Sets the base state from the update flag; the stop-over rule below can only turn it off.
        setButtonEnabled(!personalizationManager.googleDataManager.isUpdateGoogleDataActionRunning);

        if (isRoute() && routeMapObject.getStopOversCount() > 3) {
            // max allowed
            setButtonEnabled(false);
        }

        // A route can be saved only with enableSave, and a place only if it is not already a
        // favorite type. Example: a FAVORITE_HOME place gives false, so the button is hidden.
        boolean canSave = (isRoute() && enableSave) || (geoModel != null && !geoModel.getType().isFavoriteType());

        if (!personalizationManager.areAllFavoritesSupportedByBackend() || !canSave) {
            L.w("Backend doesn't support PSO for favourite toggle button or already a favorite");
            setVisibility(GONE);
            return;
        }

        tvLabel.setText(R.string.Splitview_BTN_SaveFavorite);

        initIcon();

        initState();

        setVisibility(VISIBLE);
    }

    @Override
    protected final void initDisabledState() {
        // The white label color is applied after the superclass's disabled setup runs.
        super.initDisabledState();
        tvLabel.setTextColor(ContextCompat.getColor(
                getContext(), R.color.white000));
    }

    @Override
    protected final void initIcon() {
        // The icon is always hidden for this button.
        ivIcon.setVisibility(GONE);
    }

    @Override
    protected final boolean isActionRunning() {
        // Reads the running flag of the current mode's manager; NONE has no manager and falls
        // through to false. actionButtonBackground uses this to ignore taps while an action runs.
        switch (mode) {
            case SEND_TO_CAR:
                return destinationManager.isSendDestinationActionRunning;
            case PSO:
                return personalizationManager.isSaveFavoriteActionRunning;
            case KVS:
                return keyValueStoreManager.isActionRunning;
            case TOUR_IMPORT:
                return tourImportManager.isSaveTourActionRunning;
        }
        return false;
    }

    private Mode getModeForGeoModel() {
        // Priority is KVS, then SEND_TO_CAR, then PSO when the backend supports all favorites,
        // else NONE; the bound model is not consulted.
        if (isSendToCloudFeatureAvailable()) {
            return Mode.KVS;
        } else if (isSendToCarFeatureAvailable()) {
            return Mode.SEND_TO_CAR;
        } else if (personalizationManager.areAllFavoritesSupportedByBackend()) {
            return Mode.PSO;
        } else {
            return Mode.NONE;
        }
    }

    private Mode getModeForRouteModel(RouteMapObject routeModel) {
        // Example: a route with two stop-overs, no send-to-cloud and tour import available gets
        // TOUR_IMPORT, while with zero stop-overs it falls through to SEND_TO_CAR if that feature
        // is available.
        if (isSendToCloudFeatureAvailable()) {
            return Mode.KVS;
        } else if (routeModel.getStopOversCount() > 0 && isTourImportFeatureAvailable()) {
            return Mode.TOUR_IMPORT;
        } else if (isSendToCarFeatureAvailable()) {
            return Mode.SEND_TO_CAR;
        } else if (personalizationManager.areAllFavoritesSupportedByBackend()) {
            return Mode.PSO;
        } else {
            return Mode.NONE;
        }
    }

    private boolean isSendToCarFeatureAvailable() {
        final Vehicle vehicle = dataSyncManager.getCurrentVehicle();

        // Each availability check needs both the feature flag and a reachable vehicle.
        return vehicle.getMetadata().getFeaturePointsOfInterest().isAvailable() && isVehicleReachable(vehicle.getMetadata());
    }

    private boolean isTourImportFeatureAvailable() {
        final Vehicle vehicle = dataSyncManager.getCurrentVehicle();

        return vehicle.getMetadata().getFeatureTourImport().isAvailable() && isVehicleReachable(vehicle.getMetadata());
    }

    private boolean isSendToCloudFeatureAvailable() {
        final Vehicle vehicle = dataSyncManager.getCurrentVehicle();

        return vehicle.getMetadata().getFeatureSendToCloud().isAvailable() && isVehicleReachable(vehicle.getMetadata());
    }

    @Override
    protected final boolean isDisabled() {
        // Only PSO can report disabled, and only while the googleDataManager update runs.
        if (mode == Mode.PSO) {
            return personalizationManager.googleDataManager.isUpdateGoogleDataActionRunning;
        } else {
            return false;
        }
    }

    private static boolean isVehicleReachable(VehicleMetadata vehicleMetadata) {
        // All four of isHmiDisabled, isInFlightMode, isInGarageMode and isSpinDisabled must be
        // false; any one of them being true makes the vehicle unreachable for every feature check.
        return (!vehicleMetadata.isHmiDisabled()
                && !vehicleMetadata.isInFlightMode()
                && !vehicleMetadata.isInGarageMode()
                && !vehicleMetadata.isSpinDisabled());
    }
}
