/*
 * Builds the layout manager from a Context. The constructor creates the preferences object and
 * reads every dimension field from resources. Each getInstance_ call returns a new instance, and
 * the overload that takes a root fragment ignores it.
 */
package de.tellero.carnet.app.search.ui;

import android.content.Context;
import android.content.res.Resources;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.pref.AppPreferences_;

public final class SearchViewLayoutManager_ extends SearchViewLayoutManager {
	private Context context;
	private Object rootFragment;

	private SearchViewLayoutManager_(Context context) {
		this.context = context;
		rootFragment = null;
		// getDimension returns pixels converted from the declared unit, so the fields hold pixel
		// values; for example 8dp at density 2.0 gives 16.0.
		Resources resources = context.getResources();
		appPreferences = new AppPreferences_(this.context);
		legacySearchViewMarginTop = resources.getDimension(R.dimen.legacy_search_view_margin_top);
		mainSearchViewMarginTop = resources.getDimension(R.dimen.main_search_view_margin_top);
		searchViewMarginTop = resources.getDimension(R.dimen.search_view_margin_top);
		legacySearchViewMarginTopExpanded = resources.getDimension(R.dimen.legacy_search_view_margin_top_expanded);
		mainSearchViewMarginTopExpanded = resources.getDimension(R.dimen.main_search_view_margin_top_expanded);
		searchViewMarginTopExpanded = resources.getDimension(R.dimen.search_view_margin_top_expanded);
		searchViewInputMinWidth = resources.getDimension(R.dimen.search_view_input_min_width);
		searchViewInputMargin = resources.getDimension(R.dimen.search_view_input_margin);
	}

	public static SearchViewLayoutManager_ getInstance_(Context context) {
		SearchViewLayoutManager_ instance = new SearchViewLayoutManager_(context);
		return instance;
	}

	public static SearchViewLayoutManager_ getInstance_(Context context, Object rootFragment) {
		// The rootFragment argument is discarded, and the stored field stays null.
		return getInstance_(context);
	}
}
