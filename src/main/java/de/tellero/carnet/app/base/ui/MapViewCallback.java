/*
 * Events that MapView forwards to its owner: marker clicks, camera movement start and stop,
 * my-location clicks, and map readiness.
 */
package de.tellero.carnet.app.base.ui;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;

public interface MapViewCallback
{
	boolean onMarkerOnMapClick(Marker marker);
	
	void onCenterOfMapChanged(CameraPosition cameraPosition);
	
	void onMyLocationButtonClick(LatLng position);
	
	void onCameraMoveStarted();

	void onMapViewReady();
}
