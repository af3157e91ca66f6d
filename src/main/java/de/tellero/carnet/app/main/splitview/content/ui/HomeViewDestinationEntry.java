/*
 * Renders one home-screen row for a saved destination: a favourite place or last destination, a
 * favourite tour, or a destination-history entry. Each bind method sets the name, icon and
 * colours, then wraps the item in a route map object for setupTourInfoTextView. That method shows
 * tour details only when the destination has coordinates, and it asks the route manager for a
 * route with this row as the callback. When the calculation reports back,
 * onRouteCalculationFinished rebinds the details and picks a car or walking icon. The view and
 * manager fields must be filled before any bind call; HomeViewDestinationEntry_ fills them when it
 * builds the row.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.account.storage.pso.PersonalizationUiManager;
import de.tellero.carnet.app.analytics.AnalyticsEvent;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.route.RouteManager;
import de.tellero.carnet.app.main.route.RouteMapObject;
import de.tellero.carnet.app.main.route.RouteModel;
import de.tellero.carnet.app.main.search.model.StopoverWrapperGeoModel;
import de.tellero.carnet.app.main.search.model.poi.DestinationGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StoragePoiGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StorageTourGeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.base.GeoCoderTextView;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.sync.DataSyncManager;
import de.tellero.carnet.app.utils.NaviUtils;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.vehicle.poi.model.Destination;

import java.util.List;

public class HomeViewDestinationEntry extends LinearLayout implements RouteManager.RouteCalculationCallback {

    // views, colors and managers are injected by HomeViewDestinationEntry_
    TextView tvPoiName;
    TextView tvAddress;
    TextView tvVia;
    ImageView ivIcon;
    ImageView ivTravelMode;
    LinearLayout simpleItemContainer;

    protected DividerView divider;

    GeoCoderTextView geoCoderTvAddress;

    TourInfoTextView tvTourInfo;

    protected int textColorDisabled;
    protected int secondaryColorDisabled;
    protected int textColorEnabled;

    LocationManager locationManager;

    DataSyncManager dataSyncManager;

    PersonalizationManager personalizationManager;

    PersonalizationUiManager personalizationUiManager;

    AnalyticsManager analyticsManager;

    protected RouteManager routeManager;

    protected StringFormatter stringFormatter;

    NaviUtils naviUtils;

    protected HomeViewEntryContainer.HomeViewEntryType entryType;

    public HomeViewDestinationEntry(Context context) {
        super(context);
    }

    /**
     * Binds a favourite place or last destination; icon and iconDisabled are drawable resources.
     * Only an address with coordinates gets a click listener, the normal icon and the enabled
     * colour; otherwise the row shows the disabled icon and grey name and does nothing on click.
     */
    public final void bindStoragePoiGeoModelEntry(final StoragePoiGeoModel storagePoiGeoModel, int icon, int iconDisabled) {
        this.entryType = HomeViewEntryContainer.HomeViewEntryType.FAVORITES;

        this.tvPoiName.setText(storagePoiGeoModel.getName());

        geoCoderTvAddress.setVisibility(VISIBLE);
        geoCoderTvAddress.showAddressFor(storagePoiGeoModel);

        setupTourInfoTextView(routeManager.createRouteMapObject(storagePoiGeoModel));

        if (storagePoiGeoModel.getAddress().hasLatLng()) {
            simpleItemContainer.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    routeManager.createNewRouteTo(storagePoiGeoModel, Main.InteractionMode.ROUTE_TO_CONTEXT_MODEL);
                    // Only the three favourite types and the last-destination type fire an
                    // analytics event; any other type still starts the route but logs nothing.
                    switch (storagePoiGeoModel.getType()) {
                        case FAVORITE_HOME:
                        case FAVORITE_POI:
                        case FAVORITE_WORK:
                            analyticsManager.fireActionEvent(AnalyticsEvent.ShowFavoriteFromHome);
                            break;
                        case LAST_DESTINATION:
                            analyticsManager.fireActionEvent(AnalyticsEvent.ShowLastDestinationFromHome);
                            break;
                    }
                }
            });

            this.ivIcon.setImageResource(icon);

            this.tvPoiName.setTextColor(this.textColorEnabled);
        } else {
            this.ivIcon.setImageResource(iconDisabled);

            this.tvPoiName.setTextColor(this.textColorDisabled);
        }
    }

    /**
     * Binds a favourite tour; a click opens the tour's personalization screen instead of starting
     * a route directly.
     */
    public final void bindFavoriteTourEntry(final StorageTourGeoModel storageTourModel) {
        this.entryType = HomeViewEntryContainer.HomeViewEntryType.FAVORITES;

        this.tvPoiName.setText(storageTourModel.getName());

        setupTourInfoTextView(routeManager.createRouteMapObject(storageTourModel));

        if (storageTourModel.getAddress().hasLatLng()) {
            this.simpleItemContainer.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    personalizationUiManager.showFragmentFor(storageTourModel);
                    analyticsManager.fireActionEvent(AnalyticsEvent.ShowFavoriteFromHome);
                }
            });

            this.ivIcon.setImageResource(R.drawable.icn_route_star_fav_c01);

            this.tvPoiName.setTextColor(this.textColorEnabled);
            this.tvVia.setTextColor(this.textColorEnabled);
        } else {
            // setupTourInfoTextView has already run above, so this branch overwrites any via text
            // with the no-address label and makes that line visible.
            this.ivIcon.setImageResource(R.drawable.icn_route_star_fav_c02);

            this.tvPoiName.setTextColor(this.textColorDisabled);
            this.tvVia.setTextColor(this.secondaryColorDisabled);
            this.tvVia.setText(R.string.TM_Label_NoAdress);
            this.tvVia.setVisibility(VISIBLE);
        }
    }

    /**
     * Binds a destination-history entry. Unlike the other bind methods it has no disabled state:
     * the row is always clickable and uses one icon.
     */
    public final void bindDestinationHistEntry(final Destination destination) {
        this.entryType = HomeViewEntryContainer.HomeViewEntryType.DESTINATION_HISTORY;

        this.tvPoiName.setText(destination.getNameOrAddress());

        this.tvAddress.setVisibility(VISIBLE);
        // An empty string is set when there is no address, so the address line stays visible but
        // blank.
        this.tvAddress.setText((destination.hasAddress()) ? destination.getAddress().getFormattedAddressSingleLine() : "");

        this.ivIcon.setImageResource(R.drawable.icn_send_to_car_c01);

        // Wrapped once so the route map object and the click handler both route to the same geo
        // model.
        final DestinationGeoModel destinationGeoModel = new DestinationGeoModel(destination);
        setupTourInfoTextView(routeManager.createRouteMapObject(destinationGeoModel));
        simpleItemContainer.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                routeManager.createNewRouteTo(destinationGeoModel, Main.InteractionMode.ROUTE_TO_CONTEXT_MODEL);
            }
        });
    }

    private void setupTourInfoTextView(RouteMapObject routeMapObject) {
        // Hidden first, so a destination without coordinates keeps the tour info hidden; the early
        // return also skips the route request, the travel-mode icon and the via line.
        tvTourInfo.setVisibility(GONE);
        if(routeMapObject.getDestination().getAddress().hasLatLng() == false) {
            return;
        }
        tvTourInfo.setVisibility(VISIBLE);
        tvTourInfo.setReadOnlyMode(true);
        // The route is requested before the first bind, which shows what the route map object
        // already holds; onRouteCalculationFinished rebinds with the calculated model.
        this.routeManager.retrieveRoute(routeMapObject, this, true);
        tvTourInfo.bind(routeMapObject, true);
        setTourTravelTypeIcon(routeMapObject);

        List<StopoverWrapperGeoModel> wrapperList = routeMapObject.getStopOverGeoModels();
        // With one stopover the via line names it, falling back to the generic stopover label when
        // the name is empty; with more it shows the count, e.g. three stopovers format the plural
        // label with 3. With none, tvVia is left as it was.
        if(wrapperList.size() == 1) {
            StopoverWrapperGeoModel currentEntry = wrapperList.get(0);
            tvVia.setVisibility(VISIBLE);
            String destinationName = currentEntry.getName();
            if(TextUtils.isEmpty(destinationName)) {
                destinationName = getContext().getString(R.string.Splitview_Title_Stopover);
            }
            tvVia.setText(stringFormatter.getString(R.string.Navi_Label_Via1Stopover, destinationName));
        } else if(wrapperList.size() > 1) {
            tvVia.setVisibility(VISIBLE);
            tvVia.setText(stringFormatter.getString(R.string.Navi_Label_Via2Stopovers, wrapperList.size()));
        }
    }

    /**
     * Picks the car icon when the calculated route is longer than the maximum walking distance,
     * otherwise the walking icon; with a 1000 m limit, 1000 m walks and 1001 m drives. With no
     * calculated route nothing changes.
     */
    private void setTourTravelTypeIcon(RouteModel routeModel) {
        if (!routeModel.hasCalculatedRoute()) {
            return;
        }
        int walkingDistance = naviUtils.getMaxWalkingDistanceInMeters();
        if(routeModel.getLengthInMeters() > walkingDistance) {
            ivTravelMode.setImageResource(R.drawable.icn_car_side_small_c01);
        } else {
            ivTravelMode.setImageResource(R.drawable.icn_walk_small_c01);
        }
        ivTravelMode.setVisibility(VISIBLE);
    }

    /**
     * Called by the route manager after retrieveRoute; rebinds the tour info with the calculated
     * model and false, where the first bind passed true.
     */
    @Override
    public final void onRouteCalculationFinished(RouteModel routeModel) {
        if(tvTourInfo == null) {
            return;
        }

        tvTourInfo.bind(routeModel, false);
        setTourTravelTypeIcon(routeModel);
    }

    /**
     * Set per row by the container, so that only a row followed by another row gets the indented
     * divider.
     */
    public void setIndentDivider(boolean indentDivider) {
        this.divider.setIndentDivider(indentDivider);
    }
}
