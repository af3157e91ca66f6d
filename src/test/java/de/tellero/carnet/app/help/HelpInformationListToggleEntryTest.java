/*
 * Tests the help entry view, which folds its description open and shut. An entry built from label
 * and text resources starts with its description and its more-information row hidden, shows its
 * label, and toggles the description on each call. An entry built with an app link shows the
 * more-information row and names the settings link in its text.
 */
package de.tellero.carnet.app.help;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpInformationListToggleEntryTest {

    @Test
    public void entryStartsClosedAndToggles() {
        // Built through the generated HelpInformationListToggleEntry_ class, whose build method
        // takes the context and two string resource ids.
        HelpInformationListToggleEntry entry = HelpInformationListToggleEntry_.build(RuntimeEnvironment.getApplication(),
                R.string.Tutorial_Help_Label_Refreh, R.string.Tutorial_Help_Text_Refreh);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Tutorial_Help_Label_Refreh), entry.tvToggleLabel.getText().toString());
        // A new entry shows neither the description nor the more-information row.
        assertEquals(View.GONE, entry.listEntryDescriptionContainer.getVisibility());
        assertEquals(View.GONE, entry.moreInformationLL.getVisibility());

        // Two toggles return the description to GONE, so toggleDescriptionContainer flips the
        // state each time rather than only opening it.
        entry.toggleDescriptionContainer();
        assertEquals(View.VISIBLE, entry.listEntryDescriptionContainer.getVisibility());
        entry.toggleDescriptionContainer();
        assertEquals(View.GONE, entry.listEntryDescriptionContainer.getVisibility());

        // hideDivider returns the entry itself, so the divider can be checked in the same
        // expression.
        assertEquals(View.GONE, entry.hideDivider().divider.getVisibility());
    }

    @Test
    public void appLinkEntryOffersTheSettingsLink() {
        // buildWithAppLink takes a HelpInfoAppLink value instead of resource ids.
        HelpInformationListToggleEntry entry = HelpInformationListToggleEntry_.buildWithAppLink(RuntimeEnvironment.getApplication(),
                HelpInformationListToggleEntry.HelpInfoAppLink.Settings_Hotspot);
        assertEquals(View.VISIBLE, entry.moreInformationLL.getVisibility());
        String settings = RuntimeEnvironment.getApplication().getString(R.string.Tutorial_Help_Link_Hotspot_Settings);
        // The description text must contain the settings link text.
        assertEquals(true, entry.tvDescriptionText.getText().toString().contains(settings));
    }
}
