/*
 * Listener that SearchManager.setSelectedGeoModel calls after storing a newly selected result.
 */
package de.tellero.carnet.app.main.search;

public interface SearchCallback {

    void onSearchResultItemClick();
}
