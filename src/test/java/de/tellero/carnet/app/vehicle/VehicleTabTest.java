package de.tellero.carnet.app.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.MainActivity_;
import de.tellero.carnet.app.state.vehicle.Service;
import de.tellero.carnet.app.sync.DataSyncManager_;
import de.tellero.carnet.app.sync.DataSyncRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VehicleTabTest {

    private static final String VIN = "WVWZZZ5FZLW000001";
    private StubSession session;

    @After
    public void tearDown() {
        session.stop();
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theVehicleTabShowsTheCarAndUnlocksItAfterTheSecurityPin() throws Exception {
        session = StubSession.login(VIN);
        ((ShadowBiometricManager) Shadow.extract(session.context.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        session.stub.state().findVehicle(VIN).status.put("fuelLevel", "42");
        DataSyncManager_.getInstance_(session.context).synchronizeData(DataSyncRequest.forVehicleAndServices(Service.REMOTE_VEHICLE_STATUS));
        Activity activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        View screen = activity.getWindow().getDecorView();

        // a full tank of the stand-in's combustion car goes 600 km
        assertEquals("252", ((TextView) activity.findViewById(R.id.tvRangeValue)).getText().toString());
        assertNotNull(find(screen, activity.getString(R.string.WOB_Label_DoorsClosed)));
        View lockButton = (View) find(screen, activity.getString(R.string.WOB_Remote_Label_RLU)).getParent();
        TextView lockState = lockButton.findViewById(R.id.tvAdditionalInfo);
        assertEquals(activity.getString(R.string.WOB_Label_Locked), lockState.getText().toString());

        lockButton.findViewById(R.id.itemClickContainer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.leftContainer).performClick();
        StubSession.await(() -> activity.findViewById(R.id.securityPinInput) != null);
        ((EditText) activity.findViewById(R.id.securityPinInput)).setText("1234");
        StubSession.await(() -> activity.getString(R.string.WOB_Label_Unlocked).equals(lockState.getText().toString()));
        assertEquals("false", session.stub.state().findVehicle(VIN).status.get("locked"));
    }
}
