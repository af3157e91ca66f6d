/*
 * Holds a row of eight POI category buttons and defines the categories they can show. Each
 * category carries a drawable, a label string resource and a Google Places type string.
 * HomeViewGooglePoiCategoriesContainer_ binds the buttons and gives each one a category after
 * inflation.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.sync.DataSyncManager;

public class HomeViewGooglePoiCategoriesContainer extends LinearLayout {
    public DataSyncManager dataSyncManager;

    /**
     * One button per category slot. The garage slot gets GARAGE or VW_WORKSHOP at runtime; every
     * other slot has a fixed category.
     */
    HomeViewGooglePoiButton hwGooglePoiRestaurant;
    HomeViewGooglePoiButton hwGooglePoiGasStation;
    HomeViewGooglePoiButton hwGooglePoiParking;
    HomeViewGooglePoiButton hwGooglePoiGarage;
    HomeViewGooglePoiButton hwGooglePoiAtm;
    HomeViewGooglePoiButton hwGooglePoiSupermarket;
    HomeViewGooglePoiButton hwGooglePoiPharmacy;
    HomeViewGooglePoiButton hwGooglePoiHospital;
    Demonstrator demonstrator;
    AccountManager accountManager;

    public HomeViewGooglePoiCategoriesContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * GARAGE and VW_WORKSHOP share the same label and the car_repair place type and differ only in
     * their icon, so switching between them changes how the button looks but not what it searches
     * for.
     */
    public enum HomeViewGooglePoiCategory {
        RESTAURANT(R.drawable.icn_poi_restaurant_c01, R.string.PSO_HomeView_POI_Restaurant, "restaurant"),
        GAS_STATION(R.drawable.icn_poi_gas_station_c01, R.string.PSO_HomeView_POI_GasStation, "gas_station"),
        PARKING(R.drawable.icn_poi_parking_c01, R.string.PSO_HomeView_POI_Parking, "parking"),
        GARAGE(R.drawable.icn_workshop_c01, R.string.PSO_HomeView_POI_Garage, "car_repair"),
        VW_WORKSHOP(R.drawable.icn_poi_garage_c01, R.string.PSO_HomeView_POI_Garage, "car_repair"),
        ATM(R.drawable.icn_poi_atm_c01, R.string.PSO_HomeView_POI_ATM, "atm"),
        SUPERMARKET(R.drawable.icn_poi_shopping_c01, R.string.PSO_HomeView_POI_Supermarket, "supermarket"),
        PHARMACY(R.drawable.icn_poi_pharmacy_c01, R.string.PSO_HomeView_POI_Pharmacy, "pharmacy"),
        HOSPITAL(R.drawable.icn_poi_hospital_c01, R.string.PSO_HomeView_POI_Hospital, "hospital"),
        /**
         * Zero resource ids and an empty place type; no button in this row is given this value.
         */
        NONE(0, 0, "");

        public final int iconResourceId;
        public final int textResourceId;
        public final String googlePlaceType;

        HomeViewGooglePoiCategory(int imageResourceId, int defaultTextResourceId, String defaultGooglePlaceType) {
            this.iconResourceId = imageResourceId;
            this.textResourceId = defaultTextResourceId;
            this.googlePlaceType = defaultGooglePlaceType;
        }
    }

}
