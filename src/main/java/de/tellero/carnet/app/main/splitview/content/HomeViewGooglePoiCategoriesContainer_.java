/*
 * Inflates the POI category row, binds its eight buttons and gives each one a category: seven are
 * fixed, while the garage slot is chosen at runtime. The garage choice uses demo mode, the
 * logged-in user's profile country and the current vehicle's brand. If a tenant key exists for
 * that country and brand, VW_WORKSHOP is used; otherwise GARAGE. Dependencies are set in the
 * constructor, before inflation triggers onViewChanged.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.login.profile.VWProfileChoiceLists;
import de.tellero.carnet.app.backend.AccountManagerFactory;
import de.tellero.carnet.app.demo.Demonstrator_;
import de.tellero.carnet.app.psp.model.TenantKey;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.utils.StringUtils;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class HomeViewGooglePoiCategoriesContainer_ extends HomeViewGooglePoiCategoriesContainer implements HasViews,
        OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HomeViewGooglePoiCategoriesContainer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_split_view_home_view_google_poi_categories, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The managers must be set here, before inflation, because onViewChanged reads accountManager,
     * demonstrator and dataSyncManager.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        dataSyncManager = DataSyncManager_.getInstance_(getContext());
        demonstrator = Demonstrator_.getInstance_(getContext());
        accountManager = AccountManagerFactory.getAccountManager(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hwGooglePoiRestaurant = hasViews.internalFindViewById(R.id.hwGooglePoiRestaurant);
        hwGooglePoiGasStation = hasViews.internalFindViewById(R.id.hwGooglePoiGasStation);
        hwGooglePoiParking = hasViews.internalFindViewById(R.id.hwGooglePoiParking);
        hwGooglePoiGarage = hasViews.internalFindViewById(R.id.hwGooglePoiGarage);
        hwGooglePoiAtm = hasViews.internalFindViewById(R.id.hwGooglePoiAtm);
        hwGooglePoiSupermarket = hasViews.internalFindViewById(R.id.hwGooglePoiSupermarket);
        hwGooglePoiPharmacy = hasViews.internalFindViewById(R.id.hwGooglePoiPharmacy);
        hwGooglePoiHospital = hasViews.internalFindViewById(R.id.hwGooglePoiHospital);

        // Each setType call redraws that button's icon and label right away.
        hwGooglePoiRestaurant.setType(HomeViewGooglePoiCategory.RESTAURANT);
        hwGooglePoiGasStation.setType(HomeViewGooglePoiCategory.GAS_STATION);
        hwGooglePoiParking.setType(HomeViewGooglePoiCategory.PARKING);

        User currentUser = accountManager.getCurrentUser();
        boolean useVwWorkshop;
        // Demo mode, no current user, or a user without a profile all fall back to GARAGE without
        // reading vehicle data.
        if (!demonstrator.isInDemoMode()
                && currentUser != null
                && currentUser.getUserProfile() != null) {
            VehicleMetadata vehicleMetadata = dataSyncManager.getCurrentVehicle().getMetadata();
            // If the metadata is missing or its brand is empty, a fixed default brand string is
            // used, so the tenant lookup always receives a brand.
            String brand = vehicleMetadata != null && StringUtils.notEmpty(vehicleMetadata.getBrand())
                    ? vehicleMetadata.getBrand() : "VW";
            VWProfileChoiceLists.Country country = currentUser.getUserProfile().getCountry();
            // A missing country is passed as an empty key. Any non-null tenant key selects
            // VW_WORKSHOP, whatever the key holds.
            useVwWorkshop = TenantKey.getTenantKeyForCountryAndBrand(country != null ? country.key : "", brand) != null;
        } else {
            useVwWorkshop = false;
        }

        if(useVwWorkshop) {
            hwGooglePoiGarage.setType(HomeViewGooglePoiCategory.VW_WORKSHOP);
        } else {
            hwGooglePoiGarage.setType(HomeViewGooglePoiCategory.GARAGE);
        }

        hwGooglePoiAtm.setType(HomeViewGooglePoiCategory.ATM);
        hwGooglePoiSupermarket.setType(HomeViewGooglePoiCategory.SUPERMARKET);
        hwGooglePoiPharmacy.setType(HomeViewGooglePoiCategory.PHARMACY);
        hwGooglePoiHospital.setType(HomeViewGooglePoiCategory.HOSPITAL);
    }
}
