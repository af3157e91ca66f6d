/*
 * Orders GeoModels by ascending getDistance; Double.compare sorts NaN after every number and -0.0
 * before 0.0.
 */
package de.tellero.carnet.app.main.search.model;

import java.util.Comparator;

public class GeoModelDistanceComparator implements Comparator<GeoModel> {

    @Override
    public int compare(GeoModel o1, GeoModel o2) {
        return Double.compare(o1.getDistance(), o2.getDistance());
    }
}
