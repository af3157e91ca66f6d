/*
 * Settings screen that picks a temperature unit and a distance unit with toggles. It writes each
 * choice as an integer to shared preferences and posts a change event on the default EventBus.
 * init builds the distance labels from the current vehicle's engine type and the JP variant,
 * checks the toggles from the stored values, then attaches the listeners. Each listener unchecks
 * its siblings, saves its own resource integer under the units or distance key, and posts the
 * event made by createPreferenceChangeEvent. initReadMode enables or disables all five toggles
 * together.
 */
package de.tellero.carnet.app.pref;

import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.features.RemoteVehicleStatusFeature;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.CheckedStateChangeListener;
import de.tellero.carnet.app.pref.event.PreferenceChange;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.Variant;

import org.greenrobot.eventbus.EventBus;

public class UnitSelectionFragment extends BaseSettingsFragment {
	public static final String TAG = UnitSelectionFragment.class.getName();

	/**
	 * The subclass binds these view fields before init runs and clears them when the view is
	 * destroyed.
	 */
	CheckableTextView unitsCelsiusToggle;

	CheckableTextView unitsFahrenheitToggle;

	CheckableTextView distanceMetricToggle;

	CheckableTextView distanceImperialToggle;

	CheckableTextView distanceJPToggle;

	/**
	 * Holds the stored units and distance integers. The listeners write through its
	 * SharedPreferences directly.
	 */
	AppPreferences_ preferences;

	AccountManager accountManager;

	@Override
	public AnalyticsManager.AnalyticsEventName getAnalyticState() {
		return AnalyticsManager.AnalyticsEventName.UnitsView;
	}

	@Override
	public void updateToolbar() {
		ToolbarEvent.ConfigureToolbarElementsEvent toolbarEvent = new ToolbarEvent.ConfigureToolbarElementsEvent()
				.showArrowBackButton().showTitle(getString(R.string.Settings_Pref_Text_Unit));
		EventBus.getDefault().post(toolbarEvent);
	}

