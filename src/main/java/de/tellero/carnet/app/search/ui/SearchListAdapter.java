/*
 * Supplies rows for a list of GeoModel items. setCombinedGeoModelList replaces the backing list
 * and notifies observers, and then getCount, getItem and getView read from that list by position.
 * getView reuses a recycled row or builds a new one. It shows a spinner while the model is
 * geocoding and its icon otherwise, and styles the label and sub-label by the model's type. It
 * enables the row with the same type-based rule that isEnabled(int) applies.
 */
package de.tellero.carnet.app.search.ui;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.contacts.ContactGeoModel;
import de.tellero.carnet.app.main.search.ui.SearchResultListItemView;
import de.tellero.carnet.app.main.search.ui.SearchResultListItemView_;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Combine Address information and search listView items
 */
public final class SearchListAdapter extends BaseAdapter {

	/**
	 * Shared by every position-based method; it is cleared and refilled in place, never
	 * reassigned.
	 */
	List<GeoModel> combinedGeoModelList = new ArrayList<GeoModel>();
	/**
	 * Read only for FAVORITE_TOUR rows, whose enabled state also needs a known current location.
	 */
	private LocationManager locationManager;

	public SearchListAdapter(LocationManager locationManager) {
		this.locationManager = locationManager;
	}

	public final void setCombinedGeoModelList(final List<? extends GeoModel> listOfGeoModelList) {
		// Calling from another thread only logs an error; the update still goes ahead.
		if (!AndroidUtils.isOnMainThread()) {
			L.e("Update Search View NOT from UI thread!");
		}
		// Copies the caller's elements, so later changes to the caller's list do not reach the
		// rows until this method runs again.
		combinedGeoModelList.clear();
		combinedGeoModelList.addAll(listOfGeoModelList);

		// Without this call the list keeps the old row count and content.
		notifyDataSetChanged();
	}

	public final Object getItem(final int position) {
		return getGeoModel(position);
	}

	public final long getItemId(final int position) {
		// Ids are just positions, so they are not stable when the list is replaced.
		return position;
	}

	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		SearchResultListItemView view;
		if (convertView == null) {
			view = SearchResultListItemView_.build(parent.getContext());
		} else {
			// The cast expects every recycled row to come from the build call above. Re-enabling
			// clears a disabled state left by the row's previous item until the state is
			// recomputed below.
			view = (SearchResultListItemView_) convertView;
			view.setEnabled(true);
		}
		GeoModel geoModel = getGeoModel(position);
		view.geoModel = geoModel;

		// While geocoding, the progress bar replaces the icon, so the contact image lookup is
		// skipped.
		if (geoModel.isGeoCoding()) {
			view.ivIcon.setVisibility(View.GONE);
			view.progressBar.setVisibility(View.VISIBLE);
		} else {
			view.ivIcon.setVisibility(View.VISIBLE);
			view.progressBar.setVisibility(View.GONE);
			view.ivIcon.setImageResource(geoModel.getDefaultIconResId());

			if (geoModel.getType() == GeoModel.GeoModelType.CONTACT) {
				ContactGeoModel contactGeoModel = (ContactGeoModel) geoModel;

				Uri uriPathOfImage = contactGeoModel.getUriPathOfImage(view.getContext());
				// With no image URI the default icon set just above stays in place.
				if (uriPathOfImage != null) {
					view.ivIcon.setImageURI(uriPathOfImage);
				}
			}
		}

		// Search history rows get a plain label and no sub-label. Other types get a bold label and
		// an address line, shown in the personalization form for favourite types.
		if (geoModel.getType() != GeoModel.GeoModelType.SEARCH_HISTORY) {
			view.setTextAppearance(view.tvLabel, R.style.type_05_blue600_text_bold);
			view.setTextAppearance(view.tvSubLabel, R.style.type_06_grey400_text);

			if (geoModel.getType().isFavoriteType()) {
				view.tvSubLabel.showAddressForPersonalization(geoModel, false);
			} else {
				view.tvSubLabel.showAddressFor(geoModel);
			}
			view.tvSubLabel.setVisibility(View.VISIBLE);
		} else {
			view.setTextAppearance(view.tvLabel, R.style.type_05_blue600_text);
			view.tvSubLabel.setVisibility(View.GONE);
		}


		view.tvLabel.setText(geoModel.getName());

		// Every bind sets the enabled state, so a recycled row never keeps its previous item's
		// state.
		view.setEnabled(isEnabled(geoModel));

		return view;
	}

	@Override
	public final boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each position.
		return false;
	}

	/**
	 * Set the active state of a list item if we don't have an address (lat long).
	 */
	@Override
	public final boolean isEnabled(int position) {
		GeoModel geoModel = getGeoModel(position);

		return isEnabled(geoModel);
	}

	/**
	 * Home, work, POI favourites and last destinations are enabled only with coordinates; tours
	 * also need a current location; other types are always enabled. Example: a FAVORITE_TOUR with
	 * lat/long but no current location gives false.
	 */
	private boolean isEnabled(GeoModel geoModel) {
		switch (geoModel.getType()) {
			case FAVORITE_HOME:
			case FAVORITE_WORK:
			case FAVORITE_POI:
			case LAST_DESTINATION:
				return geoModel.getAddress().hasLatLng();
				
			case FAVORITE_TOUR:
				return geoModel.getAddress().hasLatLng() && locationManager.hasCurrentLocation();

			default:
				return true;
		}
	}

	public final int getCount() {
		return combinedGeoModelList.size();
	}

	/**
	 * List.get throws IndexOutOfBoundsException for any position outside 0 to size minus one.
	 */
	private GeoModel getGeoModel(final int position) {
		return combinedGeoModelList.get(position);
	}
}
