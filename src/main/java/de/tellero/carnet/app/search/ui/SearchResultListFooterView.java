/*
 * Footer under the search results that shows the Google attribution box only when the list
 * contains Google place items, and toggles a no-permission box. The two box fields are assigned
 * from outside this class and must be set before any of its methods run.
 */
package de.tellero.carnet.app.search.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.tellero.carnet.app.base.ui.NoPermissionBoxView;
import de.tellero.carnet.app.main.search.model.GeoModel;

import java.util.List;

public class SearchResultListFooterView extends LinearLayout {

	NoPermissionBoxView noPermissionBoxView;
	ViewGroup poweredByGoogleBoxView;

	public SearchResultListFooterView(Context context) {
		super(context, null);
	}

	public final void updateContent(List<? extends GeoModel> combinedList) {
		// Counts GOOGLE_PLACE_AUTOCOMPLETE_PREDICTION and GOOGLE_PLACE items; one match shows the
		// box, and an empty list hides it.
		int googleItemCount = 0;
		for (GeoModel geoModel : combinedList) {
			if (geoModel.getType() == GeoModel.GeoModelType.GOOGLE_PLACE_AUTOCOMPLETE_PREDICTION
					|| geoModel.getType() == GeoModel.GeoModelType.GOOGLE_PLACE) {
				googleItemCount++;
			}
		}
		showPoweredByGoogle(googleItemCount > 0);
	}

	public final void showPoweredByGoogle(boolean show) {
		poweredByGoogleBoxView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public final void showNoPermissionLayout(boolean show) {
		// Showing calls the box's update instead of setting VISIBLE here; hiding sets it to GONE.
		if (show) {
			noPermissionBoxView.update();
		} else {
			noPermissionBoxView.setVisibility(View.GONE);
		}
	}
}
