/*
 * Builds the favorite row in code, inflates its layout, finds its child views, and connects the
 * options icon to a bottom-sheet menu. The constructor fills colors and manager singletons. build
 * then inflates the layout once, and onViewChanged looks up the views. The menu offers rename for
 * POIs and tours and delete for every type. Rename opens an edit dialog; on confirm, the entry is
 * saved only if it fits the size limit for its type, otherwise the old name is restored. Delete
 * asks for confirmation and then removes the entry. After a successful rename in favorite mode, a
 * sticky success event is posted and the updated entry is shown.
 */
package de.tellero.carnet.app.persnavi.personalization.favorites.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.account.storage.pso.PersonalizationUiManager_;
import de.tellero.carnet.app.analytics.AnalyticsEvent;
import de.tellero.carnet.app.analytics.AnalyticsManager_;
import de.tellero.carnet.app.main.route.RouteManager_;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.poi.StoragePoiGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StorageTourGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.menu.BottomSheetMenu;
import de.tellero.carnet.app.persnavi.personalization.base.events.PersonalizationEvents;
import de.tellero.carnet.app.utils.Dialogs;
import de.tellero.carnet.app.utils.StringFormatter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class FavoriteItemView_
    extends FavoriteItemView
    implements HasViews, OnViewChangedListener
{
    /**
     * Holds this view's own listener registration, so notifyViewChanged reaches onViewChanged of
     * this instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean alreadyInflated_ = false;

    private FavoriteItemView_(Context context) {
        super(context);
        // The previous notifier is swapped out for this view's own, so the registration below is
        // recorded in onViewChangedNotifier_; the previous one is restored at the end of the
        // constructor.
        OnViewChangedNotifier onViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Disabled rows use the grey color and enabled rows use the blue color; both are read once
        // per instance.
        textColorDisabled = ContextCompat.getColor(getContext(), R.color.grey300);
        textColorEnabled = ContextCompat.getColor(getContext(), R.color.blue600);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        routeManager = RouteManager_.getInstance_(getContext());
        personalizationManager = PersonalizationManager_.getInstance_(getContext());
        personalizationUiManager = PersonalizationUiManager_.getInstance_(getContext());
        analyticsManager = AnalyticsManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    }

    /**
     * The constructor is private, so instances come only from here. A view created in code does
     * not get onFinishInflate from the framework, so build calls it to inflate the layout and find
     * the views.
     */
    public static FavoriteItemView build(Context context) {
        FavoriteItemView_ instance = new FavoriteItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public final void onFinishInflate() {
        // The flag stops a second call from inflating the layout again and adding duplicate
        // children, but super.onFinishInflate still runs on every call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_list_item_personalization, this);
            // Calls onViewChanged with this view, which fills the view fields from the layout just
            // inflated.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong expected type shows up as a ClassCastException where
        // the result is used.
        return ((T) findViewById(id));
    }

    // Announces the successful save and shows the updated favorite as tour or poi
    private void showUpdatedFavorite() {
        // Posted sticky, so a subscriber that registers after this call still receives the most
        // recent success event.
        EventBus.getDefault().postSticky(new PersonalizationEvents.SaveFavoriteSuccessEvent());
        if (model.getType() == GeoModel.GeoModelType.FAVORITE_TOUR) {
            personalizationUiManager.showTourAsFavorite((StorageTourGeoModel) model);
        } else {
            personalizationUiManager.showUpdatedFavoritePoi((StoragePoiGeoModel) model);
        }
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks the id; only ivOptions is null-checked
        // before it is used.
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tvName));
        tvVia = ((TextView) hasViews.internalFindViewById(R.id.tvVia));
        ivIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivIcon));
        ivOptions = ((ImageView) hasViews.internalFindViewById(R.id.ivOptions));
        geoCoderTvAddress = ((GeoCoderTextView) hasViews.internalFindViewById(R.id.geoCoderTvAddress));
        divider = ((DividerView) hasViews.internalFindViewById(R.id.divider));

        if (ivOptions != null) {
            ivOptions.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // When the row is bound without options, a tap on the icon builds no menu
                        // at all.
                        if (showOptions) {
                            BottomSheetMenu.Builder builder = new BottomSheetMenu.Builder();
                            builder.title = getOptionMenuTitle();
                            // Home and work cannot be renamed, so their menu holds only the delete
                            // item.
                            if (!model.getType().isHomeOrWorkType()) {
                                builder.addMenuItemWithStyle(getContext().getString(R.string.PSO_Favorites_BTN_Rename), R.drawable.icn_edit_c01, new Runnable() {
                                    @Override
                                    public final void run() {
                                        // The confirm action below runs only when the dialog is
                                        // confirmed, and it reads the new name back from model.
                                        new EditFavoriteDialog.Builder(getContext())
                                                .setFavorite(model, false)
                                                .setConfirmAction(
                                                        new Runnable() {
                                                            @Override
                                                            public final void run() {
                                                                // The label is updated before the size check, so it
                                                                // shows the new name even when saving is refused.
                                                                tvName.setText(model.getName());
                                                                switch (model.getType()) {
                                                                    case FAVORITE_HOME:
                                                                        // Home is saved only if its encoded size is within
                                                                        // the limit. If it is too large, a memory-full
                                                                        // dialog opens, and both of its actions restore
                                                                        // oldName on the model.
                                                                        if (PersonalizationManager.isHomeProtobufLengthWithinBounds((Poi) model.getModel())) {
                                                                            personalizationManager.saveHome((Poi) model.getModel());
                                                                            if (personalizationUiManager.currentInteractionMode.isFavoriteMode()) {
                                                                                showUpdatedFavorite();
                                                                            }
                                                                        } else {
                                                                            // The message is formatted with the rejected new
                                                                            // name, not with oldName.
                                                                            String errorMsg = stringFormatter.getString(R.string.PSO_Popup_Desc_HomeWorkMemoryFull, model.getName());
                                                                            Dialogs.showMemoryExceededDialogForHomeOrWork(getContext(), errorMsg,
                                                                                    new Runnable() {
                                                                                        @Override
                                                                                        public final void run() {
                                                                                            model.setName(oldName);
                                                                                        }
                                                                                    }, resetFavoriteInRunnable());
                                                                        }
                                                                        break;
                                                                    case FAVORITE_WORK:
                                                                        // Same flow as home, using the work size check and
                                                                        // the work store.
                                                                        if (PersonalizationManager.isWorkProtobufLengthWithinBounds((Poi) model.getModel())) {
                                                                            personalizationManager.saveWork((Poi) model.getModel());
                                                                            if (personalizationUiManager.currentInteractionMode.isFavoriteMode()) {
                                                                                showUpdatedFavorite();
                                                                            }
                                                                        } else {
                                                                            String errorMsg = stringFormatter.getString(R.string.PSO_Popup_Desc_HomeWorkMemoryFull, model.getName());
                                                                            Dialogs.showMemoryExceededDialogForHomeOrWork(getContext(), errorMsg,
                                                                                    new Runnable() {
                                                                                        @Override
                                                                                        public final void run() {
                                                                                            model.setName(oldName);
                                                                                        }
                                                                                    }, resetFavoriteInRunnable());
                                                                        }
                                                                        break;
                                                                    case FAVORITE_POI:
                                                                    case FAVORITE_TOUR:
                                                                        // POIs and tours are checked with Action.UPDATE, so
                                                                        // the limit is tested for replacing an existing
                                                                        // entry rather than adding one.
                                                                        if (personalizationManager.isFavoritesProtobufLengthWithinBounds(model.getModel(), PersonalizationManager.Action.UPDATE)) {
                                                                            personalizationManager.updateFavorite(model.getModel(), false);
                                                                            if (personalizationUiManager.currentInteractionMode
                                                                                    .isFavoriteMode()) {
                                                                                showUpdatedFavorite();
                                                                            }
                                                                        } else {
                                                                            // Only one rollback action is passed here, and it
                                                                            // too puts oldName back.
                                                                            Dialogs.showMemoryExceededDialogForFavorites(getContext(), resetFavoriteInRunnable());
                                                                        }
                                                                        break;
                                                                }
                                                                // Fired after every confirm, including confirms
                                                                // where the size check refused the save.
                                                                analyticsManager.fireActionEvent(AnalyticsEvent.EditFavorite);
                                                            }
                                                        }).show();
                                    }
                                });
                            }

                            // Added for every type, with a label chosen per type by
                            // getDeletionMenuItemName.
                            builder.addMenuItemWithStyle(getDeletionMenuItemName(),
                                    R.drawable.icn_star_fav_delete_c01, new Runnable() {
                                        @Override
                                        public final void run() {
                                            // The dialog title is formatted with the current model
                                            // name, and the Runnable runs only after the user
                                            // confirms the deletion.
                                            Dialogs.showDeleteDestinationDialog(getContext(), stringFormatter.getString(
                                                    R.string.Fav_Popup_Title_DeleteFav, model.getName()), new Runnable() {
                                                @Override
                                                public final void run() {
                                                    switch (model.getType()) {
                                                        case FAVORITE_HOME:
                                                            // Home and work are deleted without any size check.
                                                            personalizationManager.deleteHome();
                                                            break;
                                                        case FAVORITE_WORK:
                                                            personalizationManager.deleteWork();
                                                            break;
                                                        case FAVORITE_POI:
                                                        case FAVORITE_TOUR:
                                                            // Favorites are checked with Action.DELETE. On
                                                            // failure, the dialog gets an empty action, so
                                                            // closing it leaves the entry in place.
                                                            if (personalizationManager.isFavoritesProtobufLengthWithinBounds(model.getModel(), PersonalizationManager.Action.DELETE)) {
                                                                personalizationManager.deleteFavorite(model.getModel());
                                                            } else {
                                                                Dialogs.showMemoryExceededDialogForFavorites(getContext(), new Runnable() {
                                                                    @Override
                                                                    public final void run() {
                                                                    }
                                                                });
                                                            }
                                                            break;
                                                        case LAST_DESTINATION:
                                                            // Last destinations use their own size check, and
                                                            // the same empty-action dialog appears on failure.
                                                            if (personalizationManager.isLastDestinationsProtobufLengthWithinBounds((Poi) model.getModel())) {
                                                                personalizationManager.deleteLastDestination((Poi) model.getModel());
                                                            } else {
                                                                Dialogs.showMemoryExceededDialogForFavorites(getContext(), new Runnable() {
                                                                    @Override
                                                                    public final void run() {
                                                                    }
                                                                });
                                                            }
                                                            break;
                                                    }
                                                    // Fired for every confirmed deletion, even when the
                                                    // size check kept the entry.
                                                    analyticsManager.fireActionEvent(AnalyticsEvent.DeleteFavoriteFromList);
                                                }
                                            });
                                        }
                                    });
                            // Shown only after all items are added, so the menu opens complete.
                            builder.show();
                        }
                    }
                });
        }
    }
}
