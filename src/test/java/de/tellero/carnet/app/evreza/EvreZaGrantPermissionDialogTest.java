package de.tellero.carnet.app.evreza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import backendstub.BackendState;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.evreza.manager.EvreZaManager;
import de.tellero.carnet.app.evreza.manager.EvreZaManager5;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.main.MainScreen;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The invited user refuses the phone-state permission when accepting a key: the grant-permission
 * dialog explains it and asks again, and once allowed the key is accepted and installed.
 */
@RunWith(RobolectricTestRunner.class)
public class EvreZaGrantPermissionDialogTest {

    private static final String PHONE_STATE = Manifest.permission.READ_PHONE_STATE;

    private KeyScreens screens;

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void refusedPhoneStateIsAskedAgainFromTheDialog() throws Exception {
        screens = new KeyScreens().open();
        BackendState state = screens.stub.state();
        state.enroll(state.findUser("second@example.com"), state.findVehicle(KeyScreens.VIN), BackendState.SECONDARY_USER);
        screens.setUpDevice().invite("second@example.com");
        KeyScreens.await(() -> screens.visible("securityPinInput"));
        screens.type("securityPinInput", "1234");
        EvreZaManager5 ui = EvreZaManager.getInstance(screens.app);
        KeyScreens.await(() -> !ui.getSentPermissions().isEmpty());
        screens.switchUser("second@example.com", "second123", KeyScreens.VIN);
        KeyScreens.await(() -> !ui.getReceivedPermissions().isEmpty() && screens.visible("llInvitationAction"));

        shadowOf(screens.app).denyPermissions(PHONE_STATE);
        shadowOf(screens.app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE_STATE, true);
        screens.tap("llInvitationAction");
        ShadowActivity.PermissionsRequest refused = answer(PackageManager.PERMISSION_DENIED);

        Dialog dialog = MainScreen.dialog();
        assertEquals(screens.app.getString(R.string.DKY_Popup_Permission_Title),
                ((TextView) dialog.findViewById(R.id.tvDialogHeadline)).getText().toString());
        MainScreen.tap(dialog.findViewById(R.id.btnDialogFirst));
        // the dialog has the system ask again
        assertNotSame(refused, shadowOf(screens.activity).getLastRequestedPermission());
        shadowOf(screens.app).grantPermissions(PHONE_STATE);
        answer(PackageManager.PERMISSION_GRANTED);

        KeyScreens.await(() -> !ui.getKeys().isEmpty());
        assertEquals(MobileKeyElement.InstallationStatus.SUCCEEDED, ui.getKeys().get(0).getInstallationState());
    }

    /** The user answers the system's permission dialog about the phone state; Android hands the result to the activity. */
    private ShadowActivity.PermissionsRequest answer(int result) throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(screens.activity).getLastRequestedPermission();
        assertEquals(PHONE_STATE, request.requestedPermissions[0]);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
        dispatch.setAccessible(true);
        dispatch.invoke(screens.activity, request.requestCode, answer);
        KeyScreens.settle();
        return request;
    }
}
