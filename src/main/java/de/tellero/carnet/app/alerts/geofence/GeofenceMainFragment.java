/*
 * Hosts the geofence screens as child fragments and switches between the list, edit and schedule
 * screens by an integer kind. createFragment loads the stored definitions, then opens either the
 * edit screen for a location passed in from elsewhere or the list.
 * createNewGeoFenceFromCurrentDevicePosition is shared state: the list fragment and createFragment
 * set it, showFragmentForState hands it to the edit screen and clears it for the other two kinds.
 * When nested in an AlertsTabFragment, the parent's tab container is hidden for the edit and
 * schedule screens. It is shown again once the child back stack shrinks to one entry.
 */
package de.tellero.carnet.app.alerts.geofence;

import androidx.fragment.app.FragmentManager;

import com.google.android.m4b.maps.model.LatLng;

import de.tellero.carnet.app.alerts.AlertsTabFragment;
import de.tellero.carnet.app.alerts.base.AlertsManager;
import de.tellero.carnet.app.alerts.geofence.model.GeofencingDefinition;
import de.tellero.carnet.app.alerts.geofence.model.MapProperties;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ChildContainerFragment;
import de.tellero.carnet.app.main.LocationManager;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.utils.L;

public class GeofenceMainFragment extends ChildContainerFragment
  implements FragmentManager.OnBackStackChangedListener
{
  public static final String TAG = "GeofenceMainFragment";

  AlertsManager alertsManager;

  LatLng geoFenceLocation;
  String geoFenceName;
  GeofenceMainFragment.GeoFenceState geoFenceState;
  boolean nestedInTabContainer = false;
  GeoModel.GeoModelType geoModelType;
  LocationManager locationManager;
  MapProperties mapProperties;
  /**
   * Passed to the edit screen as its createNewGeoFenceFromCurrentDevicePosition argument when kind
   * 1 is shown; kinds 0 and 2 reset it to false.
   */
  boolean createNewGeoFenceFromCurrentDevicePosition = false;

  @Override
  public void createFragment()
  {
    alertsManager.loadGeofenceDefinitions();
    // geoFenceState must be set, normally through the builder argument, or this equals call
    // throws. Only the context-model state opens the edit screen directly; every other state,
    // DEFAULT included, shows the list.
    if (geoFenceState.equals(GeofenceMainFragment.GeoFenceState.CREATE_NEW_GEO_FENCE_FROM_CONTEXT_MODEL))
    {
      AlertsManager localAlertsManager = alertsManager;
      String name = geoFenceName;
      LatLng center = geoFenceLocation;
      MapProperties localMapProperties = mapProperties;
      // Without a center the definition cannot be placed, so AlertsManager creates a default one
      // instead and the edit screen still opens.
      if (center == null) {
        L.w("Cannot create geo fence with null center position.");
        localAlertsManager.createNewGeofenceDefinition(name, localMapProperties);
      } else {
        GeofencingDefinition geofencingDefinition = new GeofencingDefinition();
        geofencingDefinition.setActive(false);
        geofencingDefinition.setName(name);
        // Reads the radius from mapProperties, which must be non-null on this path.
        geofencingDefinition.setCircleBoundary(center, localMapProperties.radiusInMeter());
        localAlertsManager.selectedGeofenceDefinition = geofencingDefinition;
      }
      // Set before showFragmentForState so that kind 1 passes it on to the edit screen.
      if (geoModelType == GeoModel.GeoModelType.USER_POSITION) {
        createNewGeoFenceFromCurrentDevicePosition = true;
      }
      showFragmentForState(1, geoFenceState);
    } else {
      showFragmentForState(0, GeoFenceState.DEFAULT);
    }
  }

  @Override
  public void onBackStackChanged()
  {
    super.onBackStackChanged();
    if (nestedInTabContainer)
    {
      FragmentManager fm = getChildFragmentManager();
      // At one entry or fewer, only the list or nothing is left, so the tab container hidden by
      // kinds 1 and 2 is shown again.
      if (fm.getBackStackEntryCount() <= 1)
      {
        AlertsTabFragment parentFragment = (AlertsTabFragment)getParentFragment();
        parentFragment.showTabContainer(true);
      }
    }
  }

  /**
   * Kind 0 clears the whole child back stack and adds a fresh list, kind 1 pushes the edit screen
   * and kind 2 pushes the schedule screen; any other value only logs. For example, the list's add
   * button calls this with 1 and CREATE_NEW_GEO_FENCE_FROM_LIST, which pushes an edit screen on
   * top of the list.
   */
  public final void showFragmentForState(int fragmentKind, GeoFenceState geofenceState)
  {
    switch (fragmentKind)
    {
      case 0:
        createNewGeoFenceFromCurrentDevicePosition = false;

        // Every child entry is popped, so the list becomes the only entry.
        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        GeofenceListFragment geofenceListFragment = GeofenceListFragment_.builder().mapProperties(mapProperties).isNestedInTabContainer(nestedInTabContainer).build();
        addFragmentToStack(geofenceListFragment, GeofenceListFragment.TAG);
        break;
      case 1:
        GeoFenceEditFragment geofenceEditFragment = GeoFenceEditFragment_.builder().createNewGeoFenceFromCurrentDevicePosition(createNewGeoFenceFromCurrentDevicePosition).geoFenceState(geofenceState).mapProperties(mapProperties).build();
        // The tab container stays hidden while an edit screen is on top; onBackStackChanged shows
        // it again.
        if (nestedInTabContainer)
        {
          AlertsTabFragment parentFragment = (AlertsTabFragment)getParentFragment();
          parentFragment.showTabContainer(false);
        }
        addFragmentToStack(geofenceEditFragment, GeoFenceEditFragment.TAG);
        break;
      case 2:
        createNewGeoFenceFromCurrentDevicePosition = false;

        GeofenceEditScheduleFragment geofenceEditScheduleFragment = GeofenceEditScheduleFragment_.builder().geoFenceState(geofenceState).build();

        if (nestedInTabContainer)
        {
          AlertsTabFragment parentFragment = (AlertsTabFragment)getParentFragment();
          parentFragment.showTabContainer(false);
        }

        addFragmentToStack(geofenceEditScheduleFragment, GeofenceEditScheduleFragment.TAG);
        break;
      default:
        L.i("Fragment ID not defined in GeofenceMainFragment");
    }
  }

  /**
   * Returns true only when the visible child is an edit or schedule screen, after letting that
   * screen update the toolbar. An IllegalStateException from the lookup or the update is swallowed
   * and yields false.
   */
  public final boolean willHandleUpdateToolbar()
  {
    try
    {
      BaseFragment backStackFragment = (BaseFragment)getCurrentVisibleChildFragmentFromBackStack();
      if ((backStackFragment != null) && (((backStackFragment instanceof GeoFenceEditFragment)) || ((backStackFragment instanceof GeofenceEditScheduleFragment))))
      {
        backStackFragment.updateToolbar();
        return true;
      }
    }
    catch (IllegalStateException localIllegalStateException) {}
    return false;
  }

  public static enum GeoFenceState
  {
    CREATE_NEW_GEO_FENCE_FROM_CONTEXT_MODEL,  CREATE_NEW_GEO_FENCE_FROM_LIST,  DEFAULT;

    private GeoFenceState() {}
  }
}
