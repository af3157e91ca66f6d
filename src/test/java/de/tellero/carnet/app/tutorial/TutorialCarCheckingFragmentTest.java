package de.tellero.carnet.app.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import de.tellero.carnet.app.pref.FragmentHost;
import de.tellero.carnet.app.tutorial.ui.ModelItem;
import de.tellero.carnet.app.tutorial.ui.VersionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialCarCheckingFragmentTest {

    @Test
    public void aModelWithVersionsNeedsAVersionBeforeNext() {
        TutorialCarCheckingFragment fragment = (TutorialCarCheckingFragment) TutorialCarCheckingFragment_.builder().build();
        FragmentHost.show(fragment);

        fragment.modelDropdown(ModelItem.SEAT_LEON);
        assertEquals(View.VISIBLE, fragment.versionDropdown.getVisibility());
        assertEquals(3, fragment.versionAdapter.versions.size());
        assertFalse(fragment.nextButton.isEnabled());
        fragment.versionDropdown(VersionItem.FROM_MAY);
        assertTrue(fragment.nextButton.isEnabled());

        fragment.modelDropdown(ModelItem.CUPRA_BORN);
        assertEquals(View.GONE, fragment.versionDropdown.getVisibility());
        assertTrue(fragment.nextButton.isEnabled());
    }
}
