/*
 * Event object that carries the Google POI category a home-view search should use; the constructor
 * stores it in a public field.
 */
package de.tellero.carnet.app.main.splitview.events;

import de.tellero.carnet.app.main.splitview.content.HomeViewGooglePoiCategoriesContainer;

public final class HomeViewSearchForGooglePoiEvent {

    public HomeViewSearchForGooglePoiEvent(HomeViewGooglePoiCategoriesContainer.HomeViewGooglePoiCategory placeType) {
        this.poiCategory = placeType;
    }

    public HomeViewGooglePoiCategoriesContainer.HomeViewGooglePoiCategory poiCategory;

}
