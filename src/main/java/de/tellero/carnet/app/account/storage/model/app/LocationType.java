/*
 * Lists the kinds of stored location and maps Google place type strings to one of them.
 */
package de.tellero.carnet.app.account.storage.model.app;

import java.util.Collection;

public enum LocationType {
    NOT_DEFINED,
    POI,
    ADDRESS,
    INTERSECTION,
    CITYCENTER,
    GEOPOSITION,
    UNRECOGNIZED;

    /**
     * Returns null for a null or empty collection, or when none of point_of_interest, locality or
     * intersection appears. The first input entry that matches wins, in the collection's iteration
     * order. For example, ["route", "locality", "point_of_interest"] gives CITYCENTER, because
     * locality is reached before point_of_interest.
     */
    public static LocationType fromGoogleTypes(Collection<String> types) {
        LocationType locationType = null;

        if (types == null || types.isEmpty()) {
            return null;
        }

        String googlePlaceType = null;

        String[] placeTypes = {
                "point_of_interest",
                "locality",
                "intersection"
        };

        for (String type : types) {
            for (String t : placeTypes) {
                if (type.equals(t)) {
                    googlePlaceType = t;
                    break;
                }
            }
            if (googlePlaceType != null) {
                break;
            }
        }

        if (googlePlaceType != null) {
            switch (googlePlaceType) {
                case "point_of_interest":
                    locationType = LocationType.POI;
                    break;
                case "intersection":
                    locationType = LocationType.INTERSECTION;
                    break;
                case "locality":
                    locationType = LocationType.CITYCENTER;
                    break;
                default:
                    break;
            }
        }

        return locationType;
    }
}
