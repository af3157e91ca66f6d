/*
 * Base class for the key-setup fragments. init() turns on EventBus registration, checks the
 * READ_PHONE_STATE permission and refreshes the UI. onResume and onPause register and unregister
 * with the default EventBus when registerForEvents is set, and onResume can repeat the permission
 * check once. The permission flags are shared with PhoneStatePermissionCallback, which writes them
 * when a request finishes. Subclasses must assign evreZaUiManager and
 * customerWebPortalURLAssembler before the methods that use them run.
 */
package de.tellero.carnet.app.evreza;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.PermissionBaseFragment;
import de.tellero.carnet.app.base.ui.GenericsEmptyStateView;
import de.tellero.carnet.app.evreza.events.EvreZaEvents;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.CustomerWebPortalURLAssembler;
import de.tellero.carnet.app.utils.StringFormatter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class EvreZaBaseFragment extends PermissionBaseFragment
{

	protected EvreZaManager5 evreZaUiManager;

	protected GenericsEmptyStateView errorContainer;

	protected CustomerWebPortalURLAssembler customerWebPortalURLAssembler;

	protected StringFormatter stringFormatter;

	/**
	 * Stays false until init() runs, so a fragment resumed before init neither registers nor
	 * unregisters. Register and unregister stay paired because both check this same flag.
	 */
	protected boolean registerForEvents;

	protected boolean phonePermissionGranted = false;

	protected boolean neverAskAgain = false;

	protected boolean updatePhonePermission = false;

	protected boolean phonePermissionAsked = false;

	protected void init()
	{
		registerForEvents = true;
		checkPermissionsNeeded();
		updateUI();
	}

	protected abstract void updateUI();

	@Override
	public void onResume()
	{
		super.onResume();

		// The flag is cleared before the check, so each time it is set causes only one extra
		// permission check.
		if (updatePhonePermission)
		{
			updatePhonePermission = false;
			checkPermissionsNeeded();
		}

		if (registerForEvents)
		{
			EventBus.getDefault().register(this);
		}

		updateUI();
	}

	@Override
	public void onPause()
	{
		// Unregisters before super.onPause, mirroring the registration done after super.onResume.
		if (registerForEvents)
		{
			EventBus.getDefault().unregister(this);
		}
		super.onPause();
	}

	@Override
	public boolean isInProgressState()
	{
		return evreZaUiManager.isInProgress();
	}

	private void checkPermissionsNeeded()
	{
		// The host context must be an AppCompatActivity, or this cast throws.
		final PermissionManagementFragment permissionManagement = PermissionManagementFragment
				.acquire(((AppCompatActivity) getContext()).getSupportFragmentManager());
		final List<String> requiredPermissions = new ArrayList<String>();

		requiredPermissions.add(android.Manifest.permission.READ_PHONE_STATE);

		// When the permission is missing, the flags are marked asked and not granted, and the
		// request is started; the callback sets the final values later. When the permission is
		// granted, only phonePermissionGranted is set, and neverAskAgain keeps its previous value.
		if (!PermissionManagementFragment
				.hasAllPermissionsGranted(getContext(), requiredPermissions))
		{
			phonePermissionAsked = true;
			phonePermissionGranted = false;

			permissionManagement
					.checkPermissions(requiredPermissions, new PhoneStatePermissionCallback(this));
		}
		else
		{
			phonePermissionGranted = true;
		}
	}

	/**
	 * Delivered on the main thread. Subclasses may override this handler.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EvreZaEvents.ShowWebPortalEvent event)
	{
		AndroidUtils.openExternalLink(getContext(), customerWebPortalURLAssembler.assembleTotalCodeAndCountryCode(event.linkResourceId));
	}

	protected final void openLink()
	{
		// Always opens the fixed help resource for the DKY vTAN page.
		final Uri url = customerWebPortalURLAssembler.assembleTotalCodeAndCountryCode(R.string.customer_web_portal_help_dky_vtan);
		AndroidUtils.openExternalLink(getContext(), url);
	}
}
