package de.tellero.carnet.app.security.spin;

import de.tellero.carnet.app.account.permissions.PermissionMainFragment;
import de.tellero.carnet.app.evreza.manager.EvreZaManager4;
import de.tellero.carnet.app.security.spin.model.SecurityPin;

/**
 * Registers this phone as the trusted device of the vehicle when the ID check is not offered: the
 * security PIN is asked first, then the registration (which sends the vTAN) starts and the vTAN
 * entry follows. Built by {@link TrustedDeviceRegistrationFactory}.
 */
public class TrustedDeviceRegistrationFragment extends SecurityPinFragment {

    public static final String TAG = TrustedDeviceRegistrationFragment.class.getSimpleName();

    @Override
    protected void onSecurityPinEntered(SecurityPin securityPin, boolean enteredManually) {
        PermissionMainFragment host = getParentFragment() instanceof PermissionMainFragment
                ? (PermissionMainFragment) getParentFragment() : null;
        EvreZaManager4.getInstance(getActivity()).requestVTan();
        if (host != null) {
            host.showFragment(PermissionMainFragment.FRAGMENT_DKY_SETUP_STEP_VTAN_ENTRY_ID);
        }
    }
}
