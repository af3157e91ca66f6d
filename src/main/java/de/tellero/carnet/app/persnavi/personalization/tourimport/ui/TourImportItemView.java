/*
 * Shows one imported tour as a list row and acts on taps. Tapping the row builds a route from the
 * current device position to the tour's destination through its stopovers, plus the last parking
 * position when one is known. It hands that route to the route manager, then posts events that pop
 * the current fragment and switch to the map tab. Tapping the options icon, only when showOptions
 * is set, opens a bottom sheet that can save the tour as a favorite or delete it. The views and
 * managers start out null and are filled in by TourImportItemView_, so a bare instance of this
 * class cannot handle clicks.
 */
package de.tellero.carnet.app.persnavi.personalization.tourimport.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.model.app.Location;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.route.RouteMapObject;
import de.tellero.carnet.app.main.route.TourImportMapObject;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.poi.DestinationGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StorageTourGeoModel;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.menu.BottomSheetMenu;
import de.tellero.carnet.app.persnavi.personalization.favorites.ui.EditFavoriteDialog;
import de.tellero.carnet.app.utils.Dialogs;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.NaviUtils;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.vehicle.tourimport.TourImportManager;
import de.tellero.carnet.app.vehicle.tourimport.model.Tour;
import de.tellero.carnet.app.vehicle.tourimport.model.Waypoint;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TourImportItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Joda formatters for a locale-dependent medium date and a short time; being static, they are
     * shared by every row.
     */
    public static DateTimeFormatter dateFormatter = DateTimeFormat.mediumDate();
    public static DateTimeFormatter timeFormatter = DateTimeFormat.shortTime();

    /**
     * The tour this row acts on; onClick dereferences it, so it must be set before the row can be
     * clicked.
     */
    public Tour model;
    /**
     * When false, tapping the options icon does nothing.
     */
    public boolean showOptions;

    ViewGroup simpleItemContainer;
    public TextView tvName;
    public TextView tvVia;
    public TextView tvTimestamp;
    ImageView ivIcon;
    public ImageView ivOptions;
    DividerView divider;
    int textColorDisabled;
    int textColorEnabled;
    public String oldName;

    private boolean indentDivider;

    public StringFormatter stringFormatter;
    RouteManager routeManager;
    LocationManager locationManager;

    PersonalizationManager personalizationManager;

    NaviUtils naviUtils;

    TourImportManager tourImportManager;

    /**
     * Only calls super, so every view and manager field stays null until a subclass such as
     * TourImportItemView_ assigns them.
     */
    public TourImportItemView(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        // Both the row container and the options icon register this view as their listener, so the
        // clicked view's id selects the action.
        switch (view.getId()) {
            case R.id.simpleItemContainer: {
                // Route from the current device position to the tour's destination, via its stopovers
                Tour tour = model;
                GeoModel currentPosition = locationManager.getCurrentDevicePositionGeoModel();
                // The same walking-distance limit is used to choose the travel type and for every
                // stopover, including the parking one.
                int maxWalkingDistance = naviUtils.getMaxWalkingDistanceInMeters();
                Waypoint destination = tour.getDestination();
                TourImportMapObject mapObject;
                // Without a destination no map object is built, and the guard further down skips
                // routing, so the tap only logs a warning.
                if (destination == null) {
                    L.w("Can't convert tour to TourImportMapObject because destination is null");
                    mapObject = null;
                } else {
                    TourImportMapObject.Builder builder = new TourImportMapObject.Builder(currentPosition,
                            new DestinationGeoModel(destination.convertToDestination()));
                    builder.tour = tour;
                    RouteMapObject.Builder routeBuilder = builder.automaticTravelType(maxWalkingDistance);
                    routeBuilder.name = tour.name;
                    // The cast requires build() to return a TourImportMapObject; any other type
                    // throws ClassCastException.
                    mapObject = (TourImportMapObject) routeBuilder.build();
                    List<Waypoint> stopovers = tour.getStopovers();
                    if (stopovers != null) {
                        // Stopovers are added in list order; a null list simply gives a direct
                        // route.
                        for (Waypoint waypoint : stopovers) {
                            mapObject.addStopOver(new DestinationGeoModel(waypoint.convertToDestination()), maxWalkingDistance, true);
                        }
                    }
                }

                if (mapObject != null) {
                    // The parking-position stopover is added only after all of the tour's own
                    // stopovers.
                    if (locationManager.hasLastParkingPosition()) {
                        mapObject.addLastParkingPositionStopOver(locationManager.getLastParkingPositionGeoModel(), naviUtils.getMaxWalkingDistanceInMeters(), false);
                    }

                    // The route is created first; only then does the default EventBus get the
                    // pop-fragment and map-tab events.
                    routeManager.createNewRouteObject(mapObject, Main.InteractionMode.ROUTE_TO_CONTEXT_MODEL);

                    EventBus.getDefault().post(new Main.PopFragmentEvent());
                    EventBus.getDefault().post(new Main.SwitchToMapTabEvent());
                }
                break;
            }
            case R.id.ivOptions: {
                if (showOptions) {
                    BottomSheetMenu.Builder menuBuilder = new BottomSheetMenu.Builder();
                    menuBuilder.title = model.name;
                    menuBuilder.addMenuItem(getContext().getString(R.string.PSO_BTN_SaveFavorite), R.drawable.icn_favorite_c01, () -> {
                                // A tour with more than four waypoints (destination included) only
                                // gets an information dialog, and nothing is saved.
                                if (model.waypoints.size() > 4) {
                                    new ConfirmDialog.Builder(getContext()).setTitle(R.string.Tour_Popup_SaveAsFav_Title)
                                            .setMessage(stringFormatter.getString(R.string.Tour_Popup_SaveAsFav_Text, 3))
                                            .addButton(R.string.Tour_Popup_SaveAsFav_BTN, true)
                                            .show();
                                    return;
                                }

                                // One timestamp is passed for all three time arguments, so they
                                // hold identical values.
                                long currentTimeMillis = System.currentTimeMillis();
                                Waypoint tourDestination = model.getDestination();
                                de.tellero.carnet.app.account.storage.model.app.Tour favoriteTour;
                                // With no destination, favoriteTour stays null and the menu action
                                // ends after the warning, with no dialog.
                                if (tourDestination == null) {
                                    L.w("Can't convert tour to favorite tour because destination is null");
                                    favoriteTour = null;
                                } else {
                                    List<Location> stopoverLocations = new ArrayList<>();
                                    for (Waypoint waypoint : model.getStopovers()) {
                                        stopoverLocations.add(Location.fromWaypoint(waypoint));
                                    }
                                    // The storage Tour is written fully qualified because the
                                    // imported Tour type already uses the simple name.
                                    favoriteTour = new de.tellero.carnet.app.account.storage.model.app.Tour(model.name,
                                            currentTimeMillis, currentTimeMillis, currentTimeMillis,
                                            Location.fromWaypoint(tourDestination), stopoverLocations);
                                }

                                if(favoriteTour != null) {
                                    final StorageTourGeoModel geoModel = new StorageTourGeoModel(favoriteTour);
                                    new EditFavoriteDialog.Builder(getContext())
                                            .setFavorite(geoModel, true)
                                            .setConfirmAction(() -> {
                                                // The save runs only when the dialog is confirmed
                                                // and the favorite's protobuf length passes the
                                                // check; otherwise the memory-exceeded dialog is
                                                // shown and nothing is stored.
                                                if(personalizationManager.isFavoritesProtobufLengthWithinBounds(geoModel.getModel(), PersonalizationManager.Action.SAVE)){
                                                    personalizationManager.saveNewFavorite(geoModel.getModel());
                                                } else {
                                                    Dialogs.showMemoryExceededDialogForFavorites(getContext(), null);
                                                }
                                            })
                                            .show();
                                }
                            });
                    menuBuilder.addMenuItem(getContext().getString(R.string.Destinations_Tour_Option_Delete), R.drawable.icn_delete_c01, () -> {
                                new ConfirmDialog.Builder(getContext()).setTitle(
                                        stringFormatter.getString(R.string.Destination_Tour_Popup_Delete_Tour_Title, model.name))
                                        .setMessage(R.string.Destination_Tour_Popup_Delete_Tour_Text)
                                        .addButton(R.string.Destination_Tour_Popup_Delete_Tour_Button_Primary, true, () -> tourImportManager.deleteTour(model))
                                        .addButton(R.string.Destination_Tour_Popup_Delete_Tour_Button_Secondary)
                                        .show();
                            });
                    // Shown only after both items have been added; the menu lists them in the
                    // order they were added.
                    menuBuilder.show();
                }
                break;
            }
        }
    }

    /**
     * The flag is stored and also forwarded, so divider must already be bound by onViewChanged, or
     * this throws NullPointerException.
     */
    public void setIndentDivider(boolean indentDivider) {
        this.indentDivider = indentDivider;
        this.divider.setIndentDivider(indentDivider);
    }

}
