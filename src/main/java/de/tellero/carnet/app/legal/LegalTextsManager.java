/*
 * Provides legal texts to the UI, backed by an LTLEndPoints instance plus an HTTP consent service
 * for the cookies text. init creates the endpoints and calls initLegalTextLib. On first run that
 * method unpacks bundled config and text files into the cache folder and initialises the library
 * from them; it then opens the latch and may refresh all texts. getText and updateLegalTexts block
 * on that latch, so they only proceed after the startup attempt. Persistent flags in
 * AppPreferences_ record whether initialisation and a full update succeeded, and a stored version
 * string decides when another full update is due.
 */
package de.tellero.carnet.app.legal;

import android.content.Context;
import android.text.TextUtils;

import com.example.ltl.LTLEndPoints;
import com.example.ltl.exceptions.LTLException;
import com.example.ltl.objects.Locale;

import de.tellero.carnet.app.account.login.profile.VWProfileChoiceLists;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.backend.BackendEndpoints;
import de.tellero.carnet.app.demo.Demonstrator;
import de.tellero.carnet.app.legal.model.TextId;
import de.tellero.carnet.app.pref.AppPreferences_;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.Variant;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The LegalTextsManager manages everything which is related to backend texts like the imprint text,
 * privacy conditions etc. and is responsible to manage the access to the LegalTextLib.
 */
public class LegalTextsManager {
    private static final String CONFIG_FILE_EU = "legal/LTL_ConfigFile_EU.json";
    private static final String CONFIG_FILE_JP = "legal/LTL_ConfigFile_JP.json";
    private static final String TEXTS_FILE = "legal/LTL_TextContent.json";
    private static final String CONFIG_FILE_TARGET = "LTL_ConfigFile.json";
    private static final String TEXTS_FILE_TARGET = "LTL_TextContent.json";
    private LTLEndPoints ltlEndPoints;
    private String storedUpdateVersion;

    AppPreferences_ appPreferences;

    AccountManager accountManager;

    Demonstrator demonstrator;

    Context context;

    /**
     * Counted down after the initialisation attempt, including when initProcess fails or throws
     * LTLException; getText and updateLegalTexts wait on it.
     */
    private final CountDownLatch latch = new CountDownLatch(1);

    public LegalTextsManager() {
    }

    void init() {
        this.ltlEndPoints = new LTLEndPoints(context);
        // Read before initLegalTextLib so that shouldUpdateText can compare it.
        this.storedUpdateVersion = appPreferences.storedLegalUpdateVersionName().get();
        initLegalTextLib();
    }

    void initLegalTextLib() {

        // The persisted flag skips unpacking and initProcess on later launches once one attempt
        // has succeeded.
        if (!appPreferences.isLegalTextLibInitialized().get()) {

            String cacheFolderPath = context.getCacheDir().getAbsolutePath();

            // Assets are copied to real files first because initProcess takes file paths.
            unpackLtlConfigFiles(cacheFolderPath);

            try {
                boolean success = ltlEndPoints.initProcess(cacheFolderPath + File.separator + CONFIG_FILE_TARGET, cacheFolderPath + File.separator + TEXTS_FILE_TARGET);
                if (success) {
                    appPreferences.isLegalTextLibInitialized().put(true);
                }
            } catch (LTLException e) {
                L.e(e, "Error while updating LTL texts");
            }
        }
        // Released before the optional full update, so waiting getText calls proceed while
        // updateAll may still be running.
        latch.countDown();

        // Do an update if
        // - there was no successful full update after the last initLTLProcess
        // - or the stored update version differs from the current one
        if ((!appPreferences.isLegalTextLibUpdated().get() || shouldUpdateText()) && appPreferences.isLegalTextLibInitialized().get()) {
            // Reached only with an initialised library; a failed updateAll leaves the update flag
            // unset, so the next start tries again.
            try {
                long startTime = System.currentTimeMillis();
                boolean success = ltlEndPoints.updateAll();
                if (success) {
                    appPreferences.isLegalTextLibUpdated().put(true);
                    // Persists the hard-coded version, and updateStoredVersion mirrors it in
                    // memory so shouldUpdateText returns false for the rest of this run.
                    appPreferences.storedLegalUpdateVersionName().put("1.11.2");
                    updateStoredVersion();
                } else {
                    L.w("LTL Text update failed");
                }
                long requestTime = System.currentTimeMillis() - startTime;
                L.d("LTL text update took " + requestTime + "ms");
            } catch (LTLException e) {
                L.e(e, "Error while updating LTL texts");
            }
        }
    }

