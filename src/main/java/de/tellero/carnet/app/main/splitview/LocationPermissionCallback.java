/*
 * Handles the result of a location permission request for GoogleMapFragment. It starts the
 * fragment's location manager when fine location is granted and shows the denied dialog when the
 * user chose never to be asked again.
 */
package de.tellero.carnet.app.main.splitview;

import android.Manifest;

import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.permissions.model.PermissionRequest;
import de.tellero.carnet.app.utils.Dialogs;

final class LocationPermissionCallback implements PermissionManagementFragment.RequestPermissionsCallback {

	final GoogleMapFragment fragment;

	LocationPermissionCallback(final GoogleMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPermissionRequestResult(final PermissionRequest request) {
		if (request.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
			fragment.locationManager.start(fragment, new Main.ShowCurrentDevicePositionEvent());
		}

		// Checked separately from the grant check rather than as its else branch.
		if (request.isNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)) {
			Dialogs.showLocationPermissionDeniedDialog(fragment.getContext());
		}
	}
}
