/*
 * Concrete subclass of DestinationItemView that supplies everything the parent leaves unset. build
 * creates the instance, whose constructor runs init_ to resolve colors and managers, and then
 * forces inflation of the row layout. Inflation notifies onViewChanged, which looks up the child
 * views and installs the click listeners. The remove button toggles the destination's deletion
 * mark in the DestinationManager, rebinds the row and posts a DestinationEvent. The options button
 * opens a bottom-sheet menu that can save the destination as a favorite or delete it at once after
 * confirmation.
 */
package de.tellero.carnet.app.vehicle.poi.ui;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager_;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.search.SearchManager_;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.poi.DestinationGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StoragePoiGeoModel;
import de.tellero.carnet.app.menu.BottomSheetMenu;
import de.tellero.carnet.app.persnavi.personalization.favorites.ui.EditFavoriteDialog;
import de.tellero.carnet.app.utils.Dialogs;
import de.tellero.carnet.app.utils.StringFormatter_;
import de.tellero.carnet.app.vehicle.poi.DestinationManager_;
import de.tellero.carnet.app.vehicle.poi.events.DestinationEvent;
import de.tellero.carnet.app.vehicle.tourimport.TourImportManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.EventBus;

public final class DestinationItemView_
    extends DestinationItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards the inflation so the layout is added only once, even if onFinishInflate is called
     * again after build.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds this view as its only listener; notifyViewChanged on it triggers onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Private, so instances come only from build, which also completes inflation.
     */
    private DestinationItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view created in code is not inflated from XML, so onFinishInflate is called here by hand;
     * without it the child views and listeners would be missing when the caller binds.
     */
    public static DestinationItemView build(Context context) {
        DestinationItemView_ instance = new DestinationItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Adds the layout's children directly under this RelativeLayout.
            inflate(getContext(), R.layout.a_view_list_item_destination, this);
            // Runs only after inflation, so onViewChanged can find the child views.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so the registration attaches to it, and restores the
        // previous notifier at the end so other views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The parent's bind reads these colors and managers, so init_ must finish before any bind.
        colorBlue600 = ContextCompat.getColor(getContext(), R.color.blue600);
        colorGrey200 = ContextCompat.getColor(getContext(), R.color.grey200);
        colorBlue200 = ContextCompat.getColor(getContext(), R.color.blue200);
        colorGrey400 = ContextCompat.getColor(getContext(), R.color.grey400);
        stringFormatter = StringFormatter_.getInstance_(getContext(), null);
        destinationManager = DestinationManager_.getInstance_(getContext());
        tourImportManager = TourImportManager_.getInstance_(getContext());
        personalizationManager = PersonalizationManager_.getInstance_(getContext());
        searchManager = SearchManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the HasViews lookups in onViewChanged search this view's own hierarchy.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookups return null for ids absent from the layout, so the listeners below are
        // attached only when their buttons exist.
        tvDestinationName = hasViews.internalFindViewById(R.id.tvDestinationName);
        tvDestinationAddress = hasViews.internalFindViewById(R.id.tvDestinationAddress);
        tvDestinationTimestamp = hasViews.internalFindViewById(R.id.tvDestinationTimestamp);
        btnDestinationRemove = hasViews.internalFindViewById(R.id.btnDestinationRemove);
        btnMoreOptions = hasViews.internalFindViewById(R.id.btnMoreOptions);
        dividerBottom = hasViews.internalFindViewById(R.id.dividerBottom);
        if (btnDestinationRemove!= null) {
            btnDestinationRemove.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // A marked destination is unmarked by removing it straight from the manager's
                    // collection. The row is then rebound to restore its colors and label, and
                    // listeners are told through the event.
                    if (destinationManager.isMarkedForDeletion(destination)) {
                        destinationManager.destinationsMarkedForDeletion.remove(destination);
                        bind(destination, isInEditMode);
                        EventBus.getDefault().post(new DestinationEvent.OnDestinationMarkedForDeletionChangedEvent());
                    } else {
                        // A destination in a tour is marked only if the user confirms the tour
                        // dialog; cancelling leaves it unmarked and posts nothing.
                        if (tourImportManager.isPartOfAnyTour(destination)) {
                            showDestinationPartOfTourDialog(new Runnable() {

                                @Override
                                public void run() {
                                    destinationManager.markForDeletion(destination);
                                    bind(destination, isInEditMode);
                                    EventBus.getDefault().post(new DestinationEvent.OnDestinationMarkedForDeletionChangedEvent());
                                }

                            });
                        } else {
                            // These are the same three steps as in the confirm path: mark, rebind,
                            // then post the event.
                            destinationManager.markForDeletion(destination);
                            bind(destination, isInEditMode);
                            EventBus.getDefault().post(new DestinationEvent.OnDestinationMarkedForDeletionChangedEvent());
                        }
                    }
                }

            });
        }
        if (btnMoreOptions!= null) {
            btnMoreOptions.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The menu is titled with the destination's name, or its address when it has
                    // no name.
                    BottomSheetMenu.Builder menuBuilder = new BottomSheetMenu.Builder();
                    menuBuilder.title = destination.getNameOrAddress();
                    menuBuilder.addMenuItem(getContext().getString(R.string.PSO_BTN_SaveFavorite), R.drawable.icn_favorite_c01, new Runnable() {


                            @Override
                            public void run() {
                                // Guards against the menu being used on a view that was never
                                // bound.
                                if (destination!= null) {
                                    // The favorite is built in steps: DestinationGeoModel, then
                                    // Poi, then a StoragePoiGeoModel of type FAVORITE_POI.
                                    StoragePoiGeoModel favorite = new StoragePoiGeoModel(Poi.fromGeoModel(new DestinationGeoModel(destination)), GeoModel.GeoModelType.FAVORITE_POI);
                                    new EditFavoriteDialog.Builder(getContext()).setFavorite(favorite, true)
                                        .setConfirmAction(new Runnable() {


                                            @Override
                                            public void run() {
                                                // Saves only if the favorites data stays within the
                                                // size bound; otherwise it shows the memory-exceeded
                                                // dialog and saves nothing.
                                                if (personalizationManager.isFavoritesProtobufLengthWithinBounds(favorite.getModel(), PersonalizationManager.Action.SAVE)) {
                                                    personalizationManager.saveNewFavorite(favorite.getModel());
                                                } else {
                                                    Dialogs.showMemoryExceededDialogForFavorites(getContext(), null);
                                                }
                                            }

                                        }).show();
                                }
                            }

                        }).addMenuItem(getContext().getString(R.string.Destinations_DI_Option_Delete), R.drawable.icn_delete_c01, new Runnable() {


                            @Override
                            public void run() {
                                // Tour members get the tour dialog, and all other destinations get
                                // a plain confirmation titled with their name; both delete only on
                                // the primary button.
                                if (tourImportManager.isPartOfAnyTour(destination)) {
                                    showDestinationPartOfTourDialog(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Marking first puts this destination among those
                                            // deleteMarkedDestinations acts on. This path does not
                                            // rebind or post the marked-for-deletion event.
                                            destinationManager.markForDeletion(destination);
                                            destinationManager.deleteMarkedDestinations();
                                        }

                                    });
                                } else {
                                    new ConfirmDialog.Builder(getContext()).setTitle(stringFormatter.getString(R.string.Destination_Tour_Popup_Delete_Destination_Title, destination.getNameOrAddress()))
                                        .setMessage(R.string.Destination_Tour_Popup_Delete_Destination_Text)
                                        .addButton(R.string.Destination_Tour_Popup_Delete_Destination_Button_Primary, true, new Runnable() {


                                            @Override
                                            public void run() {
                                                // These are the same two steps as the tour path, run
                                                // only after the primary button is pressed.
                                                destinationManager.markForDeletion(destination);
                                                destinationManager.deleteMarkedDestinations();
                                            }

                                        }).addButton(R.string.Destination_Tour_Popup_Delete_Destination_Button_Secondary).show();
                                }
                            }

                        }).show();
                }

            });
        }
        // Routes taps on the row itself to the parent's onClick.
        setOnClickListener(this);
    }

}
