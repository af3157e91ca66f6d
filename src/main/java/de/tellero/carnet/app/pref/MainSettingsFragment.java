/*
 * Settings screen that loads stored preferences into toggles, list items and a walking-distance
 * slider, and writes each user change straight back. The three map-type toggles work as a radio
 * group: each listener unchecks the other two, stores its own integer resource and re-posts a
 * sticky map-preferences event. Which controls are usable depends on whether the account is
 * active, the PSO and time-manager variant flags, backend support reported by
 * personalizationManager, and calendar permission. init runs once after views are bound, while
 * updateSettings runs from init and again on every onResume so that labels catch up with changes
 * made on other screens. Sub-screens open through showSettingsFragment, and a walking-distance
 * change is announced with a route event only when the screen stops.
 */
package de.tellero.carnet.app.pref;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.storage.model.app.Personalization;
import de.tellero.carnet.app.account.storage.pso.PersonalizationManager;
import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.CheckedStateChangeListener;
import de.tellero.carnet.app.base.ui.SliderView;
import de.tellero.carnet.app.base.ui.UnitSpec;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.main.events.MapEvents;
import de.tellero.carnet.app.main.events.RouteEvents;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.permissions.model.PermissionRequest;
import de.tellero.carnet.app.persnavi.personalization.MyDestinationsTabFragment;
import de.tellero.carnet.app.persnavi.personalization.MyDestinationsTabFragment_;
import de.tellero.carnet.app.persnavi.personalization.routeOptions.RouteOptionsFragment;
import de.tellero.carnet.app.persnavi.personalization.routeOptions.RouteOptionsFragment_;
import de.tellero.carnet.app.pref.ui.SimpleListItem;
import de.tellero.carnet.app.security.fingerprint.FingerprintManager;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.UnitUtils;
import de.tellero.carnet.app.utils.Variant;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

import de.tellero.carnet.app.security.usage.FingerprintUsage;

@EFragment(R.layout.a_fragment_settings_main)
public class MainSettingsFragment extends BaseSettingsFragment {
	/**
	 * Used as the tag when MainSettingsFragmentManager puts this screen on its stack.
	 */
	public static final String TAG = MainSettingsFragment.class.getName();

	/**
	 * Decides whether the walking-distance slider works in kilometres or miles.
	 */
	@Bean
	UnitSpec unitSpec;

	@ViewById(R.id.mapStandardToggle)
	CheckableTextView mapStandardToggle;
	@ViewById(R.id.mapHybridToggle)
	CheckableTextView mapHybridToggle;
	@ViewById(R.id.mapSatelliteToggle)
	CheckableTextView mapSatelliteToggle;
	@ViewById(R.id.mapTrafficLayerToggle)
	CheckableTextView mapTrafficLayerToggle;
	@ViewById(R.id.mapLayerSection)
	ViewGroup mapLayerSection;
	@ViewById(R.id.navigationSettingsSection)
	ViewGroup navigationSettingsSection;
	@ViewById(R.id.mapShowFavoritesInMap)
	CheckableTextView mapShowFavoritesInMap;
	@ViewById(R.id.mapShowAppointmentsInMap)
	CheckableTextView mapShowAppointmentsInMap;
	@ViewById(R.id.mapShowHomeAndWorkInMap)
	CheckableTextView mapShowHomeAndWorkInMap;

	@ViewById(R.id.itemUnits)
	SimpleListItem itemUnits;

	@ViewById(R.id.itemDeleteSearchHistory)
	SimpleListItem itemDeleteSearchHistory;

	@ViewById(R.id.sliderMaxWalkingDistance)
	SliderView sliderMaxWalkingDistance;

	@ViewById(R.id.itemFingerprint)
	SimpleListItem itemFingerprint;

	@ViewById(R.id.btnRouteOptions)
	SimpleListItem btnRouteOptions;

	@ViewById(R.id.btnFactoryReset)
	SimpleListItem btnFactoryReset;

	AccountManager accountManager;

	/**
	 * Shared with ClearSearchHistoryTask, which reaches the stored history through this field
	 * before calling setupSearchHistory.
	 */
	SearchHistoryPreference historyPreference;

	PersonalizationManager personalizationManager;

	FingerprintManager fingerprintManager;

	AppPreferences_ appPreferences;

