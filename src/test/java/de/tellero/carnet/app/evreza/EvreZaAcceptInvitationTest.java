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
 * The invited user (a secondary user of the car) accepts the received key on this phone, asked
 * again for the phone-state permission it refused at first: the permission is accepted with the
 * phone's secure element and the key is created and installed; the granting user then disables it
 * from its row on the key tab.
 */
@RunWith(RobolectricTestRunner.class)
public class EvreZaAcceptInvitationTest {

    private static final String PHONE_STATE = Manifest.permission.READ_PHONE_STATE;

    private KeyScreens screens;

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void receivedKeyIsAcceptedAndInstalled() throws Exception {
        screens = new KeyScreens().open();
        // the second user uses the car too (a secondary user of it)
        BackendState state = screens.stub.state();
        state.enroll(state.findUser("second@example.com"), state.findVehicle(KeyScreens.VIN), BackendState.SECONDARY_USER);
        screens.setUpDevice().invite("second@example.com");
        KeyScreens.await(() -> screens.visible("securityPinInput"));
        screens.type("securityPinInput", "1234");
        EvreZaManager5 ui = EvreZaManager.getInstance(screens.app);
        KeyScreens.await(() -> !ui.getSentPermissions().isEmpty());

        screens.switchUser("second@example.com", "second123", KeyScreens.VIN);
        KeyScreens.await(() -> !ui.getReceivedPermissions().isEmpty() && screens.visible("llInvitationAction"));

        // the phone-state permission refused at first: the grant-permission dialog has the system ask again
        shadowOf(screens.app).denyPermissions(PHONE_STATE);
        shadowOf(screens.app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE_STATE, true);
        screens.tap("llInvitationAction");
        ShadowActivity.PermissionsRequest refused = answer(PackageManager.PERMISSION_DENIED);
        Dialog permissionDialog = MainScreen.dialog();
        assertEquals(screens.app.getString(R.string.DKY_Popup_Permission_Title),
                ((TextView) permissionDialog.findViewById(R.id.tvDialogHeadline)).getText().toString());
        MainScreen.tap(permissionDialog.findViewById(R.id.btnDialogFirst));
        assertNotSame(refused, shadowOf(screens.activity).getLastRequestedPermission());
        shadowOf(screens.app).grantPermissions(PHONE_STATE);
        answer(PackageManager.PERMISSION_GRANTED);

        KeyScreens.await(() -> !ui.getKeys().isEmpty());
        MobileKeyElement key = ui.getKeys().get(0);
        assertEquals("second@example.com", key.getMkNutzerUserName());
        assertEquals(MobileKeyElement.InstallationStatus.SUCCEEDED, key.getInstallationState());

        // the granting user takes the key back: Delete in its row's overflow menu, confirmed
        screens.switchUser(KeyScreens.EMAIL, "demo123", KeyScreens.VIN);
        screens.rowAction(R.string.Overall_BTN_Delete);
        Dialog dialog = MainScreen.dialog();
        assertEquals(screens.app.getString(R.string.DKY_Header_DeleteKey, "second@example.com"),
                ((TextView) dialog.findViewById(R.id.tvDialogHeadline)).getText().toString());
        MainScreen.tapText(dialog.getWindow().getDecorView(), screens.app.getString(R.string.Overall_BTN_Okay));
        KeyScreens.await(() -> ui.getKeys().isEmpty() && !ui.getInvalidPermissions().isEmpty());
        assertEquals(MobileKeyElement.EndingReason.REVOKED, ui.getInvalidPermissions().get(0).getEndingReason());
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
