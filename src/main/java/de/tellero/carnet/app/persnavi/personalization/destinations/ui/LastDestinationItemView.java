/*
 * Shows one saved last destination as a list row: the bind step fills the name and address lines
 * from a StoragePoiGeoModel, a tap on the row opens its detail screen, and the options icon opens
 * a bottom sheet whose delete entry leads to a confirmation dialog. The inherited model is cast to
 * StoragePoiGeoModel in every method, so the row only works with that type. Deletion goes through
 * PersonalizationManager only after the user confirms, and an analytics event is fired for both
 * opening and deleting.
 */
package de.tellero.carnet.app.persnavi.personalization.destinations.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.account.storage.pso.PersonalizationUiManager;
import de.tellero.carnet.app.analytics.AnalyticsEvent;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.main.GeoCoderManager;
import de.tellero.carnet.app.main.geocoder.model.GoogleAddress;
import de.tellero.carnet.app.main.search.model.poi.BaseStorageGeoModel;
import de.tellero.carnet.app.main.search.model.poi.StoragePoiGeoModel;
import de.tellero.carnet.app.menu.BottomSheetMenu;
import de.tellero.carnet.app.persnavi.base.ui.AbstractPersonalizationItemView;
import de.tellero.carnet.app.utils.Dialogs;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_list_item_personalization)
public class LastDestinationItemView extends AbstractPersonalizationItemView {

    @Bean
    AnalyticsManager analyticsManager;

    @Bean
    GeoCoderManager geoCoderManager;

    @Bean
    PersonalizationUiManager personalizationUiManager;

    @Bean
    PersonalizationManager personalizationManager;

    public LastDestinationItemView(Context context) {
        super(context);
    }

    @Click(R.id.ivOptions)
    void onOptionsClicked() {
        // TextUtils.isEmpty is true for both null and "", so an unnamed entry gets the default
        // custom-name label as the sheet title; showDeleteDialog uses the same rule.
        String title = !TextUtils.isEmpty(((StoragePoiGeoModel) model).getName())
                ? ((StoragePoiGeoModel) model).getName()
                : getContext().getString(R.string.PSO_Label_CusomName_Default);
        BottomSheetMenu.Builder builder = new BottomSheetMenu.Builder();
        builder.title = title;
        // This entry removes nothing by itself; it only opens the confirmation dialog, and
        // deletion happens in that dialog's callback.
        BottomSheetMenu.Builder menuBuilder = builder.addMenuItem(getContext()
                .getString(R.string.PSO_Options_BTN_DeleteLastDest), R.drawable.icn_delete_c01,
                new Runnable() {
                    @Override
                    public void run() {
                        showDeleteDialog();
                    }
                });
        // The Cancel entry's runnable is empty, so choosing it runs no action of its own.
        menuBuilder.addMenuItem(getContext().getString(R.string.Overall_BTN_Cancel),
                R.drawable.icn_notific_close_c01,
                new Runnable() {
                    @Override
                    public void run() {
                    }
                });
        menuBuilder.show();
    }

    @Override
    public final void bindNameAndAddress(BaseStorageGeoModel model) {
        StoragePoiGeoModel poiModel = (StoragePoiGeoModel) model;
        // Without a name, the address moves into tvName and the second line is hidden, so the row
        // shows one line.
        if (TextUtils.isEmpty(poiModel.getName())) {
            geoCoderTvAddress.setVisibility(GONE);
            // Geocodes from the position when no address is stored or the stored one lacks a
            // formatted form; otherwise the stored single-line address is used directly.
            if (!poiModel.hasAddress() || !poiModel.getAddress().hasFormattedAddress()) {
                // if no address is saved full geocode again

                geoCoderManager.getAddressFromLatLng(poiModel, new GeoCoderManager.PositionToAddressCallback() {
                    @Override
                    public void onGeoCodingStarted() {
                        // Grey marks the loading and failure texts; blue is used only for a real
                        // address, matching the stored-address branch.
                        tvName.setTextColor(getContext().getColor(R.color.grey400));
                        tvName.setText(R.string.Splitview_Text_Address_Loading);
                    }

                    @Override
                    public void onGeoCodingFailed() {
                        tvName.setText(R.string.TM_Label_NoAdress);
                        tvName.setTextColor(getContext().getColor(R.color.grey400));
                    }

                    @Override
                    public void onGeoCodingSucceeded(Object position, GoogleAddress address) {
                        tvName.setTextColor(getContext().getColor(R.color.blue600));
                        tvName.setText(address.getFormattedAddressSingleLine());
                    }
                });
            } else {
                tvName.setTextColor(getContext().getColor(R.color.blue600));
                tvName.setText(poiModel.getAddressSingleLine());
            }
        } else {
            tvName.setText(poiModel.getName());
            // Sets VISIBLE again because the unnamed branch sets GONE on this same view.
            geoCoderTvAddress.setVisibility(VISIBLE);
            geoCoderTvAddress.showAddressForPersonalization(poiModel, false);
        }
    }

    @Override
    public void onClick(final View view) {
        // Opens the detail screen for this entry, then logs the list-open event.
        personalizationUiManager.showFragmentFor(model);
        analyticsManager.fireActionEvent(AnalyticsEvent.ShowLastDestinationFromList);
    }

    private void showDeleteDialog() {
        String name = !TextUtils.isEmpty(((StoragePoiGeoModel) model).getName())
                ? ((StoragePoiGeoModel) model).getName()
                : getContext().getString(R.string.PSO_Label_CusomName_Default);
        // The dialog title is the delete-favourite text formatted with the entry's name or the
        // default label.
        Dialogs.showDeleteDestinationDialog(getContext(),
                stringFormatter.getString(R.string.Fav_Popup_Title_DeleteFav, name),
                new Runnable() {
                    @Override
                    public void run() {
                        // Deletes only if the protobuf length check on the underlying model
                        // passes; otherwise the entry stays and a memory-exceeded dialog is shown
                        // instead.
                        if (personalizationManager.isLastDestinationsProtobufLengthWithinBounds(((StoragePoiGeoModel) model)
                                .getModel())) {
                            personalizationManager.deleteLastDestination(((StoragePoiGeoModel) model).getModel());
                        } else {
                            Dialogs.showMemoryExceededDialogForFavorites(getContext(), null);
                        }
                        // Fired in both branches, so the event is logged even when nothing was
                        // deleted.
                        analyticsManager.fireActionEvent(AnalyticsEvent.DeleteLastDestination);
                    }
                });
    }
}
