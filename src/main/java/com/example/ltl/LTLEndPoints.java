package com.example.ltl;

import android.content.Context;

import com.example.ltl.enums.ExceptionStatusCode;
import com.example.ltl.exceptions.LTLException;
import com.example.ltl.objects.App;
import com.example.ltl.objects.Locale;
import com.example.ltl.objects.Text;

import java.util.List;

/**
 * Public entry point for loading, updating and reading texts. Each instance builds its own data
 * manager, getter and updater from the same context.
 */
public class LTLEndPoints {

    // ================================ //
    // ======== Internal Objects ======= //
    // ================================ //
    private InternalDataManager internalDataManager;
    private GetProcess getProcess;
    private UpdateProcess updateProcess;

    /**
     * Class Constructor
     *
     * @param context Application context
     */
    public LTLEndPoints(Context context) {
        this.internalDataManager = new InternalDataManager(context);
        this.getProcess = new GetProcess(context);
        this.updateProcess = new UpdateProcess(context);
    }

    /**
     * Starting the process of LTL Library
     *
     * @param pathConfigFile      String
     * @param pathJsonTextContent String
     * @return boolean
     * @throws LTLException LTLException
     */
    public boolean initProcess(String pathConfigFile, String pathJsonTextContent) throws LTLException {

        try {
            // Tables are cleared before reading. A failure in either file therefore leaves only
            // the rows saved before the throw, or none.
            internalDataManager.clearDB();
            internalDataManager.readConfigFile(pathConfigFile);
            internalDataManager.readTextContent(pathJsonTextContent);
        } catch (LTLException exception) {
            // The caught exception is replaced by a new one built from its status code. The
            // original stack trace is not attached.
            throw new LTLException(ExceptionStatusCode.getEnumFromId(exception.getStatusCode()));
        }

        return true;
    }

    /**
     * Update All Texts
     *
     * @return boolean
     * @throws LTLException LTLException
     */
    public boolean updateAll() throws LTLException {
        return updateProcess.updateAllEndpoints();
    }

    /**
     * Update Text for a specified Locale
     *
     * @param textId String
     * @param locale Locale
     * @return boolean
     * @throws LTLException LTLException
     */
    public boolean updateText(String textId, Locale locale) throws LTLException {

        // Null or empty arguments return false instead of throwing.
        if (textId != null && !textId.isEmpty() && locale != null)
            return updateProcess.updateText(textId, locale);

        return false;
    }

    /**
     * Update Texts for a specified Locales
     *
     * @param locales List of Locales
     * @return boolean
     * @throws LTLException LTLException
     */
    public boolean updateTextLocales(List<Locale> locales) throws LTLException {
        if (locales != null && !locales.isEmpty())
            return updateProcess.updateTextsArrayLocales(locales);

        return false;
    }

    /**
     * Update Text for a specified Locales
     *
     * @param textId  String
     * @param locales List of Locales
     * @return boolean
     * @throws LTLException LTLException
     */
    public boolean updateTextWithLocalesTextId(String textId, List<Locale> locales) throws LTLException {
        if (textId != null && !textId.isEmpty()) {
            if (locales != null && !locales.isEmpty())
                return updateProcess.updateTextArrayLocales(textId, locales);
        }
        return false;
    }

    /**
     * Update Texts for a specified country
     *
     * @param countryID String
     * @return boolean
     * @throws LTLException LTLException
     */
    public boolean updateTextCountry(String countryID) throws LTLException {

        if (countryID != null && !countryID.isEmpty()) {
            // Same locale list as getText(textId, countryId): the device languages with this
            // country, then the app default.
            List<Locale> locales = getProcess.getComputeLocales(countryID);
            return updateProcess.updateTextsArrayLocales(locales);
        }

        return false;
    }

    /**
     * Obtain text corresponding to a specified Locale
     *
     * @param textId String
     * @param locale Locale
     * @return String
     * @throws LTLException LTLException
     */
    public String getText(String textId, Locale locale) throws LTLException {
        if (textId == null || textId.isEmpty() || locale == null)
            throw new LTLException(ExceptionStatusCode.INVALID_GET_TEXT_PARAMETERS);

        return getProcess.getText(textId, locale);
    }

    /**
     * Obtain text corresponding to a specified Locale
     *
     * @param textId  String
     * @param locales List Locale
     * @return String
     * @throws LTLException LTLException
     */
    public String getText(String textId, List<Locale> locales) throws LTLException {

        if (textId == null || textId.isEmpty() || locales == null || locales.isEmpty())
            throw new LTLException(ExceptionStatusCode.INVALID_GET_TEXT_PARAMETERS);

        // Locales are tried in order, and the first stored text wins. A locale with an empty
        // country or language makes getContent throw, which ends the search.
        for (Locale locale : locales) {
            String text = getProcess.getText(textId, locale);

            if (text != null) return text;
        }

        // Reached only when none of the locales has content.
        throw new LTLException(ExceptionStatusCode.NULLABLE_CONTENT_EXCEPTION);
    }

    /**
     * Obtain text corresponding to a specified Locale
     *
     * @param textId    String
     * @param countryId String
     * @return String
     * @throws LTLException LTLException
     */
    public String getText(String textId, String countryId) throws LTLException {

        // countryId may be null or empty. In that case only the app default locale is tried.
        if (textId != null && !textId.isEmpty())
            return getText(textId, getProcess.getComputeLocales(countryId));

        throw new LTLException(ExceptionStatusCode.INVALID_GET_TEXT_PARAMETERS);
    }

    /**
     * Obtain text corresponding to the device locales
     *
     * @param textId String
     * @return String
     * @throws LTLException LTLException
     */
    public String getText(String textId) throws LTLException {

        if (textId != null && !textId.isEmpty()) {
            // The country comes from the first device locale that has one. If none has one, the
            // lookup falls back to the app default.
            List<Locale> deviceLocales = getProcess.getLocales();
            String country = getProcess.getCountry(deviceLocales);
            return getText(textId, country);
        }

        throw new LTLException(ExceptionStatusCode.INVALID_GET_TEXT_PARAMETERS);
    }

    /**
     * Get all texts id from database
     *
     * @return List of Text
     */
    public List<Text> getAllText() {
        return internalDataManager.getAllText();
    }

    /**
     * Get App
     *
     * @return App
     */
    public App getApp() {
        return internalDataManager.getApp();
    }

    /**
     * Get Texts whose user has not been notified and clears their notification flag
     *
     * @return List of Text
     */
    public List<Text> getNotificitationsAndClear() {
        // Each call clears the flags of the texts it returns, so a second call returns only texts
        // flagged since the first.
        return internalDataManager.getTextToNotify();
    }
}