    void updateStoredVersion() {
        storedUpdateVersion = "1.11.2";
    }

    /**
     * Waits for startup, then picks the cookies or library lookup. For a non-null textId it calls
     * the callback exactly once on the calling thread, passing null or an empty string if the
     * lookup failed or threw.
     */
    public void getText(TextId textId, TextCallback callback) {

        try {
            // An interrupt ends the wait early and the lookup proceeds without the startup
            // guarantee.
            latch.await();
        } catch (InterruptedException e) {
            // Gulp
        }

        String text = "";
        try {
            switch (textId) {
                case COOKIES:
                    // Cookies come from the consent service with fallback country es and language
                    // en; other texts fall back to es/es in the library.
                    text = getCookiesTextWithFallback("es", "en");
                    break;

                default:
                    text = getTextWithFallback(textId, "es", "es");
                    break;
            }
        } catch (Exception ex) {
            L.e("Error while retrieving legal text", ex);
        }

        if (TextUtils.isEmpty(text)) {
            L.e("LTL getText returned empty result for textId " + textId.getValue() + " for language " + AndroidUtils.getDeviceLocaleAsString());
        }

        callback.onTextReceived(textId, text);
    }

    /**
     * Waits for startup, then refreshes the library's texts for the user's country; the outcome is
     * only logged, never returned.
     */
    public void updateLegalTexts() {

        try {
            // Wait until startup is finished
            latch.await();
        } catch (InterruptedException e) {
            // Gulp
        }

        boolean success = false;

        try {
            String country = getCountryForCurrentUser();
            L.d("LTL update for country: " + country);
            success = ltlEndPoints.updateTextCountry(country);
        } catch (Exception e) {
            L.e("Error while updating LTL texts", e);
        }
        L.d("LTL update done with result: " + success);
    }

    /**
     * Case-insensitive comparison against the hard-coded version; true triggers a full update at
     * startup.
     */
    private boolean shouldUpdateText() {
        return !storedUpdateVersion.equalsIgnoreCase("1.11.2");
    }

    private String getTextWithFallback(TextId textId, String fallbackcountry, String fallbacklanguage) {
        String text = ltlEndPoints.getText(textId.getValue(), getLocaleForCurrentUser());
        // Both null and empty results trigger the single fallback lookup, whose result is returned
        // as is, even if null.
        if ((text == null) || (text.isEmpty())) {
            // Fall-back
            text = ltlEndPoints.getText(textId.getValue(), newLocale(fallbackcountry, fallbacklanguage));
        }
        return text;
    }

    private String getCookiesTextWithFallback(String fallbackcountry, String fallbacklanguage) {
        // The locale from newLocale is already lowercased, so the URL uses lowercase segments. For
        // example, country DE and language de give .../ConnectApp/de/de/cwpCookies/latest/html.
        Locale locale = getLocaleForCurrentUser();
        String cookieText = getCookiesText(locale.getCountry(), locale.getLanguage());

        // getCookiesText never returns null, so an empty string is the only failure signal.
        if (cookieText.isEmpty()) {
            cookieText = getCookiesText(fallbackcountry, fallbacklanguage);
        }

        return cookieText;
    }

