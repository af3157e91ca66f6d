/*
 * Writes the result of a READ_PHONE_STATE request back into the fragment's permission flags.
 * Granted sets phonePermissionGranted. Never-ask-again clears it, sets neverAskAgain and opens app
 * settings only if askForPermission is set. Any other result clears both flags.
 */
package de.tellero.carnet.app.evreza;

import de.tellero.carnet.app.permissions.PermissionManagementFragment;
import de.tellero.carnet.app.permissions.model.PermissionRequest;
import de.tellero.carnet.app.utils.AndroidUtils;

final class PhoneStatePermissionCallback implements PermissionManagementFragment.RequestPermissionsCallback
{

	final EvreZaBaseFragment fragment;

	final boolean askForPermission;

	@Override
	public final void onPermissionRequestResult(PermissionRequest permissionRequest)
	{
		// A grant leaves neverAskAgain unchanged.
		if (permissionRequest.isGranted(android.Manifest.permission.READ_PHONE_STATE))
		{
			fragment.phonePermissionGranted = true;
		}
		else if (permissionRequest.isNeverAskAgain(android.Manifest.permission.READ_PHONE_STATE))
		{
			fragment.phonePermissionGranted = false;
			fragment.neverAskAgain = true;
			if (askForPermission)
			{
				AndroidUtils.openAppSettingsScreen(fragment.getContext());
			}
		}
		else
		{
			fragment.phonePermissionGranted = false;
			fragment.neverAskAgain = false;
		}
	}

	PhoneStatePermissionCallback(EvreZaBaseFragment pragment)
	{
		this.fragment = pragment;
		// Always false here, so a callback built by this constructor does not open the settings
		// screen.
		this.askForPermission = false;
	}

}
