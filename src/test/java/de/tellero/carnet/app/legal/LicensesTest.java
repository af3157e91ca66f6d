/*
 * Reads the bundled licence index JSON from assets with Jackson and checks that it lists
 * dependencies, each with a module name and a license. It also checks that the legal stylesheet is
 * bundled. It then shows LicenseInfoFragment and compares its list adapter with the parsed index:
 * the row count must match, and the names must be in case-insensitive non-decreasing order.
 */
package de.tellero.carnet.app.legal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.tellero.carnet.app.legal.model.Dependencies;
import de.tellero.carnet.app.legal.model.Dependency;
import de.tellero.carnet.app.pref.FragmentHost;
import de.tellero.carnet.app.utils.AndroidUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicensesTest {

    @Test
    public void licenseIndexAndStylesheetAreBundled() throws Exception {
        String index = AndroidUtils.readFileFromAssets(RuntimeEnvironment.getApplication(), "licenses/index.json");
        // Turning off FAIL_ON_UNKNOWN_PROPERTIES lets the index carry fields the model classes do
        // not map without breaking the parse.
        Dependencies dependencies = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .readValue(index, Dependencies.class);
        assertFalse(dependencies.getDependencies().isEmpty());
        assertNotNull(dependencies.getImportedModules());
        for (Dependency dependency : dependencies.getDependencies()) {
            assertNotNull(dependency.getModuleName());
            assertNotNull(dependency.getModuleLicense());
        }
        // Looking for "body" is a cheap check that the asset is a stylesheet with content.
        assertTrue(AndroidUtils.readFileFromAssets(RuntimeEnvironment.getApplication(), "legal/Legaltexts_CSS.css").contains("body"));

        // The licence screen lists them all, sorted by name.
        LicenseInfoFragment fragment = LicenseInfoFragment_.builder().build();
        FragmentHost.show(fragment);
        int count = fragment.licensesListview.getAdapter().getCount();
        // The adapter must show as many rows as the index has dependencies.
        assertEquals(dependencies.getDependencies().size(), count);
        // Compares each neighbouring pair, so "alpha" before "Beta" passes; with zero or one row
        // the loop does not run.
        for (int i = 1; i < count; i++) {
            String previous = ((Dependency) fragment.licensesListview.getAdapter().getItem(i - 1)).getModuleName();
            String current = ((Dependency) fragment.licensesListview.getAdapter().getItem(i)).getModuleName();
            assertTrue(previous.compareToIgnoreCase(current) <= 0);
        }
    }
}
