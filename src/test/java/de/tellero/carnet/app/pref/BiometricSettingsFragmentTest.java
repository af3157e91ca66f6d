/*
 * Starts a demo session for "CD*", shows BiometricSettingsFragment through FragmentHost, and
 * checks the state shown without fingerprint hardware. Both the biometric and the S-PIN switches
 * are expected off, and the timeout picker container is expected gone.
 */
package de.tellero.carnet.app.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import de.tellero.carnet.app.demo.DemoSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BiometricSettingsFragmentTest {

    @Test
    public void withoutFingerprintHardwareBothUsagesShowOff() throws Exception {
        DemoSession.start(RuntimeEnvironment.getApplication(), "CD*");
        BiometricSettingsFragment fragment = BiometricSettingsFragment_.builder().build();
        FragmentHost.show(fragment);

        assertFalse(fragment.btnBiometricOnOff.isChecked());
        assertFalse(fragment.btnSpinOnOff.isChecked());
        assertEquals(View.GONE, fragment.timeoutPickerContainer.getVisibility());
    }
}
