/*
 * Hosts a map fragment inside this layout and passes map, location and permission events on to a
 * MapViewCallback. On attach the view fades in, swaps a new SupportMapFragment into the
 * mapContainer slot and requests the map asynchronously. onMapReady then sets UI options, map
 * type, traffic and style from preferences, runs the subclass hook and tells the callback the map
 * is ready. After that it either requests fine-location permission or starts listening for
 * locations. Location updates fill currentLocation, which the my-location button hands to the
 * callback, and most map helpers assume onMapReady has already stored googleMap.
 */
package de.tellero.carnet.app.base.ui;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.CameraUpdate;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.OnMapReadyCallback;
import com.google.android.m4b.maps.SupportMapFragment;
import com.google.android.m4b.maps.UiSettings;
import com.google.android.m4b.maps.model.BitmapDescriptor;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.MapStyleOptions;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;

import de.tellero.carnet.app.main.LocationChangedCallback;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.permissions.model.PermissionRequest;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.Dialogs;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.MapUtils;

/**
 * Base view hosting a Google map fragment, tracking the user's location and forwarding map events
 * to a {@link MapViewCallback}.
 */
public abstract class MapView extends FrameLayout implements
      GoogleMap.OnCameraChangeListener,
      GoogleMap.OnCameraIdleListener,
      GoogleMap.OnCameraMoveStartedListener,
      GoogleMap.OnMarkerClickListener,
      OnMapReadyCallback,
      LocationChangedCallback
{
   /**
    * Null until onMapReady runs; centerMapAt, zoomTo, zoomToBoundary and the icon overload of
    * addMapMarker use it without a check, so they must only be called after the map is ready.
    */
   public GoogleMap googleMap;

   /**
    * Used without null checks in onDetachedFromWindow and startLocationListener, so it must be
    * assigned before the map becomes ready or the view is detached.
    */
   protected LocationManager locationManager;

   /**
    * Read in onMapReady for the map type and traffic layer, so it must be set before the map
    * finishes loading.
    */
   protected AppPreferences_ preferences;

   protected LinearLayout mapContainer;

   protected ImageButton btnMyLocation;

   /**
    * Overlay container whose margins are kept equal to the map padding by setPaddingTop and
    * setPaddingTopAndBottom; its layout params must be FrameLayout.LayoutParams for the cast there
    * to succeed.
    */
   protected RelativeLayout mapPaddingContainer;

   /**
    * Last known position, null until a location update arrives; onMyLocationButtonClick shows a
    * pending dialog while it is null.
    */
   private LatLng currentLocation;
   private MapViewCallback callback;
   /**
    * Guards onCameraMoveStarted and onCameraIdle. The listeners themselves are registered only by
    * setCameraCallbackEnabled(true), not by onMapReady, so camera events reach the callback only
    * after that call.
    */
   private boolean isCameraCallbackEnabled = true;
   /**
    * Affects only the my-location button and a warning in onLocationChanged; it does not stop the
    * location listener.
    */
   private boolean isLocationServiceEnabled = false;
   private LocationNeverAskAgainCallback locationNeverAskAgainCallback;

   public MapView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   @Override
   protected void onAttachedToWindow()
   {
      super.onAttachedToWindow();

      // fade in the view
      this.setAlpha(0f);
      this.animate()
            .alpha(1f)
            .setDuration(500)
            .setInterpolator(new DecelerateInterpolator())
            .start();

      // The context must be an AppCompatActivity, or this cast fails. Each attach replaces
      // whatever fragment occupies mapContainer with a fresh map fragment, and getMapAsync later
      // calls onMapReady on this view.
      FragmentManager fragmentManager = ((AppCompatActivity)getContext()).getSupportFragmentManager();
      SupportMapFragment mapFragment = SupportMapFragment.newInstance();

      fragmentManager.beginTransaction().replace(R.id.mapContainer, mapFragment).commit();

      mapFragment.getMapAsync(this);
   }

   @Override
   protected void onDetachedFromWindow()
   {
      // Unregisters from the location manager so it stops calling onLocationChanged on a detached
      // view.
      locationManager.removeLocationChangedListener(this);
      super.onDetachedFromWindow();
   }

   @Override
   public void onMapReady(GoogleMap googleMap)
   {
      this.googleMap = googleMap;
      UiSettings settings = googleMap.getUiSettings();
      settings.setIndoorLevelPickerEnabled(false);
      settings.setZoomControlsEnabled(false);
      settings.setMapToolbarEnabled(false);
      settings.setMyLocationButtonEnabled(false);

      // The stored value is matched against resource integers below: the hybrid value selects
      // MAP_TYPE_HYBRID, the satellite value selects MAP_TYPE_SATELLITE, and any other value falls
      // back to MAP_TYPE_NORMAL.
      int presentationSettingFromPrefs = preferences.mapPresentation().get();

      boolean displayTrafficInformation = preferences.isShowMapTrafficLayer().getOr(false);

      if (this.googleMap == null)
      {
         L.w("Trying to set map type on null reference");
      }
      else
      {
         // The traffic layer is only touched when the preference differs from its current state.
         if (displayTrafficInformation != this.googleMap.isTrafficEnabled())
            this.googleMap.setTrafficEnabled(displayTrafficInformation);

         if (presentationSettingFromPrefs != this.googleMap.getMapType())
         {
            if (presentationSettingFromPrefs == getContext().getResources().getInteger(R.integer.pref_map_presentation_hybrid))
            {
               this.googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
            else if (presentationSettingFromPrefs == getContext().getResources().getInteger(R.integer.pref_map_presentation_satellite))
            {
               this.googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
            else
            {
               this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
         }
      }

      googleMap.setOnMarkerClickListener(this);
      googleMap.setIndoorEnabled(false);
      googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.maps_styling));

      // Subclass setup runs before the callback hears that the map is ready, so the callback sees
      // a configured map.
      onMainMapReady();

      // Inform callback about map readiness
      if (hasCallback())
         callback.onMapViewReady();

      // Without the permission the listener is not started here; it starts later from the
      // permission result if the user grants it. Passing false keeps the settings dialog from
      // appearing on this automatic request.
      if (ActivityCompat.checkSelfPermission(getContext(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
      {
         requestAccessFineLocationPermission(false);
      }
      else
      {
         startLocationListener();
      }
   }

   protected abstract void onMainMapReady();

   @Override
   public void onLocationChanged(Location location)
   {
      if (googleMap != null)
      {
         // Shows the map's own location layer only while a non-null location is known.
         googleMap.setMyLocationEnabled(location != null);
      }

      currentLocation = MapUtils.getLatLngFromLocation(location);

      // The flag does not stop updates, so this only warns when updates keep arriving while the
      // button is hidden.
      if (!isLocationServiceEnabled)
      {
         L.w("Location Service still running, but should be disabled");
      }
   }

   private void startLocationListener()
   {
      // Registers this view for location updates. The location layer is enabled right away only if
      // the manager already has a position; otherwise onLocationChanged enables it later.
      locationManager.addLocationChangedListener(MapView.this, true);

      if (googleMap != null)
      {
         googleMap.setMyLocationEnabled(locationManager.hasCurrentLocation());
      }
   }

   /**
    * Runs the permission flow through the shared PermissionManagementFragment. A grant starts the
    * listener. A permanent denial notifies locationNeverAskAgainCallback every time and, only when
    * the button triggered the request, offers a dialog that opens the app settings. A plain denial
    * does nothing, so a later button press asks again.
    */
   private void requestAccessFineLocationPermission(final boolean isRequestFromLocationButtonClick)
   {
      PermissionManagementFragment.acquire(((AppCompatActivity) getContext()).getSupportFragmentManager())
              .checkPermissions(ACCESS_FINE_LOCATION, new PermissionManagementFragment.RequestPermissionsCallback()
              {
                 @Override
                 public void onPermissionRequestResult(PermissionRequest permissionRequest)
                 {
                    if (permissionRequest.isGranted(ACCESS_FINE_LOCATION))
                    {
                       startLocationListener();
                    }
                    else if (permissionRequest.isNeverAskAgain(ACCESS_FINE_LOCATION))
                    {
                       if (locationNeverAskAgainCallback != null)
                       {
                          locationNeverAskAgainCallback.onLocationNeverAskAgain();
                       }

                       if (isRequestFromLocationButtonClick)
                       {
                          // Ask the user to allow the location permission in the app settings
                          new ConfirmDialog.Builder(getContext())
                                  .setTitle(R.string.Error_PopupTitle_GeoCDPositionAllow)
                                  .setMessage(R.string.Error_Popup_GeoCDPositionAllow)
                                  .addButton(R.string.Remote_BTN_Settings, true, () -> AndroidUtils.openAppSettingsScreen(getContext()))
                                  .addButton(R.string.Overall_BTN_Cancel).show();
                       }
                    }
                 }
              });
   }

   @Override
   public void onCameraMoveStarted(int reason)
   {
      if (hasCallback() && isCameraCallbackEnabled)
      {
         callback.onCameraMoveStarted();
      }
   }

   /**
    * Returns the callback's answer; without a callback it returns false, which in the maps API
    * lets the default marker click behaviour run.
    */
   @Override
   public boolean onMarkerClick(Marker marker)
   {
      if (hasCallback())
         return callback.onMarkerOnMapClick(marker);

      return false;
   }

   public final void centerMapAt(LatLng latLng)
   {
      CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
      googleMap.animateCamera(cameraUpdate);
   }

   public final void zoomTo(LatLng location, float zoomValue, boolean animate)
   {
      if (animate)
      {
         googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, zoomValue));
      }
      else
      {
         googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, zoomValue));
      }
   }

   /**
    * Uses this view's current width and height, which are 0 before the view has been laid out.
    */
   public final void zoomToBoundary(LatLngBounds bounds, boolean animate, int paddingOfBoundary)
   {
      zoomToBoundary(bounds, animate, getWidth(), getHeight(), paddingOfBoundary);
   }

   /**
    * paddingOfBoundary is the gap in pixels kept between the bounds and the edges of the given map
    * size.
    */
   public final void zoomToBoundary(LatLngBounds bounds, boolean animate, int mapWidth, int mapHeight, int paddingOfBoundary)
   {
      final CameraUpdate update = CameraUpdateFactory.newLatLngBounds(
            bounds,
            mapWidth,
            mapHeight,
            paddingOfBoundary);

      if (animate)
      {
         googleMap.animateCamera(update);
      }
      else
      {
         googleMap.moveCamera(update);
      }
   }

   /**
    * Returns null and logs a warning when the map is not ready or position is null; otherwise it
    * places the default pin icon.
    */
   public final Marker addMapMarker(LatLng position)
   {
      Marker marker = null;

      if (googleMap != null && position != null)
      {
         MarkerOptions markerOptions = new MarkerOptions()
               .position(position);

         markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icn_map_pin));

         marker = googleMap.addMarker(markerOptions);
      }
      else
      {
         L.w("Trying to addMapMarker with invalid LatLng");
      }

      return marker;
   }

   /**
    * Chooses between the model's selected and normal marker icons; returns null when the map, the
    * model or its coordinates are missing.
    */
   public final Marker addMapMarker(GeoModel geoModel, boolean isElementSelected)
   {
      Marker marker = null;

      if (googleMap != null && geoModel != null && geoModel.getAddress().getLatLng() != null)
      {
         MarkerOptions markerOptions = new MarkerOptions()
               .position(geoModel.getAddress().getLatLng());

         if (isElementSelected)
         {
            markerOptions.icon(geoModel.getMapMarkerSelectedIcon());
         }
         else
         {
            markerOptions.icon(geoModel.getMapMarkerIcon());
         }

         marker = googleMap.addMarker(markerOptions);
      }
      else
      {
         L.w("Trying to addMapMarker for geomodel with invalid LatLng");
      }

      return marker;
   }

   /**
    * Unlike the other overloads, this one checks neither the map nor the position.
    */
   public final Marker addMapMarker(BitmapDescriptor icon, LatLng latlng)
   {
      MarkerOptions markerOptions = new MarkerOptions()
            .position(latlng);

      markerOptions.icon(icon);

      return googleMap.addMarker(markerOptions);
   }

   /**
    * Checks run in a fixed order. Missing permission starts the request flow with the settings
    * dialog enabled, disabled GPS shows the GPS dialog, and a still unknown position shows a
    * pending notice; only then is the position passed to the callback. Example: permission
    * granted, GPS on and no fix yet leads to the pending dialog, not the callback.
    */
   public final void onMyLocationButtonClick()
   {
      if (!PermissionManagementFragment.hasLocationAccess(getContext()))
      {
         requestAccessFineLocationPermission(true);
      }
      else if (!AndroidUtils.isGPSEnabled(getContext()))
      {
         Dialogs.showGPSDisabledDialog(getContext());
      }
      else if (currentLocation == null)
      {
         new ConfirmDialog.Builder(this.getContext())
                 .setTitle(R.string.Generic_Popup_CDP_Pending_Title)
                 .setMessage(R.string.Generic_Popup_CDP_Pending_Text)
                 .addButton(R.string.Generic_Popup_CDP_Pending_BTN)
                 .show();
      }
      else if (hasCallback())
      {
         callback.onMyLocationButtonClick(currentLocation);
      }
      else
      {
         L.w("on my location button click: callback missing or currentLocation null");
      }
   }

   /**
    * Sets the map padding and the overlay container's top margin to the same value so overlay
    * content and map controls line up. Bottom padding and margin are reset to 0, and nothing
    * happens before the map is ready.
    */
   public void setPaddingTop(int top)
   {
      if (googleMap == null)
         return;

      googleMap.setPadding(0, top, 0, 0);

      FrameLayout.LayoutParams paddingContainerParams = (FrameLayout.LayoutParams) mapPaddingContainer.getLayoutParams();
      paddingContainerParams.setMargins(0, top, 0, 0);
      mapPaddingContainer.setLayoutParams(paddingContainerParams);
   }

   public final void setPaddingTopAndBottom(int top, int bottom)
   {
      if (googleMap == null)
         return;

      googleMap.setPadding(0, top, 0, bottom);

      FrameLayout.LayoutParams paddingContainerParams = (FrameLayout.LayoutParams) mapPaddingContainer.getLayoutParams();
      paddingContainerParams.setMargins(0, top, 0, bottom);
      mapPaddingContainer.setLayoutParams(paddingContainerParams);
   }

   public LatLng getCurrentLocation()
   {
      return currentLocation;
   }

   public void setMapViewCallback(MapViewCallback callback)
   {
      this.callback = callback;
   }

   /**
    * Returns the camera target, or null before the map is ready.
    */
   public LatLng getCenterOfMap()
   {
      if (googleMap != null)
      {
         return googleMap.getCameraPosition().target;
      }
      else
      {
         L.w("Trying to get center of map on null reference");
      }

      return null;
   }

   /**
    * Logs a warning on every check made without a callback, so each event that arrives before
    * setMapViewCallback produces a log line.
    */
   private boolean hasCallback()
   {
      if (callback == null)
         L.w("MapView has no callback attached!");

      return callback != null;
   }

   /**
    * Before the map is ready this only logs and leaves the flag unchanged. Enabling registers this
    * view for camera change, move-start and idle events; disabling clears all three listeners, and
    * the flag also keeps the two forwarding methods silent.
    */
   public void setCameraCallbackEnabled(boolean enabled)
   {
      if (googleMap != null)
      {
         isCameraCallbackEnabled = enabled;

         if (enabled)
         {
            googleMap.setOnCameraChangeListener(this);
            googleMap.setOnCameraMoveStartedListener(this);
            googleMap.setOnCameraIdleListener(this);
         }
         else
         {
            googleMap.setOnCameraChangeListener(null);
            googleMap.setOnCameraMoveStartedListener(null);
            googleMap.setOnCameraIdleListener(null);
         }

      }
      else
      {
         L.w("Trying to set camera callback on googleMap == null )");
      }
   }

   /**
    * Only shows or hides the my-location button and records the flag; like
    * setCameraCallbackEnabled, it is ignored before the map is ready.
    */
   public void setLocationServiceEnabled(boolean enabled)
   {
      if (googleMap != null)
      {
         isLocationServiceEnabled = enabled;

         if (enabled)
         {
            btnMyLocation.setVisibility(VISIBLE);
         }
         else
         {
            btnMyLocation.setVisibility(GONE);
         }
      }
      else
      {
         L.w("Trying to set camera callback on googleMap == null )");
      }
   }

   public void setLocationNeverAskAgainCallback(LocationNeverAskAgainCallback callback)
   {
      this.locationNeverAskAgainCallback = callback;
   }

   /**
    * Registered by setCameraCallbackEnabled but does nothing; camera positions reach the callback
    * through onCameraIdle.
    */
   @Override
   public void onCameraChange(CameraPosition cameraPosition)
   {

   }

   /**
    * Called each time a location permission request ends in a permanent denial, whether onMapReady
    * or the my-location button started the request.
    */
   public interface LocationNeverAskAgainCallback
   {
      void onLocationNeverAskAgain();
   }

   /**
    * Forwards the camera position once movement stops, and the callback receives it as the new map
    * center.
    */
   @Override
   public void onCameraIdle()
   {
      if (hasCallback() && isCameraCallbackEnabled)
         callback.onCenterOfMapChanged(googleMap.getCameraPosition());
   }
}
