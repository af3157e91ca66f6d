/*
 * Holds search view margins and widths as floats and packs the default search view's values into a
 * LayoutProperties, converting each to int. The fields start at zero until something assigns them.
 */
package de.tellero.carnet.app.search.ui;

import de.tellero.carnet.app.pref.AppPreferences_;

public class SearchViewLayoutManager {
	AppPreferences_ appPreferences;
	float legacySearchViewMarginTop;
	float mainSearchViewMarginTop;
	float searchViewMarginTop;
	float legacySearchViewMarginTopExpanded;
	float mainSearchViewMarginTopExpanded;
	float searchViewMarginTopExpanded;
	float searchViewInputMinWidth;
	float searchViewInputMargin;

	public final LayoutProperties createLayoutPropertiesForDefaultSearchView() {
		LayoutProperties layoutProperties = new LayoutProperties();
		// Casting truncates toward zero, so 12.7 becomes 12.
		layoutProperties.marginTop = (int) searchViewMarginTop;
		layoutProperties.marginTopExpanded = (int) searchViewMarginTopExpanded;
		layoutProperties.inputMargin = (int) searchViewInputMargin;
		layoutProperties.inputMinWidth = (int) searchViewInputMinWidth;

		return layoutProperties;
	}

	/**
	 * Plain holder of int layout values, one set per call, filled by the manager.
	 */
	public static final class LayoutProperties {

		public int marginTop;
		public int marginTopExpanded;
		public int inputMargin;
		public int inputMinWidth;

	}

}
