/*
 * Renders one stored place (home, work, POI, last destination or tour) as a list row and decides
 * what a tap on it opens. bind stores the options flag, shows or hides the options icon, and keeps
 * the name and modification time the model had when bound. onClick picks a screen from the model
 * type. The menu-title, delete-label and rollback helpers are package-visible so the options menu
 * built in the subclass can use them, and the rollback relies on the name kept by bind.
 */
package de.tellero.carnet.app.persnavi.personalization.favorites.ui;

import android.content.Context;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.account.storage.pso.PersonalizationUiManager;
import de.tellero.carnet.app.analytics.AnalyticsEvent;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.poi.BaseStorageGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StoragePoiGeoModel;
import de.tellero.carnet.app.persnavi.base.ui.AbstractPersonalizationItemView;

import org.androidannotations.annotations.Bean;

public class FavoriteItemView extends AbstractPersonalizationItemView<BaseStorageGeoModel> {

    /**
     * Kept from bind because the options-icon click handler checks it again before it builds any
     * menu.
     */
    boolean showOptions;

    private long oldModifiedOnTimestampInMillis;

    /**
     * Name as it was at bind time; a rename that cannot be stored puts this value back on the
     * model.
     */
    String oldName;

    @Bean PersonalizationUiManager personalizationUiManager;
    @Bean PersonalizationManager personalizationManager;
    @Bean AnalyticsManager analyticsManager;

    public FavoriteItemView(Context context) {
        super(context);
    }

    /**
     * Rebinding the row to another model also moves the rollback target, because the name snapshot
     * is overwritten here.
     */
    @Override
    public final void bind(final BaseStorageGeoModel baseStorageGeoModel, boolean showOptions) {
        super.bind(baseStorageGeoModel, showOptions);
        this.showOptions = showOptions;
        ivOptions.setVisibility(showOptions ? View.VISIBLE : View.GONE);
        oldName = baseStorageGeoModel.getName();
        oldModifiedOnTimestampInMillis = baseStorageGeoModel.getModel().getModifiedOn();
    }

    @Override
    public void onClick(View v) {
        switch (model.getType()) {
            case FAVORITE_HOME:
            case FAVORITE_WORK:
                // A home or work entry that is already stored and has coordinates opens its detail
                // screen directly.
                if (!model.getModel().isNew() && model.getAddress().hasLatLng()) {
                    personalizationUiManager.showFragmentFor(model);
                } else if (!model.getAddress().hasLatLng()) {
                    // For example, a FAVORITE_HOME entry gets the home-address label as its title,
                    // and any other type reaching here gets the work-address label.
                    String title = getResources().getString(model.getType() == GeoModel.GeoModelType.FAVORITE_HOME ?
                            R.string.Splitview_Label_Homeaddress : R.string.Splitview_Label_Workaddress);
                    Poi poi = personalizationManager.createNewPoiFromCurrentPosition(title);
                    PersonalizationUiManager.showNewFavoriteCreationLayout(new StoragePoiGeoModel(poi, model.getType()));
                } else {
                    // Reached only when the entry is new but already has coordinates; the cast
                    // expects home and work models to be StoragePoiGeoModel instances.
                    PersonalizationUiManager.showNewFavoriteCreationLayout((StoragePoiGeoModel) model);
                }
                break;
            case FAVORITE_POI:
            case LAST_DESTINATION:
            case FAVORITE_TOUR:
                personalizationUiManager.showFragmentFor(model);
                break;
        }
        // Fired after the switch for every type, including types the switch does not handle.
        analyticsManager.fireActionEvent(AnalyticsEvent.ShowFavoriteFromList);
    }

    /**
     * Home and work show a localized fixed label as the menu title, and every other type shows its
     * own name.
     */
    String getOptionMenuTitle() {
        return model.getType().isHomeOrWorkType() ? getContext()
                .getString(
                        model.getType() == GeoModel.GeoModelType.FAVORITE_HOME ?
                                R.string.Splitview_Label_Homeaddress : R.string.Splitview_Label_Workaddress
                )
                : model.getName();
    }

    String getDeletionMenuItemName() {
        if (model.getType().isHomeOrWorkType()) {
            return getContext().getString(model.getType() == GeoModel.GeoModelType.FAVORITE_HOME ?
                    R.string.PSO_Options_BTN_DeleteHome : R.string.PSO_Options_BTN_DeleteWork);
        } else {
            return getContext().getString(R.string.PSO_Options_BTN_DeleteFav);
        }
    }

    /**
     * Each call returns a new Runnable that reads oldName when it runs, not when it is created.
     */
    final Runnable resetFavoriteInRunnable() {
        return new Runnable() {
            @Override
            public final void run() {
                model.setName(oldName);
            }
        };
    }
}
