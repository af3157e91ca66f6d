/*
 * Creates a SearchHistoryPreference whose appPreferences is built from the given context, which
 * gives the inherited history methods storage to read. Every getInstance_ call returns a new
 * object.
 */
package de.tellero.carnet.app.pref;

import android.content.Context;

public final class SearchHistoryPreference_ extends SearchHistoryPreference {
	private Context context_;
	private Object rootFragment_;

	private SearchHistoryPreference_(Context context, Object rootFragment) {
		context_ = context;
		rootFragment_ = rootFragment;
		init_();
	}

	public static SearchHistoryPreference_ getInstance_(Context context, Object rootFragment) {
		return new SearchHistoryPreference_(context, rootFragment);
	}

	private void init_() {
		appPreferences = new AppPreferences_(context_);
	}
}