	/**
	 * Set by the slider listener and read in onStop, so the route event is posted when the screen
	 * stops rather than on every slider move.
	 */
	private boolean isMaxWalkingDistanceChanged = false;

	@Override
	@AfterViews
	protected final void init() {
		// The base init runs first; preferences, analyticsManager and isReadOnly used in this
		// class come from the base class.
		super.init();

		// The stored value is compared with three integer resources; a value that matches none of
		// them leaves all three map-type toggles unchecked.
		int currentMapPresentationPref = preferences.mapPresentation().get();

		// All three are cleared first, so at most one ends up checked whatever state the layout
		// starts in.
		this.mapStandardToggle.setChecked(false);
		this.mapHybridToggle.setChecked(false);
		this.mapSatelliteToggle.setChecked(false);

		if (currentMapPresentationPref == getResources().getInteger(R.integer.pref_map_presentation_standard)) {
			this.mapStandardToggle.setChecked(true);
		} else if (currentMapPresentationPref == getResources().getInteger(R.integer.pref_map_presentation_hybrid)) {
			this.mapHybridToggle.setChecked(true);
		} else if (currentMapPresentationPref == getResources().getInteger(R.integer.pref_map_presentation_satellite)) {
			this.mapSatelliteToggle.setChecked(true);
		}

		this.mapStandardToggle.setCheckedStateChangeListener(new CheckedStateChangeListener() {
			@Override
			public void stateChanged(@NonNull View sender, boolean isChecked) {
				mapHybridToggle.setChecked(false);
				mapSatelliteToggle.setChecked(false);
				// apply() updates the in-memory preferences at once and writes to disk in the
				// background, so a map screen that reacts to the sticky event reads the new value.
				preferences.getSharedPreferences().edit().putInt(getString(R.string.pref_map_presentation_key), getResources().getInteger(R.integer.pref_map_presentation_standard)).apply();
				notifyMapPreferencesChange();

				// The suffix tells the analytics event which map type was picked.
				analyticsManager.fireMapDisplaySettingsEvent("-default");
			}

			@Override
			public boolean stateChangeAllowed(@NonNull View sender, boolean lastCheckedState) {
				// Allowing a change only from unchecked stops a tap from unchecking the active map
				// type; the selection moves only by picking another toggle.
				return !lastCheckedState;
			}
		});

		this.mapHybridToggle.setCheckedStateChangeListener(new CheckedStateChangeListener() {
			@Override
			public void stateChanged(@NonNull View sender, boolean isChecked) {
				mapStandardToggle.setChecked(false);
				mapSatelliteToggle.setChecked(false);
				preferences.getSharedPreferences().edit().putInt(getString(R.string.pref_map_presentation_key), getResources().getInteger(R.integer.pref_map_presentation_hybrid)).apply();
				notifyMapPreferencesChange();

				analyticsManager.fireMapDisplaySettingsEvent("-hybrid");
			}

			@Override
			public boolean stateChangeAllowed(@NonNull View sender, boolean lastCheckedState) {
				return !lastCheckedState;
			}
		});

		this.mapSatelliteToggle.setCheckedStateChangeListener(new CheckedStateChangeListener() {
			@Override
			public void stateChanged(@NonNull View sender, boolean isChecked) {
				mapStandardToggle.setChecked(false);
				mapHybridToggle.setChecked(false);
				preferences.getSharedPreferences().edit().putInt(getString(R.string.pref_map_presentation_key), getResources().getInteger(R.integer.pref_map_presentation_satellite)).apply();
				notifyMapPreferencesChange();

				analyticsManager.fireMapDisplaySettingsEvent("-satellite");
			}

			@Override
			public boolean stateChangeAllowed(@NonNull View sender, boolean lastCheckedState) {
				return !lastCheckedState;
			}
		});

		// Without an active account the traffic toggle is only disabled in the UI; its checked
		// state and listener are still set up below.
		if (!accountManager.isCarnetAccountActive()) {
			mapTrafficLayerToggle.setEnabledUi(false);
		}
		// A missing preference reads as off.
		mapTrafficLayerToggle.setChecked(preferences.isShowMapTrafficLayer().getOr(false));
		mapTrafficLayerToggle.setCheckedStateChangeListener(new CheckedStateChangeListener() {
			@Override
			public boolean stateChangeAllowed(@NonNull View sender, boolean lastCheckedState) {
				// Both directions are allowed, so this toggle is a plain on/off switch, unlike the
				// map-type toggles.
				return true;
			}

			@Override
			public void stateChanged(@NonNull View sender, boolean isChecked) {
				preferences.isShowMapTrafficLayer().put(isChecked);
				notifyMapPreferencesChange();
			}
		});


		// Without an active account both marker toggles are disabled and shown unchecked, no
		// listeners are attached and the stored preferences stay as they were.
		if (!accountManager.isCarnetAccountActive()) {
			mapShowFavoritesInMap.setEnabled(false);
			mapShowFavoritesInMap.setChecked(false);
			mapShowHomeAndWorkInMap.setEnabled(false);
			mapShowHomeAndWorkInMap.setChecked(false);
		} else {
			// The home/work toggle is usable if the backend supports either address type; when
			// neither is supported it shows unchecked even if the stored preference is true.
			boolean isHomeOrWorkSupported = personalizationManager.isHomeSupportedByBackend() || personalizationManager.isWorkSupportedByBackend();
			this.mapShowHomeAndWorkInMap.setEnabled(isHomeOrWorkSupported);
			this.mapShowHomeAndWorkInMap.setChecked(isHomeOrWorkSupported && preferences.mapAlwaysShowHomeAndWork().get());
			this.mapShowHomeAndWorkInMap.setCheckedStateChangeListener(new CheckedStateChangeListener() {
				public boolean stateChangeAllowed(@NonNull View sender, boolean lastCheckedState) {
					return true;
				}

				public void stateChanged(@NonNull View sender, boolean isChecked) {
					preferences.mapAlwaysShowHomeAndWork().put(isChecked);

					Personalization pers = personalizationManager.getPersonalization();
					// The marker event is posted only if a home or work address exists to show or
					// hide; otherwise only the preference changes.
					if (pers != null && (pers.getWorkAddress() != null || pers.getHomeAddress() != null)) {
						EventBus.getDefault().post(new MapEvents.PersistentMarkerSettingsChanged());
					}
				}
			});

			boolean favoritesAreSupported = personalizationManager.isFavoritesSupportedByBackend();
			this.mapShowFavoritesInMap.setEnabled(favoritesAreSupported);
			this.mapShowFavoritesInMap.setChecked(favoritesAreSupported && preferences.mapAlwaysShowFavorites().get());
			this.mapShowFavoritesInMap.setCheckedStateChangeListener(new CheckedStateChangeListener() {
				public boolean stateChangeAllowed(@NonNull View sender, boolean lastCheckedState) {
					return true;
				}

				public void stateChanged(@NonNull View sender, boolean isChecked) {
					preferences.mapAlwaysShowFavorites().put(isChecked);
					Personalization pers = personalizationManager.getPersonalization();
					// Same rule for favourites: the event is posted only when the favourites list
					// is non-null and non-empty.
					if (pers != null && pers.getFavourites() != null && !pers.getFavourites().isEmpty()) {
						EventBus.getDefault().post(new MapEvents.PersistentMarkerSettingsChanged());
					}
				}
			});
		}

		// Runs after the toggles are configured; updateSettings also rebuilds the slider, so
		// setupMaxWalkingDistanceSlider runs twice during init.
		updateShowAllAppointmentsInMapSetting();
		setupMaxWalkingDistanceSlider();
		updateSettings();

		// Both sections are made visible only for an active account; otherwise they keep whatever
		// visibility they already have.
		if(accountManager.isCarnetAccountActive()) {
			mapLayerSection.setVisibility(View.VISIBLE);
			navigationSettingsSection.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void updateToolbar() {
		// The toolbar is configured by posting an event with a back arrow and the settings title
		// instead of touching the toolbar directly.
		ToolbarEvent.ConfigureToolbarElementsEvent event = new ToolbarEvent.ConfigureToolbarElementsEvent()
				.showArrowBackButton().showTitle(getString(R.string.Settings_Menuitem_NewUX));
		EventBus.getDefault().post(event);
	}

	@Override
	public final void initReadMode() {
		// Only the three map-type toggles follow read-only mode here; isReadOnly is also handed to
		// sub-screens by showSettingsFragment.
		this.mapStandardToggle.setEnabled(!isReadOnly);
		this.mapHybridToggle.setEnabled(!isReadOnly);
		this.mapSatelliteToggle.setEnabled(!isReadOnly);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds labels and enabled states each time the screen is shown again, for example
		// after returning from the units or fingerprint screen.
		updateSettings();
	}

	@Override
	public AnalyticsManager.AnalyticsEventName getAnalyticState() {
		return AnalyticsManager.AnalyticsEventName.MainAccessSettings;
	}

	@Override
	public void onStop() {
		// The event is posted before super.onStop, while this fragment is still in a started
		// state.
		if (isMaxWalkingDistanceChanged) {
			EventBus.getDefault().post(new RouteEvents.MaxWalkingDistanceChangedEvent());
		}
		super.onStop();
	}

	private void updateSettings() {
		// The fingerprint item needs both available fingerprint hardware and an active account; it
		// shows ON when either the unlock or the confirm usage is enabled.
		if (fingerprintManager.isAvailable() && accountManager.isCarnetAccountActive()) {
			boolean active = fingerprintManager.isEnabledFor(FingerprintUsage.USAGE_UNLOCK) || fingerprintManager.isEnabledFor(FingerprintUsage.USAGE_CONFIRM);
			String infoText = active ? getString(R.string.Overall_BTN_ON) : getString(R.string.Overall_BTN_OFF);
			this.itemFingerprint.setInfoText(infoText);
			this.itemFingerprint.setVisibility(View.VISIBLE);
		} else {
			//-- Fingerprint settings not available
			this.itemFingerprint.setVisibility(View.GONE);
		}
		// These refreshes run in this order on every call, whether or not the fingerprint item is
		// shown.
		setupSearchHistory();
		setupMaxWalkingDistanceSlider();
		setupUnits();
		setupFavorites();
	}

	private void setupFavorites() {
		// With PSO off, the navigation section and both marker toggles are hidden; with PSO on,
		// the route-options and factory-reset items are enabled according to backend support.
		if (!Variant.isPsoEnabled()) {
			navigationSettingsSection.setVisibility(View.GONE);
			mapShowFavoritesInMap.setVisibility(View.GONE);
			mapShowHomeAndWorkInMap.setVisibility(View.GONE);
		} else {
			boolean routeOptionsUsable = personalizationManager.areAllRouteOptionsSupportedByBackend();
			// Factory reset needs everything route options need plus full favourites and
			// last-destination support; for example, if route options are supported but last
			// destinations are not, only the factory-reset item is disabled.
			boolean myDestinationsUsable = routeOptionsUsable && personalizationManager.areAllFavoritesSupportedByBackend() && personalizationManager.isLastDestinationsSupportedByBackend();

			btnRouteOptions.setDisabledIconVisibility(View.VISIBLE);
			btnRouteOptions.setEnabled(routeOptionsUsable);
			btnFactoryReset.setEnabled(myDestinationsUsable);
		}
	}

	private void setupUnits() {
		// The units label joins a temperature part and a distance part with a comma, for example
		// the Units_25 text for Celsius followed by the Units_10 text for metric.
		int temperatureUnit = preferences.units().get();
		String celciusInfo = "";
		// A temperature value that matches neither resource leaves its part empty, so the label
		// starts with the comma.
		if (temperatureUnit == getResources().getInteger(R.integer.pref_units_celsius)) {
			celciusInfo = getString(R.string.Overall_Units_25);
		} else if (temperatureUnit == getResources().getInteger(R.integer.pref_units_fahrenheit)) {
			celciusInfo = getString(R.string.Overall_Units_30);
		}

		// A missing distance preference reads as -1 and is shown like metric, and the Japanese
		// setting shows the metric label as well.
		int distanceUnit = preferences.distance().getOr(-1);
		String distanceInfo = "";
		if (distanceUnit == getResources().getInteger(R.integer.pref_distance_metric) || distanceUnit == getResources().getInteger(R.integer.pref_distance_jp) || distanceUnit == -1) {
			distanceInfo = getString(R.string.Overall_Units_10);
		} else if (distanceUnit == getResources().getInteger(R.integer.pref_distance_imperial)) {
			distanceInfo = getString(R.string.Overall_Units_40);
		}

		itemUnits.setInfoText(celciusInfo + ", " + distanceInfo);
	}

	/**
	 * Helper for setup delete search history
	 */
	final void setupSearchHistory() {
		// Called from updateSettings and from ClearSearchHistoryTask after the history is removed,
		// so the delete item is enabled only while history exists.
		boolean hasHistory = this.historyPreference.hasSearchHistory();
		this.itemDeleteSearchHistory.setEnabled(hasHistory);
		this.itemDeleteSearchHistory.setText(getString(R.string.Settings_Delete_Text_Search));
		this.itemDeleteSearchHistory.hideDisabledHint(hasHistory);
	}

	@Click(R.id.itemFingerprint)
	final void itemFingerprint() {
		// Each click handler builds the generated fragment and opens it through
		// showSettingsFragment, which passes on the read-only state.
		showSettingsFragment(BiometricSettingsFragment_.builder().build(), BiometricSettingsFragment.TAG);
	}

	@Click(R.id.itemUnits)
	public final void itemUnits() {
		showSettingsFragment(UnitSelectionFragment_.builder().build(), UnitSelectionFragment.TAG);
	}

	@Click(R.id.btnRouteOptions)
	public final void onRouteOptionsClicked() {
		showSettingsFragment(RouteOptionsFragment_.builder().build(), RouteOptionsFragment.TAG);
	}

	@Click(R.id.btnDestinations)
	public final void onMyDestinationsClicked() {
		showSettingsFragment(MyDestinationsTabFragment_.builder().build(), MyDestinationsTabFragment.TAG);
	}

	static void notifyMapPreferencesChange() {
		// The old sticky event is removed before the new one is posted; postSticky keeps it so
		// that a map screen registering later still receives the latest change.
		EventBus.getDefault().removeStickyEvent(MapEvents.MapPreferencesChangedEvent.class);
		EventBus.getDefault().postSticky(new MapEvents.MapPreferencesChangedEvent());
	}

	/**
	 * Initializes "show appointments in map" toggle.
	 */
	private void updateShowAllAppointmentsInMapSetting() {
		// Permission is checked again on every call because the permission callback below runs
		// this method a second time after a grant.
		boolean hasReadCalendarAccess = PermissionManagementFragment.hasReadCalendarAccess(getContext());
		mapShowAppointmentsInMap.hideDisabledHint(hasReadCalendarAccess);

		if (!Variant.isTimeManagerEnabled()) {
			//-- Time manager not enabled, hide ui
			mapShowAppointmentsInMap.setVisibility(View.GONE);
			mapShowFavoritesInMap.setIndentDivider(false);

		} else {
			//-- Time manager enabled, update ui according to logged in state and calendar permission
			mapShowAppointmentsInMap.setEnabledUi(accountManager.isCarnetAccountActive());

			// Without permission no checked-state listener is attached; a tap instead asks for
			// READ_CALENDAR, and after a grant the click listener is cleared and this method
			// re-runs and takes the permitted branch.
			if (!hasReadCalendarAccess) {
				//-- No read calendar permission, show permission dialog on click
				mapShowAppointmentsInMap.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(@NonNull View view) {
						// The hosting context must be an AppCompatActivity, or this cast throws
						// when the row is tapped.
						PermissionManagementFragment permissionsFragment = PermissionManagementFragment.acquire(((AppCompatActivity) getContext()).getSupportFragmentManager());
						List<String> reqPermissions = new ArrayList<>();
						reqPermissions.add(Manifest.permission.READ_CALENDAR);

						permissionsFragment.checkPermissions(reqPermissions, new PermissionManagementFragment.RequestPermissionsCallback() {
							@Override
							public void onPermissionRequestResult(@NonNull PermissionRequest permissionRequest) {
								// A denied request changes nothing, so the next tap asks again.
								if(permissionRequest.isGranted(Manifest.permission.READ_CALENDAR)) {
									mapShowAppointmentsInMap.setOnClickListener(null);
									updateShowAllAppointmentsInMapSetting();
									mapShowAppointmentsInMap.hideDisabledHint(true);
								}
							}
						});
					}
				});
			} else {
				//-- Calendar permission given, fill ui according to settings
				mapShowAppointmentsInMap.setEnabledUi(true);
				// Unlike the favourites and home/work toggles, every change here posts the marker
				// event, whether or not any appointments exist.
				mapShowAppointmentsInMap.setChecked(preferences.mapAlwaysShowAppointments().get());

				mapShowAppointmentsInMap.setCheckedStateChangeListener(new CheckedStateChangeListener() {
					@Override
					public void stateChanged(@NonNull View sender, boolean isChecked) {
						preferences.mapAlwaysShowAppointments().put(isChecked);
						EventBus.getDefault().post(new MapEvents.PersistentMarkerSettingsChanged());
					}

					@Override
					public boolean stateChangeAllowed(@NonNull View sender, boolean lastCheckedState) {
						return true;
					}
				});
			}
		}
	}

