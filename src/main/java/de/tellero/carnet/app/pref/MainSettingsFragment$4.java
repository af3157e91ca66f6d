package de.tellero.carnet.app.pref;

/**
 * Clears the search term history and then refreshes the delete item.
 */
final class MainSettingsFragment$4 implements Runnable {
	final MainSettingsFragment fragment;

	MainSettingsFragment$4(final MainSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		// Must run before setupSearchHistory so that hasSearchHistory sees the cleared history.
		fragment.historyPreference.appPreferences.searchTermHistory().remove();
		fragment.setupSearchHistory();
	}
}
