/*
 * Subclass that gives MoreSaveAsFavoriteButton its managers, layout and tap behaviour. The
 * constructor injects the data-sync, personalization, personalization-UI, analytics and
 * string-formatter singletons. The first onFinishInflate inflates the save-favorite layout and
 * triggers onViewChanged. That callback resolves the views, attaches the tap handler to the
 * container, and calls init so the starting state reflects any save already running. A tap turns
 * the current source into a storage model and opens the edit-favorite dialog. Confirming either
 * saves the favorite or shows the memory-exceeded dialog, then fires analytics events.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.account.storage.pso.PersonalizationUiManager_;
import de.tellero.carnet.app.analytics.AnalyticsEvent;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.base.ui.ProgressIndicatorView;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.poi.BaseStorageGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StoragePoiGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StorageTourGeoModel;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.persnavi.personalization.MyDestinationsTabFragment;
import de.tellero.carnet.app.persnavi.personalization.MyDestinationsTabFragment_;
import de.tellero.carnet.app.persnavi.personalization.favorites.ui.EditFavoriteDialog;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.Dialogs;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public class MoreSaveAsFavoriteButton_
        extends MoreSaveAsFavoriteButton
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MoreSaveAsFavoriteButton_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This view's notifier is current only while the view registers; the caller's notifier is
        // restored once injection is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        personalizationManager = PersonalizationManager_.getInstance_(getContext());
        personalizationUiManager = PersonalizationUiManager_.getInstance_(getContext());
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_more_button_save_favorite, this);
            // onViewChanged needs the inflated children, so it is triggered only after inflate.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dividerBottom = (DividerView) hasViews.internalFindViewById(R.id.dividerBottom);
        // These fields are declared in neither this class nor MoreSaveAsFavoriteButton, so they
        // come from a further superclass.
        btnContainer = (ViewGroup) hasViews.internalFindViewById(R.id.btnContainer);
        tvDescription = (TextView) hasViews.internalFindViewById(R.id.tvDescription);
        progressBar = (ProgressIndicatorView) hasViews.internalFindViewById(R.id.progressBar);
        // Without a container in the layout, no tap handler is attached, but init below still sets
        // the state.
        if (btnContainer != null) {
            btnContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Keeps the outer view so the nested anonymous classes can reach its
                    // package-private fields.
                    final MoreSaveAsFavoriteButton button = MoreSaveAsFavoriteButton_.this;
                    // Taps are ignored without feedback while a favorite save or delete is
                    // running, which prevents overlapping requests.
                    if (!button.personalizationManager.isSaveFavoriteActionRunning
                            && !button.personalizationManager.isDeleteFavoriteActionRunning) {
                        // a saved tour supports at most 3 stopovers
                        if (button.sourceRouteModel != null && button.sourceRouteModel.getStopOversCount() > 3) {
                            L.w("Route contains more stopovers than supported by PSO. Showing error popup.");
                            new ConfirmDialog.Builder(button.getContext()).setTitle(R.string.Tour_Popup_SaveAsFav_Title)
                                    .setMessage(button.stringFormatter.getString(R.string.Tour_Popup_SaveAsFav_Text, 3))
                                    .addButton(R.string.Tour_Popup_SaveAsFav_BTN, true).show();
                            return;
                        }

                        // A location source takes precedence over a route. A last destination is
                        // reused as the storage model through a cast, so it must already be a
                        // BaseStorageGeoModel. Any other location is copied into a new favorite
                        // POI.
                        if (button.sourceModel != null) {
                            if (button.sourceModel.getType() == GeoModel.GeoModelType.LAST_DESTINATION) {
                                button.storageGeoModel = (BaseStorageGeoModel<?>) button.sourceModel;
                            } else {
                                button.storageGeoModel = new StoragePoiGeoModel(Poi.fromGeoModel(button.sourceModel),
                                        GeoModel.GeoModelType.FAVORITE_POI);
                            }
                        } else if (button.sourceRouteModel != null) {
                            button.storageGeoModel = new StorageTourGeoModel(button.sourceRouteModel);
                        } else {
                            // With no source at all, no dialog opens and the tap has no effect.
                            button.storageGeoModel = null;
                        }

                        if (button.storageGeoModel != null) {
                            // The confirm action runs only when the user confirms the dialog, and
                            // it reads button.storageGeoModel at that moment.
                            new EditFavoriteDialog.Builder(button.getContext())
                                    .setFavorite(button.storageGeoModel, true).setEnableOnTextChange(false)
                                    .setConfirmAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The size check runs before saving. If the serialized
                                            // favorite would exceed the bound for a save, the
                                            // memory-exceeded dialog is shown instead, and its
                                            // action opens the My Destinations tab through the
                                            // event bus.
                                            if (button.personalizationManager.isFavoritesProtobufLengthWithinBounds(
                                                    button.storageGeoModel.getModel(), PersonalizationManager.Action.SAVE)) {
                                                button.personalizationManager.saveNewFavorite(button.storageGeoModel.getModel());
                                            } else {
                                                Dialogs.showMemoryExceededDialogForFavorites(button.getContext(), new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        final MyDestinationsTabFragment fragment = MyDestinationsTabFragment_.builder().build();
                                                        EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, MyDestinationsTabFragment.TAG));
                                                    }
                                                });
                                            }
                                            // Fired in both branches, so it is also recorded when
                                            // the save was refused for size.
                                            button.analyticsManager.fireFavoriteEventWithType(AnalyticsEvent.CreateFavoriteFromMap,
                                                    button.storageGeoModel.getType());
                                            // The source-specific events need a location source.
                                            // The handler prefers sourceModel, so when a tour was
                                            // built, sourceModel was null and no extra event
                                            // fires.
                                            if ((button.storageGeoModel.getType().isHomeOrWorkType()
                                                    || button.storageGeoModel.getType() == GeoModel.GeoModelType.FAVORITE_POI)
                                                    && button.sourceModel != null) {
                                                if (button.sourceModel.getType() == GeoModel.GeoModelType.LAST_DESTINATION) {
                                                    button.analyticsManager.fireActionEvent(AnalyticsEvent.SaveLastDestinationAsFavorite);
                                                    // The return ends the confirm action, so at most one
                                                    // of the two source-specific events is sent.
                                                    return;
                                                }
                                                // Both appointment types report the same event.
                                                if (button.sourceModel.getType() == GeoModel.GeoModelType.APPOINTMENT
                                                        || button.sourceModel.getType() == GeoModel.GeoModelType.ALL_TIME_VISIBLE_APPOINTMENT) {
                                                    button.analyticsManager.fireActionEvent(AnalyticsEvent.SaveAppointmentAsFavoriteFromMap);
                                                }
                                            }
                                        }
                                    })
                                    .show();
                        }
                    }
                }
            });
        }
        // Runs after the handler is attached, so the first displayed state matches the manager's
        // running flags.
        init();
    }
}