	@Override
	protected final void init() {
		// dataSyncManager and preferenceChange, used below, are assigned by the subclass in
		// onCreate, which comes before this call.
		super.init();
		// Only the JP variant shows the third distance toggle and gives it the indented divider.
		// The imperial toggle gets no indented divider in either branch.
		if (Variant.isJp()) {
			distanceJPToggle.setVisibility(View.VISIBLE);
			distanceJPToggle.setIndentDivider(true);
			distanceImperialToggle.setIndentDivider(false);
		} else {
			distanceJPToggle.setVisibility(View.GONE);
			distanceImperialToggle.setIndentDivider(false);
		}
		// Needs a current vehicle with status metadata. The engine type decides how many unit
		// strings each distance label joins.
		RemoteVehicleStatusFeature.EngineType fuelType = dataSyncManager.getCurrentVehicle().getMetadata()
				.getFeatureVehicleStatus().engineType;
		// Stays null outside the JP variant, where the JP toggle is hidden and never gets text.
		String jp = null;
		// The default labels join three strings per system. They apply to any engine type without
		// its own case below.
		String metricLabel = getString(R.string.Overall_Units_10) + ", " + getString(R.string.Overall_Units_60) + ", "
				+ getString(R.string.Overall_Units_95);
		String imperialLabel = getString(R.string.Overall_Units_40) + ", " + getString(R.string.Overall_Units_65) + ", "
				+ getString(R.string.Overall_Units_100);

		if (Variant.isJp()) {
			jp = getString(R.string.Overall_Units_10) + ", " + getString(R.string.Overall_Units_90) + ", "
					+ getString(R.string.Overall_Units_110);
		}
		switch (fuelType) {
		// Fuel engines drop the last string of each default label.
		case FUEL:
			metricLabel = getString(R.string.Overall_Units_10) + ", " + getString(R.string.Overall_Units_60);
			imperialLabel = getString(R.string.Overall_Units_40) + ", " + getString(R.string.Overall_Units_65);
			if (Variant.isJp()) {
				jp = getString(R.string.Overall_Units_10) + ", " + getString(R.string.Overall_Units_90);
			}
			break;
		// CNG keeps the first two strings and replaces the third with its own resource per system.
		case CNG:
			metricLabel = getString(R.string.Overall_Units_10) + ", " + getString(R.string.Overall_Units_60) + ", "
					+ getString(R.string.Overall_Units_145);
			imperialLabel = getString(R.string.Overall_Units_40) + ", " + getString(R.string.Overall_Units_65) + ", "
					+ getString(R.string.Overall_Units_150);
			if (Variant.isJp()) {
				jp = getString(R.string.Overall_Units_10) + ", " + getString(R.string.Overall_Units_90) + ", "
						+ getString(R.string.Overall_Units_155);
			}
			break;
		// BEV and PHEV1 drop the middle string and keep the first and last of each default label.
		case BEV:
		case PHEV1:
			metricLabel = getString(R.string.Overall_Units_10) + ", " + getString(R.string.Overall_Units_95);
			imperialLabel = getString(R.string.Overall_Units_40) + ", " + getString(R.string.Overall_Units_100);
			if (Variant.isJp()) {
				jp = getString(R.string.Overall_Units_10) + ", " + getString(R.string.Overall_Units_110);
			}
			break;
		}
		distanceMetricToggle.setText(metricLabel);
		distanceImperialToggle.setText(imperialLabel);
		if (Variant.isJp()) {
			distanceJPToggle.setText(jp);
		}
		// Both temperature toggles are cleared first, so a stored value that matches neither
		// resource integer leaves none checked.
		int units = preferences.units().get();
		unitsCelsiusToggle.setChecked(false);
		unitsFahrenheitToggle.setChecked(false);
		if (units == getResources().getInteger(R.integer.pref_units_celsius)) {
			unitsCelsiusToggle.setChecked(true);
		} else if (units == getResources().getInteger(R.integer.pref_units_fahrenheit)) {
			unitsFahrenheitToggle.setChecked(true);
		}

		// Every toggle listener follows one pattern: stateChangeAllowed returns the inverse of the
		// passed flag, and stateChanged unchecks the sibling toggles before saving its own value.
		unitsCelsiusToggle.setCheckedStateChangeListener(new CheckedStateChangeListener() {
			@Override
			public boolean stateChangeAllowed(View v, boolean checked) {
				return !checked;
			}

			@Override
			public void stateChanged(View v, boolean checked) {
				unitsFahrenheitToggle.setChecked(false);
				String prefKey = getString(R.string.pref_units_key);
				int unitCelsius = getResources().getInteger(R.integer.pref_units_celsius);
				// apply updates the in-memory SharedPreferences at once and writes to disk in the
				// background, so listeners of the posted event can already read the new value.
				preferences.getSharedPreferences().edit().putInt(prefKey, unitCelsius).apply();

				// The event type comes from preferenceChange's key mapping, not from the toggle
				// itself.
				Object preferenceChange = createPreferenceChangeEvent(prefKey);
				EventBus.getDefault().post(preferenceChange);
			}
		});

		unitsFahrenheitToggle.setCheckedStateChangeListener(new CheckedStateChangeListener() {
			@Override
			public boolean stateChangeAllowed(View v, boolean checked) {
				return !checked;
			}

			@Override
			public void stateChanged(View v, boolean checked) {
				unitsCelsiusToggle.setChecked(false);
				String prefKey = getString(R.string.pref_units_key);
				int unitFahrenhait = getResources().getInteger(R.integer.pref_units_fahrenheit);
				preferences.getSharedPreferences().edit().putInt(prefKey, unitFahrenhait).apply();

				Object preferenceChange = createPreferenceChangeEvent(prefKey);
				EventBus.getDefault().post(preferenceChange);
			}
		});
		// -1 marks an unset distance; getOr supplies it when nothing is stored.
		int distance = preferences.distance().getOr(-1);
		distanceMetricToggle.setChecked(false);
		distanceImperialToggle.setChecked(false);
		distanceJPToggle.setChecked(false);
		// An unset distance checks the JP toggle on the JP variant and metric elsewhere. This
		// default is only displayed and is not written back.
		if (distance == -1) {
			if (Variant.isJp()) {
				distanceJPToggle.setChecked(true);
			} else {
				distanceMetricToggle.setChecked(true);
			}
		} else if (distance == getResources().getInteger(R.integer.pref_distance_metric)) {
			distanceMetricToggle.setChecked(true);
		} else if (distance == getResources().getInteger(R.integer.pref_distance_imperial)) {
			distanceImperialToggle.setChecked(true);
		} else if (distance == getResources().getInteger(R.integer.pref_distance_jp)) {
			distanceJPToggle.setChecked(true);
		}

		// Selecting metric clears imperial and JP, saves the metric integer under the distance key
		// and posts the event. The imperial and JP listeners below do the same with their own
		// values.
		distanceMetricToggle.setCheckedStateChangeListener(new CheckedStateChangeListener() {
			@Override
			public boolean stateChangeAllowed(View v, boolean checked) {
				return !checked;
			}

			@Override
			public void stateChanged(View v, boolean checked) {
				distanceImperialToggle.setChecked(false);
				distanceJPToggle.setChecked(false);
				String prefKey = getString(R.string.pref_distance_key);
				int distanceMetric = getResources().getInteger(R.integer.pref_distance_metric);
				preferences.getSharedPreferences().edit().putInt(prefKey, distanceMetric).apply();
				Object preferenceChange = createPreferenceChangeEvent(prefKey);
				EventBus.getDefault().post(preferenceChange);
			}
		});

		distanceImperialToggle.setCheckedStateChangeListener(new CheckedStateChangeListener() {
			@Override
			public boolean stateChangeAllowed(View v, boolean checked) {
				return !checked;
			}

			@Override
			public void stateChanged(View v, boolean checked) {
				distanceMetricToggle.setChecked(false);
				distanceJPToggle.setChecked(false);
				String prefKey = getString(R.string.pref_distance_key);
				int distanceImperial = getResources().getInteger(R.integer.pref_distance_imperial);
				preferences.getSharedPreferences().edit().putInt(prefKey, distanceImperial).apply();
				Object preferenceChange = createPreferenceChangeEvent(prefKey);
				EventBus.getDefault().post(preferenceChange);
			}
		});

		distanceJPToggle.setCheckedStateChangeListener(new CheckedStateChangeListener() {
			@Override
			public boolean stateChangeAllowed(View v, boolean checked) {
				return !checked;
			}

			@Override
			public void stateChanged(View v, boolean checked) {
				distanceMetricToggle.setChecked(false);
				distanceImperialToggle.setChecked(false);
				String prefKey = getString(R.string.pref_distance_key);
				int distanceJP = getResources().getInteger(R.integer.pref_distance_jp);
				preferences.getSharedPreferences().edit().putInt(prefKey, distanceJP).apply();
				Object preferenceChange = createPreferenceChangeEvent(prefKey);
				EventBus.getDefault().post(preferenceChange);
			}
		});
	}

	// Maps a preference key to its change event; unmapped keys yield null
	private Object createPreferenceChangeEvent(String prefKey) {
		// prefMapping turns the key into a numeric type, and only 2 and 3 are handled. For
		// example, if the distance key maps to 2, the result is a PreferenceChange.Distance.
		Integer mapping = preferenceChange.prefMapping.get(prefKey);
		if (mapping != null) {
			int type = mapping;
			if (type == 2) {
				return new PreferenceChange.Distance();
			} else if (type == 3) {
				return new PreferenceChange.Units();
			}
		}
		return null;
	}

	@Override
	public final void initReadMode() {
		// All toggles get the inverse of isReadOnly, so read-only mode locks both groups at once.
		unitsCelsiusToggle.setEnabled(!isReadOnly);
		unitsFahrenheitToggle.setEnabled(!isReadOnly);
		distanceMetricToggle.setEnabled(!isReadOnly);
		distanceImperialToggle.setEnabled(!isReadOnly);
		distanceJPToggle.setEnabled(!isReadOnly);
	}
}
