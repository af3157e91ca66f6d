/*
 * Shows PIN screens built by ScreenNavigator inside a bare FragmentActivity, with no biometric
 * sensor, and reads what they post on the EventBus as sticky events. Typing a PIN for a vehicle
 * lock posts a lock event with that PIN and closes the screen. An operation without its own event
 * gets a verified-PIN event instead. Backing out posts an unverified event with no PIN, and the
 * settings screen has no PIN field. Sticky events are removed after each test, so one test's event
 * cannot satisfy the next.
 */
package de.tellero.carnet.app.security.spin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.biometrics.BiometricManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.app.security.verification.events.SecurityPinLockEvent;
import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.security.screen.SecurityScreen;
import de.tellero.carnet.app.state.vehicle.ServiceOperation;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import security.module.verification.pin.events.SecurityPinVerifiedEvent;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecurityPinFragmentTest {

    @Before
    public void setUp() {
        // No biometric sensor: the PIN is only typed.
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(false);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Adds the fragment under SpinVerificationTags.TAG and onto the back stack, then runs the
     * transaction at once so getView() is set when the test goes on. The tag is also how the first
     * test checks that the screen closed.
     */
    private static FragmentActivity show(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, SpinVerificationTags.TAG)
                .addToBackStack(SpinVerificationTags.TAG)
                .commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    @Test
    public void aTypedPinForALockIsHandedOnAndTheScreenCloses() {
        // A vehicle lock has its own event type, unlike the operation in the next test.
        Fragment fragment = ScreenNavigator.builder()
                .setSecurityScreen(SecurityScreen.VERIFY_PIN)
                .setServiceOperation(ServiceOperation.VEHICLE_LOCK)
                .build();
        FragmentActivity activity = show(fragment);

        EditText input = fragment.getView().findViewById(R.id.securityPinInput);
        input.setText("1234");
        // Runs the work posted by the text change, such as posting the event and removing the
        // fragment.
        ShadowLooper.idleMainLooper();

        SecurityPinLockEvent event = EventBus.getDefault().getStickyEvent(SecurityPinLockEvent.class);
        assertNotNull(event);
        assertEquals("1234", event.getSecurityPin().getPin());
        // Neither video ident nor storing the PIN is asked for in this flow.
        assertFalse(event.shouldSendVideoIdent());
        assertFalse(event.getSecurityPin().shouldBeStored());
        // The fragment is gone after the PIN was handed on.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(SpinVerificationTags.TAG));
    }

    @Test
    public void anOperationWithoutOwnEventGetsTheVerifiedPin() {
        // No security screen is set here, only the operation.
        Fragment fragment = ScreenNavigator.builder()
                .setServiceOperation(ServiceOperation.RDT_AUX_HEATING_SETTINGS)
                .build();
        show(fragment);

        ((EditText) fragment.getView().findViewById(R.id.securityPinInput)).setText("4321");
        ShadowLooper.idleMainLooper();

        SecurityPinVerifiedEvent event = EventBus.getDefault().getStickyEvent(SecurityPinVerifiedEvent.class);
        assertNotNull(event);
        assertTrue(event.isVerified());
        assertEquals("4321", event.getPin().getPin());
    }

    @Test
    public void leavingWithoutAPinTellsThatItWasNotVerified() {
        SecurityPinFragment fragment = (SecurityPinFragment) ScreenNavigator.builder()
                .setServiceOperation(ServiceOperation.RDT_AUX_HEATING_SETTINGS)
                .build();
        show(fragment);

        // The fragment's back handling returns false and still posts the result.
        assertFalse(fragment.handleBackPress());

        SecurityPinVerifiedEvent event = EventBus.getDefault().getStickyEvent(SecurityPinVerifiedEvent.class);
        assertNotNull(event);
        assertFalse(event.isVerified());
        // An unverified result carries no PIN.
        assertNull(event.getPin());
    }

    @Test
    public void theSettingsScreenHasNoPinEntry() {
        // Built from the navigator's screen for the settings entry rather than through the
        // builder.
        SecurityPinFragment fragment = ScreenNavigator.getInstance().getScreen(SecurityScreen.SECURITY_PIN).createFragment();
        show(fragment);

        assertNotNull(fragment.getView());
        // The view exists but holds no PIN input.
        assertNull(fragment.getView().findViewById(R.id.securityPinInput));
    }
}
