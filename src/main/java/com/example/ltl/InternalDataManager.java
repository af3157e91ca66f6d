package com.example.ltl;

import android.content.Context;

import com.example.ltl.enums.ExceptionStatusCode;
import com.example.ltl.exceptions.LTLException;
import com.example.ltl.objects.App;
import com.example.ltl.objects.ConfigFile;
import com.example.ltl.objects.Content;
import com.example.ltl.objects.DefaultCountryLanguage;
import com.example.ltl.objects.DefaultCountryLanguageConfig;
import com.example.ltl.objects.Endpoint;
import com.example.ltl.objects.EndpointConfig;
import com.example.ltl.objects.Text;
import com.example.ltl.objects.TextContent;
import com.example.ltl.objects.TextIds;
import com.example.ltl.repository.AppDao;
import com.example.ltl.repository.ContentDao;
import com.example.ltl.repository.DefaultCountryLanguageDao;
import com.example.ltl.repository.EndpointDao;
import com.example.ltl.repository.TextDao;
import com.example.ltl.utils.AbstractLTLdb;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the config and text files into the library database and serves lookups from it.
 */
public class InternalDataManager {

    // ================================ //
    // ============ Constants ========== //
    // ================================ //
    private static final int TIMESTAMP = 1000;

    // ================================ //
    // ============ Db ================= //
    // ================================ //
    private AbstractLTLdb ltldb;

    // ================================ //
    // ============ Daos =============== //
    // ================================ //
    private AppDao appDao;
    private EndpointDao endpointDao;
    private TextDao textDao;
    private ContentDao contentDao;
    private DefaultCountryLanguageDao defaultCountryLanguageDao;

    /**
     * Class Constructor
     *
     * @param context Application Context
     */
    public InternalDataManager(Context context) {
        ltldb = AbstractLTLdb.getDatabase(context);
        appDao = ltldb.appDao();
        endpointDao = ltldb.endpointDao();
        textDao = ltldb.textDao();
        contentDao = ltldb.contentDao();
        defaultCountryLanguageDao = ltldb.defaultCountryLanguageDao();
    }

    /**
     * Insert Endpoint
     *
     * @param endpoint Endpoint object
     */
    private void insertEndpoint(Endpoint endpoint) {
        endpointDao.insert(endpoint);
    }

    /**
     * Insert texts
     *
     * @param texts List of Text objects
     */
    private void insertTexts(List<Text> texts) {
        textDao.insert(texts);
    }

    /**
     * Insert Text content
     *
     * @param content Content
     */
    public void insertContent(Content content) {
        contentDao.insert(content);
    }

    /**
     * Update Text content
     *
     * @param content Content
     */
    public void updateContent(Content content) {
        contentDao.update(content);
    }

    /**
     * Insert Texts Content
     *
     * @param content List of Content objects
     */
    private void insertContentList(List<Content> content) {
        contentDao.insert(content);
    }

    /**
     * Insert App
     *
     * @param app App object
     */
    private void insertApp(App app) {
        appDao.insert(app);
    }

    /**
     * Update app
     *
     * @param app App object
     */
    public void updateApp(App app) {
        appDao.update(app);
    }

    /**
     * Get One Text by his ID
     *
     * @param text String
     * @return Text object
     */
    public Text getText(String text) {
        return textDao.findById(text);
    }

    /**
     * Get all texts from db
     *
     * @return List of Text
     */
    public List<Text> getAllText() {
        return textDao.findAll();
    }

    /**
     * Get text to notify
     *
     * @return List of Text
     */
    public List<Text> getTextToNotify() {

        // Flags are cleared and written back before returning, so each flagged text is handed out
        // once. The returned objects are the ones updated, so they already carry false.
        List<Text> textNotification = textDao.findNotification();

        List<Text> textUpdate = new ArrayList<>(textNotification.size());

        for (Text text : textNotification) {
            text.setUserNotificationFlag(false);
            textUpdate.add(text);
        }

        textDao.update(textUpdate);

        return textNotification;
    }

    /**
     * Get one endpoint
     *
     * @param endpointID Endpoint ID
     * @return Endpoint
     */
    public Endpoint getEndpoint(String endpointID) {
        return endpointDao.findById(endpointID);
    }

    /**
     * Update one text
     *
     * @param text Text object
     */
    public void updateText(Text text) {
        textDao.update(text);
    }

    /**
     * Insert a default country language in database
     *
     * @param defaultCountryLanguage DefaultCountryLanguage object
     */
    private void insertDefaultCountryLanguage(DefaultCountryLanguage defaultCountryLanguage) {
        defaultCountryLanguageDao.insert(defaultCountryLanguage);
    }

