/*
 * Checks how SearchHistoryPreference keeps search terms: newest first, with no duplicates and at
 * most five. It also checks a lower-case query and clearing through the stored preference.
 */
package de.tellero.carnet.app.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryPreferenceTest {

    @Test
    public void newestTermsFirstWithoutDuplicatesAtMostFive() {
        SearchHistoryPreference history = SearchHistoryPreference_.getInstance_(RuntimeEnvironment.getApplication(), null);
        // Clearing the stored list makes the test independent of terms saved earlier in the same
        // process.
        new AppPreferences_(RuntimeEnvironment.getApplication()).searchTermHistory().remove();
        assertFalse(history.hasSearchHistory());

        // Traced: " Rome " counts as "Rome" and moves it to the front, giving Rome, Paris, Berlin.
        // Madrid and Oslo then make five terms, and Vienna pushes out the oldest, Berlin.
        for (String term : new String[]{"Berlin", "Rome", "Paris", " Rome ", "Madrid", "Oslo", "Vienna"}) {
            history.addSearchTermToHistory(term);
        }
        assertEquals(Arrays.asList("Vienna", "Oslo", "Madrid", "Rome", "Paris"), history.getSearchHistory());
        // Lower-case "rom" finds "Rome", so the query ignores case and matches just that one term.
        assertEquals(1, history.querySearchHistory("rom").size());

        // The settings screen clears the history this way.
        new AppPreferences_(RuntimeEnvironment.getApplication()).searchTermHistory().remove();
        assertTrue(history.getSearchHistory().isEmpty());
    }
}
