/*
 * Geographic helpers on LatLng values: great-circle distance and destination point on a sphere of
 * radius 6371 km, conversion from an Android Location, launching an external map for directions,
 * and choosing the collapsed height of the split-view panel. A null point is logged and mapped to
 * 0, to null or to an early return in the distance, conversion and navigation methods;
 * computeOffset does not check its input.
 */
package de.tellero.carnet.app.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.main.splitview.map.model.TravelType;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;

public final class MapUtils {

    /**
     * Haversine formula with a mean Earth radius of 6371 km. For two points one degree of latitude
     * apart on one meridian, dLat is 0.017453 rad, a is about 7.615e-5, c is 0.017453 and the
     * result is about 111.19 km.
     */
    public static double getDistanceBetweenTwoPointsInKilometer(final LatLng start,
            final LatLng end) {
        if (start != null && end != null) {
            final double startLat = start.latitude;
            final double endLat = end.latitude;
            final double startLng = start.longitude;
            final double endLng = end.longitude;

            final double dLat = Math.toRadians((endLat - startLat));
            final double dLong = Math.toRadians((endLng - startLng));

            final double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                    Math.cos(Math.toRadians(startLat)) * Math.cos(Math.toRadians(endLat)) *
                            Math.sin(dLong / 2) * Math.sin(dLong / 2);

            final double c = 2 * Math.asin(Math.sqrt(a));

            return 6371 * c;
        } else {
            // A null point yields 0 rather than an exception, so callers cannot tell it from two
            // equal points; the meter variant inherits this.
            L.e("get Distance to null location");
            return 0;
        }
    }

    public static double getDistanceBetweenTwoPointsInMeter(final LatLng start,
            final LatLng end) {
        return getDistanceBetweenTwoPointsInKilometer(start, end) * 1000;
    }

    public static LatLng getLatLngFromLocation(final Location location) {
        if (location == null) {
            L.w("Try to parse location which is null");
            return null;
        }

        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * Inverse of the distance formula on the same sphere, in degrees: heading 0 moves north and 90
     * moves east, so from (0, 0) with 111.19 km at heading 0 the result is about (1, 0).
     */
    public static LatLng computeOffset(final LatLng from, final double distanceInKm, final double headingInDegrees) {
        final double EARTH_RADIUS_KM = 6371;
        final double distRadian = distanceInKm / EARTH_RADIUS_KM;
        final double headingRadian = Math.toRadians(headingInDegrees);

        final double lat1 = Math.toRadians(from.latitude);
        final double lng1 = Math.toRadians(from.longitude);

        final double lat2 = Math.asin(Math.sin(lat1) * Math.cos(distRadian) +
                Math.cos(lat1) * Math.sin(distRadian) * Math.cos(headingRadian)
        );

        final double lng2 = lng1 + Math.atan2(Math.sin(headingRadian) * Math.sin(distRadian) * Math.cos(lat1),
                Math.cos(distRadian) - Math.sin(lat1) * Math.sin(lat2));

        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lng2));
    }

    public static void startNavigationApp(final Context context, final LatLng start, final LatLng destinationPosition, final TravelType travelType) {
        if (destinationPosition == null) {
            L.e("Try to start navigation app with null value");
            return;
        }
        String argument;

        // Without a start, the URL carries only the destination as daddr.
        if (start != null) {
            argument = "http://maps.google.com/maps?&saddr=" + start.latitude + "," + start.longitude + "&daddr=" + destinationPosition.latitude + "," + destinationPosition.longitude;
        } else {
            argument = "http://maps.google.com/maps?&daddr=" + destinationPosition.latitude + "," + destinationPosition.longitude;
        }

        // Only the pedestrian type adds a travel mode; every other type leaves dirflg out.
        if (travelType == TravelType.PEDESTRIAN) {
            argument += "&dirflg=w";
        }

        // ACTION_VIEW on an http URL lets the system pick a handler, such as a maps app or a
        // browser.
        final Intent intent = new Intent(
                Intent.ACTION_VIEW, Uri.parse(argument));

        context.startActivity(intent);
    }

    public static int computeSplitViewHeight(final Context context, final boolean isPoiAvailable, final VehicleMetadata vehicleMetadata) {
        // The taller collapsed height is used when any of the three conditions is true, the low
        // height only when none is.
        final int height = isPoiAvailable
                || vehicleMetadata.getFeaturePointsOfInterest().isAvailable()
                || vehicleMetadata.getFeatureSendToCloud().isAvailable()
                ? R.dimen.split_view_drag_panel_collapsed_height
                : R.dimen.split_view_drag_panel_collapsed_low_height;

        return (int) context.getResources().getDimension(height);
    }


}
