/*
 * Tests the help screen in two ways. The first builds HelpMainFragment directly in a demo session
 * with one help type preselected, then walks its view tree to check that the toggle entries behave
 * as an accordion. The second drives the whole app from web login through the Account tab to the
 * help screen, checks the intents that the FAQ and support rows start, and then starts the
 * tutorial. The collect and openEntries helpers both work on the entries found under
 * scrollViewContent.
 */
package de.tellero.carnet.app.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.demo.DemoSession;
import de.tellero.carnet.app.pref.FragmentHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HelpMainFragmentTest {

    @Test
    public void preselectedEntryIsOpenAndOnlyOneEntryStaysOpen() throws Exception {
        // The demo session starts before the fragment is built, so the help screen is drawn with
        // demo data; in that mode the support contact row is hidden, as the last assertion checks.
        DemoSession.start(RuntimeEnvironment.getApplication(), "CD*");
        HelpMainFragment fragment = HelpMainFragment_.builder().preselectedHelpType(HelpTypes.HELP_RHF).build();
        FragmentHost.show(fragment);
        // Idling the main looper runs the posted layout work before the view tree is walked;
        // without it the entries and their visibility may not be in place yet.
        ShadowLooper.idleMainLooper();

        List<HelpInformationListToggleEntry> entries = new ArrayList<>();
        collect(fragment.scrollViewContent, entries);
        // More than twenty entries shows the whole list was inflated, not only the preselected
        // entry.
        assertTrue(entries.size() > 20);
        assertEquals(1, openEntries(entries));

        // After the click, entry 0 is visible and exactly one entry is open, so opening it must
        // have closed the preselected entry.
        HelpInformationListToggleEntry other = entries.get(0);
        other.toggleDescriptionContainer.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, openEntries(entries));
        assertEquals(View.VISIBLE, other.listEntryDescriptionContainer.getVisibility());
        assertEquals("no support contact in demo mode", View.GONE, fragment.carInfoView.llContactSupport.getVisibility());
    }

    @Test
    public void theFaqOpensInTheBrowserSupportIsCalledInTheUsersCountryAndTheTutorialStarts() throws Exception {
        CoreApp app = new CoreApp().returningUser();
        try {
            app.launch();
            app.webLogin("demo@example.com", "demo123", "WVWZZZ5FZLW000001");
            app.tap("navigation_account");
            app.tap("btnHelp");
            assertTrue(app.topFragment() instanceof HelpMainFragment);

            // the entries lie one below the other, so the FAQ button covers no other entry
            assertTrue(app.find("llContactSupport").getBottom() <= app.find("llFaqLink").getTop());
            app.find("llFaqLink").performClick();
            // getNextStartedActivity removes the intent it returns, so the next call yields the
            // dial intent and not the FAQ one again.
            Intent faq = shadowOf(app.app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, faq.getAction());
            assertEquals("https://www.brand.example/faqs.html", faq.getDataString());
            // the stand-in's user lives in Germany
            app.find("llContactSupport").performClick();
            Intent call = shadowOf(app.app).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, call.getAction());
            assertEquals("tel:0080000000001", call.getDataString());

            app.tap("llopenTutorial");
            app.waitFor("tutorialViewPager");
        } finally {
            // Stopping in finally tears the app down even when an assertion fails.
            app.stop();
        }
    }

    /**
     * Counts entries whose description container is VISIBLE; GONE and INVISIBLE both count as
     * closed, and an empty list gives 0.
     */
    private static int openEntries(List<HelpInformationListToggleEntry> entries) {
        int open = 0;
        for (HelpInformationListToggleEntry entry : entries) {
            if (entry.listEntryDescriptionContainer.getVisibility() == View.VISIBLE) {
                open++;
            }
        }
        return open;
    }

    /**
     * Walks the tree depth first but does not descend into an entry, so views nested inside an
     * entry are never counted on their own; views that are not groups add nothing.
     */
    private static void collect(View view, List<HelpInformationListToggleEntry> entries) {
        if (view instanceof HelpInformationListToggleEntry) {
            entries.add((HelpInformationListToggleEntry) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), entries);
            }
        }
    }
}
