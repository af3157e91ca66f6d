/*
 * GetProcess works out which locales to try and reads localized text for them. getLocales turns
 * the device's preferred locale list into lowercase country and language pairs. getComputeLocales
 * takes those pairs, replaces each country with the requested one and appends the app's default
 * master locale. getText looks up stored content for a single locale. getComputeLocales reads the
 * App row through InternalDataManager, so a config file must already be saved or it throws.
 */
package com.example.ltl;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.example.ltl.exceptions.LTLException;
import com.example.ltl.objects.App;
import com.example.ltl.objects.Content;
import com.example.ltl.objects.Locale;

import java.util.ArrayList;
import java.util.List;

public class GetProcess {

    // ================================ //
    // ========== Constants ============ //
    // ================================ //
    public static final int INITIAL_ARRAY_SIZE = 100;

    // ================================ //
    // ======== Internal Objects ======= //
    // ================================ //
    private InternalDataManager internalDataManager;

    /**
     * Class constructor
     *
     * @param context Application context
     */
    public GetProcess(Context context) {
        this.internalDataManager = new InternalDataManager(context);
    }

    /**
     * Get the user device preferred locales
     *
     * @return List of Locales
     */
    public List<Locale> getLocales() {

        List<Locale> result = new ArrayList<>(INITIAL_ARRAY_SIZE);

        // Reads the system-wide configuration, so the list follows the device settings in
        // preference order.
        LocaleListCompat list = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());

        for (int i = 0; i < list.size(); i++) {
            Locale locale = new Locale();
            locale.setCountry(list.get(i).getCountry().toLowerCase());
            locale.setLanguage(list.get(i).getLanguage().toLowerCase());
            result.add(locale);
        }

        return result;

    }

    /**
     * Returns the country from a list of locales
     *
     * @param locales Locales
     * @return String
     */
    public String getCountry(List<Locale> locales) {
        // Returns the first non-empty country in list order, or null when there is none.
        if (locales != null && !locales.isEmpty())
            for (Locale locale : locales)
                if (locale.getCountry() != null && !locale.getCountry().isEmpty())
                    return locale.getCountry();

        return null;
    }

    /**
     * Computes the most suitable locale
     *
     * @param country Country
     * @return List of Locales
     * @throws LTLException LTLException
     */
    public List<Locale> getComputeLocales(String country) throws LTLException {

        List<Locale> result = new ArrayList<>(INITIAL_ARRAY_SIZE);

        List<Locale> deviceLocales = getLocales();

        // With a null or empty country, only the app default is returned. For example, device
        // en-US and fr-FR with country "es" give en-es, fr-es, then the app default. Entries equal
        // under Locale.equals are added once.
        if (country != null && !country.isEmpty() && !deviceLocales.isEmpty()) {
            for (Locale defaultLocale : deviceLocales) {
                // The country is used exactly as passed and is not lowercased.
                defaultLocale.setCountry(country);
                if (!result.contains(defaultLocale))
                    result.add(defaultLocale);
            }
        }

        // Throws LTLException when no App row is stored.
        App app = internalDataManager.getApp();
        Locale appLocale = new Locale();
        appLocale.setCountry(app.getDefaultMasterCountry());
        appLocale.setLanguage(app.getDefaultMasterLanguage());

        if (!result.contains(appLocale)) {
            result.add(appLocale);
        }

        return result;
    }

    /**
     * Get get correct text
     *
     * @param textId String
     * @param locale Locale
     * @return String
     * @throws LTLException LTLException
     */
    public String getText(String textId, Locale locale) throws LTLException {

        Content content = internalDataManager.getContent(textId, locale.getCountry(), locale.getLanguage());

        // Null means no content exists for this locale, so callers can fall back to the next one.
        if (content != null)
            return content.getContentText();

        return null;
    }

}
