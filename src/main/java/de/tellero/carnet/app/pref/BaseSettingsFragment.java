/*
 * Base for settings screens: it injects the app preferences and a PreferenceChange bean, reads a
 * read-only flag from the fragment arguments, and stays registered with the default EventBus only
 * between onResume and onPause. Subclasses supply initReadMode() and call init().
 */
package de.tellero.carnet.app.pref;

import android.os.Bundle;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.pref.event.PreferenceChange;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseSettingsFragment extends BaseFragment {

	@Pref
	AppPreferences_ preferences;

	@Bean
	PreferenceChange preferenceChange;

	protected boolean isReadOnly = false;
	protected boolean isDirtyModel = false;

	abstract public void initReadMode();

	@Override
	public void updateToolbar() {
		EventBus.getDefault().post(new ToolbarEvent.ConfigureToolbarElementsEvent().showArrowBackButton()
				.showTitle(getString(R.string.Settings_Menuitem_NewUX)));
	}

	protected void init() {
		Bundle args = getArguments();
		if (args != null) {
			// Missing arguments or a missing key leave isReadOnly false.
			isReadOnly = args.getBoolean("SETTINGS_FRAGMENT_READMODE", false);
		}

		// Runs after the flag is read so subclasses see the final isReadOnly value.
		initReadMode();
		updateToolbar();
	}

	protected final void markDirty() {
		// The flag is set before the toolbar refresh so the refresh can see the dirty state.
		isDirtyModel = true;
		updateToolbar();
	}

	// Gives EventBus a subscriber method so that register() accepts this class.
	@Subscribe
	public void onEvent(Object event) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with unregister in onPause, which runs before super.onPause().
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
	}
}
