package de.tellero.carnet.app.alerts.geofence.model;

import android.content.Context;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.Projection;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.VisibleRegion;

import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.LayoutUtils;
import de.tellero.carnet.app.utils.MapUtils;

/**
 * Only the camera position and margin are parceled. After restoring, the projection is null, so
 * radiusInMeter() returns 0.
 */
public class MapProperties implements Parcelable {

	private static final int BOUNDARY_MARGIN = 20;
	private static final int DEFAULT_BOUNDARY_RADIUS = 50;
	
	private CameraPosition currentCameraPosition;
	private Projection currentProjection;
	
	private int marginInPixel;

	public MapProperties(GoogleMap map, Context context) {
		init(map, context);
	}
	
	/**
	 * Calculates the radius from the map center to the margin, but at least DEFAULT_BOUNDARY_RADIUS meters.
	 * 
	 * @return Radius in meters
	 */
	public int radiusInMeter(){
		return calculateRadius();
	}

	public LatLng getCameraCenter(){
		if (currentCameraPosition != null)
			return currentCameraPosition.target;
		else
			return new LatLng(0,0);
	}
	
	public CameraPosition getCurrentCameraPosition(){
		return currentCameraPosition;
	}
	
	/**
	 * The read order must match writeToParcel.
	 */
	protected MapProperties(Parcel in) {
		currentCameraPosition = (CameraPosition) in.readParcelable(CameraPosition.class.getClassLoader());
		marginInPixel = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(currentCameraPosition, flags);
		dest.writeInt(marginInPixel);
	}

	public static final Parcelable.Creator<MapProperties> CREATOR = new Parcelable.Creator<MapProperties>() {
		@Override
		public MapProperties createFromParcel(Parcel in) {
			return new MapProperties(in);
		}

		@Override
		public MapProperties[] newArray(int size) {
			return new MapProperties[size];
		}
	};

	private void init(GoogleMap map, Context context) {
		// With no map, nothing is set, so the camera center falls back to 0,0 and the radius to 0.
		if (map == null){
			L.w("Google Maps must nut be null");
			return;
		}
		
		if (context == null){
			L.w("Context must not be null");
		}
		
		// Converted once at construction: 20 dp at density 2 gives 40 px.
		marginInPixel = (int) LayoutUtils.convertDPToPixel(context, BOUNDARY_MARGIN);
		
		currentProjection  = map.getProjection();
		currentCameraPosition = map.getCameraPosition();
	}

	private int calculateRadius() {
		if (currentProjection == null) return 0;

		VisibleRegion visibleRegion = currentProjection.getVisibleRegion();
		
		//determines the right side of the visible region of the screen
		Point farRight = currentProjection.toScreenLocation(visibleRegion.farRight);
		
		//determines the bottom left of the visible region of the screen
		Point nearLeft = currentProjection.toScreenLocation(visibleRegion.nearLeft);
		
		//center position, which moves with the map
		Point centerPoint = new Point(farRight.x / 2, nearLeft.y / 2);
		
		//point at the height of the center, shifted from the left edge by the margin
		Point centerPointWithRightMargin = new Point(nearLeft.x + marginInPixel, centerPoint.y);

		//we calculate the meters between the margin point and the center of the map
        LatLng centerLocation = currentProjection.fromScreenLocation(centerPointWithRightMargin);
        // centerLocation holds the margin point and marginLocation the center point. The radius is
        // their distance: with nearLeft.x 0, farRight.x 1080 and a 40 px margin, that is 500 px in
        // meters.
        LatLng marginLocation = currentProjection.fromScreenLocation(new Point(centerPoint.x, centerPoint.y));
        int radiusResult = (int) MapUtils.getDistanceBetweenTwoPointsInMeter(centerLocation, marginLocation);
 
        // A floor of 50 m, even when zoomed far in.
        if (radiusResult < DEFAULT_BOUNDARY_RADIUS){
        	return DEFAULT_BOUNDARY_RADIUS;
        }
        else {
        	return radiusResult;
        }
	}
}
