/*
 * Removes the stored search-term history through the fragment's history preference, then refreshes
 * the fragment's delete-history item to match.
 */
package de.tellero.carnet.app.pref;

final class ClearSearchHistoryTask implements Runnable {
	final MainSettingsFragment fragment;

	ClearSearchHistoryTask(final MainSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.historyPreference.appPreferences.searchTermHistory().remove();
		fragment.setupSearchHistory();
	}
}
