/*
 * Receives the search view's events. These cover a query starting to load, failure, cancellation
 * or clearing of the input, and results. Results arrive either as Google place or as preferred
 * service partner lists, each with the originating query and an initial zoom model. A final
 * callback reports the row the user picks.
 */
package de.tellero.carnet.app.search.ui;

import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.PreferredServicePartnerGeoModel;
import de.tellero.carnet.app.main.search.model.googleplaces.GooglePlaceGeoModel;

import java.util.List;

public interface SearchViewCallback {
	void onSearchLoading(String query);

	void onSearchError(SearchView.SearchViewError searchViewError, String message);


	void onSearchDeleteIconClick();

	void onSearchGoogleResults(final List<GooglePlaceGeoModel> googlePlaces, final String query,
	                           final Main.InitialZoomModel initialZoomModel);

	void onSearchPspResults(final List<PreferredServicePartnerGeoModel> items, final String query,
	                        final Main.InitialZoomModel initialZoomModel);

	void onSearchCancel();

	/**
	 * Called when the user selects the item from the result listView.
	 *
	 * @param selectedGeoModel the selected item
	 */
	void onSearchItemSelected(GeoModel selectedGeoModel);
}
