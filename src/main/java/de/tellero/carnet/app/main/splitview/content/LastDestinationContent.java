/*
 * Split-view content for a stored last destination. It shows the clock icon whatever the place
 * type is. When the base class builds the more-option buttons, it first binds the favorite and
 * send-to buttons to the stored place.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreSaveAsFavoriteButton;
import de.tellero.carnet.app.main.ui.SendToXButtonView;

public class LastDestinationContent extends AbstractStoragePoiContent {

    MoreSaveAsFavoriteButton btnSetAsFavorite;

    SendToXButtonView sendToXButtonView;

    public LastDestinationContent(Context context, Main.InteractionMode interactionMode) {
        super(context, interactionMode);
    }

    @Override
    final void createMoreOptionButtons(Main.InteractionMode interactionMode) {
        // storagePoiGeoModel comes from the base class, and these two buttons are declared only
        // here, so this override binds them before handing over to the shared set-up.
        btnSetAsFavorite.bind(storagePoiGeoModel);
        bindSplitViewButton();

        super.createMoreOptionButtons(interactionMode);
    }

    @Override
    protected final void bindSplitViewButton() {
        sendToXButtonView.bind(storagePoiGeoModel);
    }

    @Override
    protected final int getIconByType(GeoModel.GeoModelType type) {
        return R.drawable.icn_clock_last_desinations_c01;
    }
}
