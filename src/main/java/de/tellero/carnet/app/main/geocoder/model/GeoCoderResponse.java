/*
 * Holds the result list of a geocoding JSON response and always hands callers a list, even when
 * none was parsed.
 */
package de.tellero.carnet.app.main.geocoder.model;

import de.tellero.carnet.app.account.storage.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public final class GeoCoderResponse {

    private List<GoogleAddress> results;

    public final List<GoogleAddress> getResults() {
        // results is returned only when ListUtils rejects it as null or empty; otherwise a new
        // ArrayList comes back on each call, so adding to it never changes this object.
        if (!ListUtils.isNullOrEmpty(results)) {
            return results;
        } else {
            return new ArrayList<>();
        }
    }
}
