/*
 * Copies a preferred service partner into a search-result model that differs from it only in type,
 * and so in the icons it reports.
 */
package de.tellero.carnet.app.main.search.model;

public class ServicePartnerSearchResultGeoModel extends PreferredServicePartnerGeoModel {
    public static ServicePartnerSearchResultGeoModel createFrom(PreferredServicePartnerGeoModel geoModel) {
        ServicePartnerSearchResultGeoModel searchResult = new ServicePartnerSearchResultGeoModel();
        // getAddress yields EmptyAddress when the source has none, so the copy's hasAddress is
        // true even then. The address and marker objects are shared, not copied, and the geocoding
        // flag is not carried over.
        searchResult.setAddress(geoModel.getAddress());
        searchResult.setMarker(geoModel.getMapMarker());
        searchResult.setType(GeoModelType.SERVICE_PARTNER_SEARCH_RESULT);
        searchResult.setName(geoModel.getName());
        searchResult.setKvpsid(geoModel.getKvpsid());
        searchResult.setPhoneNumber(geoModel.getPhoneNumber());
        searchResult.setUrl(geoModel.getUrl());
        searchResult.setDistance(geoModel.getDistance());

        return searchResult;
    }
}