    /**
     * Get App on database
     *
     * @return App
     * @throws LTLException LTLException
     */
    public App getApp() throws LTLException {
        appDao = ltldb.appDao();

        List<App> apps = appDao.findAll();

        // Throws when nothing has been loaded yet, e.g. before initProcess.
        if (apps == null || apps.isEmpty())
            throw new LTLException(ExceptionStatusCode.NULLABLE_CONTENT_EXCEPTION);

        // Only the first row is used. initProcess clears the tables before loading, so one config
        // yields one app row.
        return appDao.findAll().get(0);
    }

    /**
     * Get and save config Json file
     *
     * @param configFilePath String
     * @throws LTLException LTLException
     */
    public void readConfigFile(String configFilePath) throws LTLException {

        ReadJsonFiles readJsonFiles = new ReadJsonFiles();
        ConfigFile configFile = readJsonFiles.createConfigFile(configFilePath);
        saveConfigFile(configFile);

    }

    /**
     * Get and save Texts Json file
     *
     * @param textContentFilePath String
     * @throws LTLException LTLExcpetion
     */
    public void readTextContent(String textContentFilePath) throws LTLException {

        ReadJsonFiles readJsonFiles = new ReadJsonFiles();
        List<TextContent> textContentList = readJsonFiles.createListTextContent(textContentFilePath);
        saveContentText(textContentList);

    }

    /**
     * Get all endpoints from database
     *
     * @return List Endpoint
     * @throws LTLException LTLExcpetion
     */
    public List<Endpoint> getEndpointList() throws LTLException {
        return endpointDao.findAll();
    }

    /**
     * Get all texts of an endpoint from database
     *
     * @param endpoint Endpoint
     * @return List of Text
     * @throws LTLException LTLExcpetion
     */
    public List<Text> getTextList(Endpoint endpoint) throws LTLException {
        return textDao.findByEndpointId(endpoint.getEndpointId());
    }

    /**
     * Save Contents on database
     *
     * @param textContentList List of TexContent
     */
    private void saveContentText(List<TextContent> textContentList) {

        List<Content> contentList = new ArrayList<>(textContentList.size());

        for (TextContent textContent : textContentList) {
            Content content = new Content();
            content.setContentText(textContent.getContent());
            content.setTextId(textContent.getTextId());
            content.setLanguageId(textContent.getLanguage());
            content.setCountryId(textContent.getCountry());
            content.setMajorVersion(textContent.getMajorVersion());
            content.setMinorVersion(textContent.getMinorVersion());
            // Content loaded from the file always starts with update date 0.
            content.setUpdateDate(0L);
            contentList.add(content);
        }

        insertContentList(contentList);
    }

    /**
     * Save Config file into database
     *
     * @param configFile ConfigFile object
     * @throws LTLException LTLException
     */
    private void saveConfigFile(ConfigFile configFile) throws LTLException {

        // A config without an app name or default locale is rejected before anything is written.
        App app = createApp(configFile);

        if (app == null) {
            throw new LTLException(ExceptionStatusCode.INVALID_CONFIG_FILE);
        }

        // The app is inserted first, and the endpoints below carry its id.
        insertApp(app);

        for (EndpointConfig endpointConfig : configFile.getEndpoints()) {

            // Endpoints without an id are skipped, and so are all of their texts.
            Endpoint endpoint = createEndpoint(endpointConfig, app.getAppId());

            if (endpoint != null) {
                insertText(endpoint, endpointConfig);
            }
        }

        for (DefaultCountryLanguageConfig defaultCountryLanguageConfig : configFile.getDefaultCountryLanguage()) {

            // Entries without a country are dropped.
            DefaultCountryLanguage defaultCountryLanguage = createDefaultCountryLanguageConfig(defaultCountryLanguageConfig);

            if (defaultCountryLanguage != null)
                insertDefaultCountryLanguage(defaultCountryLanguage);

        }

    }

    /**
     * Insert text when is a new Endpoint
     *
     * @param endpoint       Endpoint
     * @param endpointConfig EndpointConfig
     * @throws LTLException LTLException
     */
    private void insertText(Endpoint endpoint, EndpointConfig endpointConfig) throws LTLException {

        // The endpoint row is written before its texts. This happens even when none of its text
        // IDs are valid and the text list stays empty.
        insertEndpoint(endpoint);
        List<Text> texts = new ArrayList<>();
        for (TextIds textIds : endpointConfig.getTextIds()) {
            Text text = createTexts(textIds, endpointConfig.getEndpointId());
            if (text != null)
                texts.add(text);
        }
        insertTexts(texts);
    }