	/**
	 * getArguments() must return a bundle here; a fragment with no arguments would make putBoolean
	 * throw.
	 */
	private void showSettingsFragment(Fragment fragment, String fragmentTag) {
		//-- pass readonly state
		Bundle args = fragment.getArguments();
		// Sub-screens get this screen's read-only state under this key.
		args.putBoolean("SETTINGS_FRAGMENT_READMODE", this.isReadOnly);
		fragment.setArguments(args);

		// Inside MainSettingsFragmentManager the screen is pushed onto that manager's child stack;
		// anywhere else a ShowFragmentEvent is posted for whichever subscriber shows fragments.
		if (getParentFragment() instanceof MainSettingsFragmentManager) {
			((MainSettingsFragmentManager) getParentFragment()).addFragmentToStack(fragment, fragmentTag);
		} else {
			EventBus.getDefault().post(new Main.ShowFragmentEvent(fragment, fragmentTag));
		}
	}

	private void setupMaxWalkingDistanceSlider() {
		// The configuration is rebuilt on each call, so a unit change made in the units screen
		// shows up after onResume.
		this.sliderMaxWalkingDistance.initialize(new SliderView.SliderConfiguration() {
			@Override
			public int getMaxValue() {
				// The slider tops out at raw 50 in kilometre mode and raw 30 in mile mode.
				return unitSpec.isKilometerMetrics() ? 50 : 30;
			}

			@Override
			public int getInitialValue() {
				// With no stored value the defaults are raw 10 for kilometres and raw 5 for miles;
				// a stored value is converted only in mile mode.
				if (appPreferences.maxNaviWalkingDistanceInKm().exists()) {
					int maxWalkingDistanceKm = appPreferences.maxNaviWalkingDistanceInKm().get();
					if (unitSpec.isKilometerMetrics()) {
						return maxWalkingDistanceKm;
					} else {
						// The converted value is rounded, so a value such as 6.9 shows as 7.
						return Math.round(UnitUtils.kilometersToMiles(maxWalkingDistanceKm));
					}
				} else {
					if (unitSpec.isKilometerMetrics()) {
						return 10;
					} else {
						return 5;
					}
				}
			}

			@Override
			public CharSequence getTextForValue(int rawValue) {
				// slider values are tenths of the displayed unit
				float value = rawValue / 10f;
				// For example, a raw value of 25 becomes 2.5 before unitSpec formats it.
				return unitSpec.formatDecimal(value);
			}

			@Override
			public CharSequence getUnitText(int rawValue) {
				// The unit label depends only on the current unit system, not on rawValue.
				return unitSpec.isKilometerMetrics() ? getString(R.string.Overall_Units_10) : getString(R.string.Overall_Units_40);
			}

			@Override
			public int getTextColorForValue(int rawValue) {
				return getResources().getColor(R.color.seat_white);
			}
		});

		this.sliderMaxWalkingDistance.setSliderListener(new SliderView.SliderListener() {
			@Override
			public void onValueChanged(int rawValue) {
				// The preference is always stored in tenths of a kilometre, as the slider counts.
				// A converted value such as 9.7 is rounded to 10.
				int valueKm = unitSpec.isKilometerMetrics() ?
					rawValue :
					Math.round(UnitUtils.milesToKilometers(rawValue));

				// Every slider move writes the preference at once; only the route event waits for
				// onStop.
				appPreferences.maxNaviWalkingDistanceInKm().put(valueKm);

				isMaxWalkingDistanceChanged = true;
			}
		});
	}

}
