/*
 * Keeps recent search terms as one JSON string array in AppPreferences_, newest first and capped
 * at five entries. Every read parses the stored string again. addSearchTermToHistory rewrites the
 * whole string, so each later read sees the last saved list.
 */
package de.tellero.carnet.app.pref;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.searchhistory.SearchHistoryGeoModel;
import de.tellero.carnet.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchHistoryPreference {
    AppPreferences_ appPreferences;

    public final List<String> getSearchHistory() {
        List<String> searchHistory = new ArrayList<String>();
        String history = appPreferences.searchTermHistory().get();

        // An empty stored string means no history, and the method returns an empty list without
        // parsing.
        if (!history.isEmpty()) {
            Gson gson = new GsonBuilder().create();
            // The result is copied into an ArrayList because Arrays.asList is fixed-size, and
            // addSearchTermToHistory removes and inserts entries.
            searchHistory = new ArrayList<String>(Arrays.asList(
                    gson.fromJson(history, String[].class)));
        }
        return searchHistory;
    }

    public final List<GeoModel> querySearchHistory(String key) {
        List<GeoModel> results = new ArrayList<GeoModel>();
        for (String searchTerm : getSearchHistory()) {
            // Matches keep history order, so the newest term comes first.
            if (StringUtils.containsIgnoringCase(searchTerm, key)) {
                results.add(new SearchHistoryGeoModel(searchTerm));
            }
        }
        return results;
    }

    public final void addSearchTermToHistory(String term) {
        term = term.trim();
        // remove if already existing
        List<String> searchHistory = getSearchHistory();
        // The term is trimmed and then matched case-sensitively by equals, so an exact repeat
        // moves to the front instead of appearing twice.
        if (searchHistory.contains(term)) {
            searchHistory.remove(term);
        }
        searchHistory.add(0, term);
        // Example: [a,b,c,d,e] plus f becomes [f,a,b,c,d,e], which is cut to [f,a,b,c,d].
        if (searchHistory.size() > 5) {
            searchHistory = searchHistory.subList(0, 5);
        }

        Gson gson = new GsonBuilder().create();
        String entry = gson.toJson(searchHistory.toArray());
        appPreferences.searchTermHistory().put(entry);
    }

    public final boolean hasSearchHistory() {
        return getSearchHistory().size() > 0;
    }
}