    /**
     * Generate an App from ConfigFile
     *
     * @param configFile ConfigFile
     * @return App
     */
    public App createApp(ConfigFile configFile) {
        App app = new App();

        // Requires a non-empty app name and a non-null default language and country. An empty
        // language or country still passes. The app name becomes the app id.
        if (configFile.getGeneralConfiguration().getAppName() != null && !configFile.getGeneralConfiguration().getAppName().isEmpty()) {
            if (configFile.getGeneralConfiguration().getDefaultLanguage() != null && configFile.getGeneralConfiguration().getDefaultCountry() != null) {
                app.setAppId(configFile.getGeneralConfiguration().getAppName());
                app.setDefaultMasterLanguage(configFile.getGeneralConfiguration().getDefaultLanguage());
                app.setDefaultMasterCountry(configFile.getGeneralConfiguration().getDefaultCountry());
                app.setCheckContentInterval(configFile.getGeneralConfiguration().getUpdateInterval());
                // Stays 0 until an endpoint update is recorded.
                app.setLastEndpointsUpdate(0L);
                return app;
            }
        }

        return null;
    }

    /**
     * Generate an Endpoint from ConfigFile-EndpointConfig
     *
     * @param endpointConfig EndpointConfig
     * @param appID          String
     * @return Endpoint
     */
    public Endpoint createEndpoint(EndpointConfig endpointConfig, String appID) {
        // Only the id is checked. A null link is stored as is.
        if (endpointConfig.getEndpointId() != null && !endpointConfig.getEndpointId().isEmpty()) {
            Endpoint endpoint = new Endpoint();
            endpoint.setEndpointLink(endpointConfig.getEndpoint());
            endpoint.setEndpointId(endpointConfig.getEndpointId());
            endpoint.setAppId(appID);
            return endpoint;
        }

        return null;
    }

    /**
     * Generate an DefaultCountryLanguage from ConfigFile-DefaultCountryLanguageConfig
     *
     * @param defaultCountryLanguageConfig DefaultCountryLanguageConfig
     * @return DefaultCountryLanguage
     */
    public DefaultCountryLanguage createDefaultCountryLanguageConfig(DefaultCountryLanguageConfig defaultCountryLanguageConfig) {
        if (defaultCountryLanguageConfig.getCountry() != null && !defaultCountryLanguageConfig.getCountry().isEmpty()) {
            DefaultCountryLanguage defaultCountryLanguage = new DefaultCountryLanguage();
            defaultCountryLanguage.setDefaultLanguage(defaultCountryLanguageConfig.getLanguage());
            defaultCountryLanguage.setCountryId(defaultCountryLanguageConfig.getCountry());
            return defaultCountryLanguage;
        }

        return null;
    }

    /**
     * Generate an Text from ConfigFile-EndpointConfig-TextIds
     *
     * @param textIds    TextIds
     * @param endpointId String
     * @return Text
     */
    public Text createTexts(TextIds textIds, String endpointId) {
        // Texts with a null or empty id return null and are left out by the caller. The
        // notification flag always starts false.
        if (textIds.getTextId() != null && !textIds.getTextId().isEmpty()) {
            Text text = new Text();
            text.setFormat(textIds.getFormat());
            text.setEndpointId(endpointId);
            text.setTextId(textIds.getTextId());
            text.setWarnUserIfUpdated(textIds.isWarnUserIfUpdated());
            text.setUserNotificationFlag(false);
            return text;
        }
        return null;
    }

    /**
     * Get timestamp
     *
     * @return Long
     */
    public Long timeStamp() {
        // Whole seconds, truncated: 5_999 ms gives 5.
        return System.currentTimeMillis() / TIMESTAMP;
    }

    /**
     * Get Texts content
     *
     * @param textId   String
     * @param country  String
     * @param language String
     * @return Content
     * @throws LTLException LTLException
     */
    public Content getContent(String textId, String country, String language) throws LTLException {
        contentDao = ltldb.contentDao();

        // Throws when textId, country or language is null or empty. A null country short-circuits
        // before isEmpty is called on it.
        if (!(textId != null && !textId.isEmpty() && country != null) || country.isEmpty() || language == null || language.isEmpty())
            throw new LTLException(ExceptionStatusCode.INVALID_GET_TEXT_PARAMETERS);

        // Returns null when no row matches all three values.
        return contentDao.findByTextIdAndLocale(textId, country, language);
    }

    /**
     * Delete all content from database
     */
    public void clearDB() {
        // Empties all five tables. initProcess relies on this so that a reload never mixes
        // configs.
        ltldb.appDao().deleteAll();
        ltldb.endpointDao().deleteAll();
        ltldb.textDao().deleteAll();
        ltldb.contentDao().deleteAll();
        ltldb.defaultCountryLanguageDao().deleteAll();
    }
}
