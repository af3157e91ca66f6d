/*
 * Tells a listener when search input starts or is cancelled.
 */
package de.tellero.carnet.app.search.ui;

public interface SearchViewInputCallback {
	void onStartSearch();

	void onSearchCancel();
}
