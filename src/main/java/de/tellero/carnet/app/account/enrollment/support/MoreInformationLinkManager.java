/*
 * Loads CSV asset tables that map a language and country to a more-information link for each
 * details category, and answers link queries for an article type in the user's locale.
 * preloadSourceFiles must run before getLinkForType; the singleton subclass calls it during setup,
 * filling one list per enum constant, and several constants read the same file. A query first
 * looks for an exact language and country match, then for an en/GB row. If neither exists, it
 * returns the null link of an empty placeholder.
 */
package de.tellero.carnet.app.account.enrollment.support;

import android.content.Context;

import de.tellero.carnet.app.account.enrollment.ui.ArticleItemView;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringLocalizer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MoreInformationLinkManager {

    Context context;

    StringLocalizer stringLocalizer;

    /**
     * A details category with no constant in the enum below has no entry, so getLinkForType
     * returns null for it.
     */
    private HashMap<ArticleItemView.Details, List<MoreInformationLinkData>> moreInformationMap = new HashMap<>();

    /**
     * Pairs each details category with its CSV asset. A file shared by several constants is parsed
     * once for each of them, and each constant gets its own list.
     */
    enum MoreInformationDetails {
        GUIDE_AND_INFORM(ArticleItemView.Details.GUIDE_AND_INFORM, "support/Mappingtable_AppLink_G&I.csv"),
        SECURITY_AND_SERVICE(ArticleItemView.Details.SECURITY_AND_SERVICE, "support/Mappingtable_AppLink_S&S.csv"),
        EMERGENCY(ArticleItemView.Details.EMERGENCY, "support/Mappingtable_AppLink_S&S.csv"),
        E_REMOTE(ArticleItemView.Details.E_REMOTE, "support/Mappingtable_AppLink_e-Remote.csv"),
        WE_CONNECT(ArticleItemView.Details.WE_CONNECT, "support/Mappingtable_AppLink_We_Connect_Alle_Dienste.csv"),
        WE_CONNECT_LIFE_LONG(ArticleItemView.Details.WE_CONNECT_LIFE_LONG, "support/Mappingtable_AppLink_We_Connect_Alle_Dienste.csv"),
        WE_CONNECT_PLUS(ArticleItemView.Details.WE_CONNECT_PLUS, "support/Mappingtable_AppLink_We_Connect_Alle_Dienste.csv"),
        WE_CONNECT_FLEET(ArticleItemView.Details.WE_CONNECT_FLEET, "support/Mappingtable_AppLink_We_Connect_Alle_Dienste.csv");

        final ArticleItemView.Details details;
        final String fileName;

        MoreInformationDetails(ArticleItemView.Details details, String fileName) {
            this.details = details;
            this.fileName = fileName;
        }

    }

    public final void preloadSourceFiles() {

        // for each file ...
        for (MoreInformationDetails details : MoreInformationDetails.values()) {
            // get all entries from file including multiple columns/line
            List<String[]> entriesForFile = getAllEntriesFromFile(details.fileName);

            List<MoreInformationLinkData> filteredEntries = new ArrayList<>();
            // Row 0 is skipped. The indexes are 0-based, so rows with fewer than six
            // semicolon-separated fields are skipped too.
            for (int i = 1; i < entriesForFile.size(); i++) { // skip first line
                String[] entries = entriesForFile.get(i); // columns 2, 3 and 5: language, country, link
                if (entries.length < 6) {
                    continue;
                }
                // The three selected fields are non-null strings from split, so the equals calls
                // in the lookups cannot hit null on loaded rows.
                filteredEntries.add(new MoreInformationLinkData(entries[2], entries[3], entries[5]));
            }

            // A missing or unreadable file gives an empty list rather than no entry, so lookups
            // for that category fall through to the empty placeholder and return null.
            moreInformationMap.put(details.details, filteredEntries);
        }
    }

    /**
     * The locale is normalised to match the table's spelling. For example, de_DE becomes language
     * de and country de, so German rows must use lowercase de, and nb_NO becomes no and NO. The
     * first row matching both wins.
     */
    public final String getLinkForType(ArticleItemView.Article articleType) {
        Locale locale = stringLocalizer.getCurrentUserLocale();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (country.equals("DE")) {
            country = country.toLowerCase();
        }
        if (language.equals("nb")) {
            language = "no";
        }

        List<MoreInformationLinkData> allKeysForDetails = moreInformationMap.get(articleType.details);

        if (allKeysForDetails == null) {
            return null;
        }

        for (MoreInformationLinkData linkData : allKeysForDetails) {
            if (linkData.languageIdentifier.equals(language) && linkData.countryIdentifier.equals(country)) {
                return linkData.link;
            }
        }
        // With no exact match, the en/GB row is used; without one, the placeholder's link is null.
        return getFallbackInformationLinkData(allKeysForDetails).link;
    }


    /**
     * Splits each line on semicolons with String.split, which drops trailing empty fields. For
     * example, a;b;c;d;e; yields five fields, so such a row is skipped later. Quoting is not
     * handled, so a semicolon inside a field shifts the columns. On an exception, the rows read so
     * far are returned.
     */
    private List<String[]> getAllEntriesFromFile(String fileName) {

        List<String[]> resultList = new ArrayList<>();
        try (InputStream is = context.getAssets().open(fileName);
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {

            String line = br.readLine();
            while (line != null) {
                String[] colums = line.split(";");
                resultList.add(colums);
                line = br.readLine();
            }
        } catch (Exception exception) {
            L.e(exception, "Could not read CSV file " + fileName);
        }

        return resultList;
    }

    // might return MoreInformationLinkData containing "null" values as link if explicit fallback is missing
    private static MoreInformationLinkData getFallbackInformationLinkData(List<MoreInformationLinkData> moreInformationLinkDataList) {

        // If several en/GB rows exist, the first one in file order is used.
        for (MoreInformationLinkData infoLinkData : moreInformationLinkDataList) {
            if (infoLinkData.languageIdentifier.equals("en") && infoLinkData.countryIdentifier.equals("GB")) {
                return infoLinkData;
            }
        }

        return new MoreInformationLinkData(); // we avoid returning a null value
    }

}
