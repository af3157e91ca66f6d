// Stand-in for the m4b maps API's CameraUpdateFactory (com.google.android.m4b.maps, not served): makes camera moves.
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

/**
 * Fitting bounds uses the map's plain linear scale (see {@link Projection}): the zoom is the
 * largest at which the bounds' span fits the size less the padding on each side.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate((current, width, height) ->
                new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate((current, width, height) ->
                new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        // Before layout this fits into the 1080 x 1920 size that GoogleMap falls back to, while
        // the real map throws IllegalStateException when this update is applied before the map
        // view is laid out.
        return new CameraUpdate((current, width, height) -> fit(bounds, width, height, padding));
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate((current, mapWidth, mapHeight) -> fit(bounds, width, height, padding));
    }

    private static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding) {
        double latitudeSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        // The real GoogleMap has no getMarkers; only this stub offers a copy of its marker list.
        double longitudeSpan = ((bounds.northeast.longitude - bounds.southwest.longitude) % 360.0 + 360.0) % 360.0;
        double usableWidth = Math.max(1, width - 2 * padding);
        double usableHeight = Math.max(1, height - 2 * padding);
        double pixelsPerDegree = Math.min(
                longitudeSpan > 0 ? usableWidth / longitudeSpan : Double.POSITIVE_INFINITY,
                latitudeSpan > 0 ? usableHeight / latitudeSpan : Double.POSITIVE_INFINITY);
        float zoom = Float.isInfinite((float) pixelsPerDegree)
                ? GoogleMap.MAX_ZOOM
                : (float) (Math.log(pixelsPerDegree * 360.0 / Projection.TILE_SIZE) / Math.log(2));
        return new CameraPosition(bounds.getCenter(), zoom, 0.0f, 0.0f);
    }
}