    private String getCookiesText(String country, String language) {
        String serviceUrl = getConsentServiceUrl() + "/consent/v1/texts/ConnectApp/" + country + "/" + language + "/cwpCookies/latest/html";
        StringBuilder builder = new StringBuilder();

        try {
            URL url = new URL(serviceUrl);

            // Lines are joined without separators, so line breaks in the HTML are dropped. A
            // failure while opening or reading leaves the builder empty, because nothing is
            // appended until the stream is exhausted.
            try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                String inputLine = null;
                List<String> lines = new LinkedList<>();

                while ((inputLine = in.readLine()) != null) {
                    lines.add(inputLine);
                }

                for (String line : lines) {
                    builder.append(line);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return builder.toString();
    }

    /**
     * The consent service's base URL: the CONSENT_API backend setting, else the service's own host.
     */
    private String getConsentServiceUrl() {
        // Initialises the endpoint table on each call before reading CONSENT_API.
        BackendEndpoints.init(context);
        String baseUrl = BackendEndpoints.CONSENT_API.getBaseUrl();
        return baseUrl != null ? baseUrl : "https://consent.service.example";
    }

    private String getCountryForCurrentUser() {
        // Demo mode is treated like a logged-out user and uses the device country; a logged-in
        // user without a profile country also gets the device country.
        if (!accountManager.isUserLoggedIn() || demonstrator.isInDemoMode()) {
            return AndroidUtils.getDeviceLocale().getCountry();
        } else {
            VWProfileChoiceLists.Country country = accountManager.getCurrentUser().getUserProfile().getCountry();
            return country != null ? country.key : AndroidUtils.getDeviceLocale().getCountry();
        }
    }

    private Locale getLocaleForCurrentUser() {

        if (!accountManager.isUserLoggedIn() || demonstrator.isInDemoMode()) {
            return newLocale(AndroidUtils.getDeviceLocale().getCountry(), AndroidUtils.getDeviceLocale().getLanguage());
        } else {
            User user = accountManager.getCurrentUser();

            VWProfileChoiceLists.Country country = user.getUserProfile().getCountry();
            VWProfileChoiceLists.Language language = user.getUserProfile().getLanguage();

            // Country and language must both be set in the profile; otherwise both come from the
            // device, never a mix.
            if (country != null && language != null) {
                return newLocale(country.key, language.getTwoLetterCode());
            } else {
                return newLocale(AndroidUtils.getDeviceLocale().getCountry(), AndroidUtils.getDeviceLocale().getLanguage());
            }
        }
    }

    private String getImprintText() {

        String language = AndroidUtils.getDeviceLocale().getLanguage();

        // Country is fixed to es and only the language follows the device. The fallback switches
        // the language to es only when the first lookup returns null, not when it returns empty.
        Locale locale = new Locale();
        locale.setCountry("es");
        locale.setLanguage(language);

        String text = ltlEndPoints.getText(TextId.IMPRINT.getValue(), locale);
        if (text == null) {
            // Fall-back
            locale.setLanguage("es");
            text = ltlEndPoints.getText(TextId.IMPRINT.getValue(), locale);
        }

        return text;
    }

    private void unpackLtlConfigFiles(String targetFolder) {

        File targetFileConfig = new File(targetFolder + File.separator + CONFIG_FILE_TARGET);
        File targetFileTexts = new File(targetFolder + File.separator + TEXTS_FILE_TARGET);

        // Variant.isEu chooses which bundled config file becomes LTL_ConfigFile.json; the text
        // content file is the same for all variants.
        if (Variant.isEu()) {
            AndroidUtils.extractFileFromAssets(context, CONFIG_FILE_EU, targetFileConfig, true);
        } else {
            AndroidUtils.extractFileFromAssets(context, CONFIG_FILE_JP, targetFileConfig, true);
        }
        AndroidUtils.extractFileFromAssets(context, TEXTS_FILE, targetFileTexts, true);
    }

    /**
     * Lowercases both codes; a null argument throws NullPointerException.
     */
    private Locale newLocale(String country, String language) {
        Locale locale = new Locale();
        locale.setCountry(country.toLowerCase());
        locale.setLanguage(language.toLowerCase());

        return locale;
    }

    /**
     * Receives the text once per getText call, on whichever thread runs getText.
     */
    public interface TextCallback {
        void onTextReceived(TextId textId, String text);
    }
}
