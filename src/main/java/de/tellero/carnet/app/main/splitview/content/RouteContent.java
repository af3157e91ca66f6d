/*
 * Fills the split-view panel for the route held by the route manager. It adds a sent/saved status
 * line for imported tours and sets up the more-options buttons. The RouteContent_ subclass calls
 * initTourContent after every view field is bound. That method reads routeManager.routeObject and
 * hands it to the inherited initRouteContent. It then either hides the tour-status container or
 * builds a status message from the tour's fetch status and last-modified time.
 * createMoreOptionButtons configures the favourite, navigate and edit buttons, and collapses the
 * whole more-button section when none of them ends up visible.
 */
package de.tellero.carnet.app.main.splitview.content;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.route.RouteMapObject;
import de.tellero.carnet.app.main.route.TourImportMapObject;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreButton;
import de.tellero.carnet.app.main.splitview.content.ui.base.MoreSaveAsFavoriteButton;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.vehicle.poi.model.FetchStatus;
import de.tellero.carnet.app.vehicle.tourimport.model.Tour;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class RouteContent extends AbstractRouteContent<RouteMapObject> {

    /**
     * View fields like this one are filled by RouteContent_.onViewChanged and stay null until the
     * layout has been inflated.
     */
    RelativeLayout containerTourSent;

    TextView tvTourSent;

    MoreSaveAsFavoriteButton btnSetAsFavorite;

    public RouteContent(Context context, Main.InteractionMode currentInterActionMode) {
        super(context, currentInterActionMode);
    }

    /**
     * Must run only after view binding, because it dereferences containerTourSent and tvTourSent
     * directly.
     */
    final void initTourContent() {
        RouteMapObject route = routeManager.routeObject;

        initRouteContent(route, true);

        // A plain route ends here with the status container hidden, and so does a null
        // routeObject, since instanceof is false for null.
        if (!(route instanceof TourImportMapObject)) {
            containerTourSent.setVisibility(GONE);
            return;
        }

        Tour tour = ((TourImportMapObject) route).tour;
        DateTimeFormatter formatter = DateTimeFormat.mediumDate();
        DateTimeFormatter timeFormatter = DateTimeFormat.shortTime();

        LocalDateTime lastModified = tour.getLastModified();
        // With no last-modified time, both date and time fall back to the no-data string, so every
        // template below still receives its two arguments.
        String date = lastModified == null ? getContext().getString(R.string.VALUE_NO_DATA) : formatter.print(lastModified);
        String time = lastModified == null ? getContext().getString(R.string.VALUE_NO_DATA) : timeFormatter.print(lastModified);

        // Each listed status picks its own message template, filled with date then time. Any other
        // status leaves tvTourSent's current text as it is.
        switch (FetchStatus.fromValue(tour.fetchStatus)) {
            case FETCH_FAILED:
                tvTourSent.setText(stringFormatter.getString(R.string.Splitview_State_Tour_Failed, date, time));
                break;
            case FETCH_SUCCEEDED:
                tvTourSent.setText(stringFormatter.getString(R.string.Splitview_State_Tour_Sent, date, time));
                break;
            case FETCH_DEACTIVATED:
                tvTourSent.setText(stringFormatter.getString(R.string.Splitview_State_Tour_Saved, date, time));
                break;
            case FETCH_PENDING:
                tvTourSent.setText(stringFormatter.getString(R.string.Splitview_State_Tour_Accept, date, time));
                break;
            default:
                break;
        }
    }

    @Override
    protected final void createMoreOptionButtons(Main.InteractionMode interactionMode) {
        // In flight or garage mode the favourite button is hidden. With no route, the button is
        // left untouched and only a warning is logged. Otherwise the route becomes the button's
        // only source, because sourceModel is cleared before sourceRouteModel is set.
        if (btnSetAsFavorite.isVehicleInFlightOrGarageMode()) {
            btnSetAsFavorite.setVisibility(GONE);
        } else if (routeObject == null) {
            L.w("Trying to init SaveAsFavoriteButton with a null reference");
        } else {
            btnSetAsFavorite.sourceModel = null;
            btnSetAsFavorite.sourceRouteModel = routeObject;
            btnSetAsFavorite.setTypeToLPP(false);
        }

        btnNavigateToStop.bind(routeObject, interactionMode);
        btnEditTour.initEditTourButton(false);

        // Hide the whole section when no more-button is visible
        boolean hasVisibleMoreButton = false;
        // Walks the container's direct children from last to first and stops at the first visible
        // MoreButton. Children of other types never count, so a container of only dividers
        // collapses the section.
        for (int i = moreButtonContainer.getChildCount() - 1; i >= 0; i--) {
            View child = moreButtonContainer.getChildAt(i);
            if (child instanceof MoreButton && child.getVisibility() == VISIBLE) {
                hasVisibleMoreButton = true;
                break;
            }
        }
        if (hasVisibleMoreButton) {
            moreButtonContainer.setDividerMarginLeftForLastMoreButton();
            return;
        }
        hideMoreButtonSection();
    }

    @Override
    protected int getTourIconResId() {
        return R.drawable.icn_tour_c01;
    }

    @Override
    protected final void bindSendToXButton() {
        // The save button is enabled before the route is bound to the send-to view.
        sendToXButtonView.setSaveButtonEnabledIfAvailable(true);
        sendToXButtonView.bind(routeObject);
    }

}
