package com.example.ltl;

import android.content.Context;
import android.util.Log;

import com.example.ltl.enums.ExceptionStatusCode;
import com.example.ltl.exceptions.LTLException;
import com.example.ltl.objects.App;
import com.example.ltl.objects.Content;
import com.example.ltl.objects.Endpoint;
import com.example.ltl.objects.Locale;
import com.example.ltl.objects.Text;
import com.example.ltl.objects.TextRemote;
import com.example.ltl.remotecalls.GetTextRemote;
import com.example.ltl.utils.RetrofitClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Update Process operations
 */
public class UpdateProcess {

    //Number of failed remote calls
    private int numberOfFails;

    //Constants
    private static final Pattern myRegex = Pattern.compile("^[a-zA-Z]{2,3}([-\\/][a-zA-Z]{2,3})?$");//Regex to check strings in location param for locale
    /**
     * Log tag for failures in getContent; getTextContentList logs under a different tag.
     */
    private static final String INITPROCESS = "INITPROCESS";

    //Arrays constants to choose the correct Location
    private static final int LOCATIONSARRAYSIZE = 2;
    /**
     * These are indexes into location.split("/"), so a location needs at least nine segments
     * (indexes 0 to 8) before country and language can be read. A leading "/" makes segment 0
     * empty, and that empty segment still counts.
     */
    private static final int COUNTRYPOSITION = 7;
    private static final int LANGUAGEMPOSITION = 8;

    /**
     * Both collaborators are built once per instance; every public method below shares them and
     * the numberOfFails counter.
     */
    private InternalDataManager internalDataManager;
    private GetTextRemote service;

    public UpdateProcess(Context context) {
        this.internalDataManager = new InternalDataManager(context);
        // The service calls below use Call.execute, which blocks, so these methods must not run on
        // the main thread.
        this.service = RetrofitClass.getRetrofitInstance().create(GetTextRemote.class);
    }

    //Routines
    //Main function to Update All Endpoints
    public boolean updateAllEndpoints() throws LTLException {
        // The counter is reset only here. getTextContentList and getContent add to it from every
        // entry point, but only this method reads it.
        numberOfFails = 0;
        boolean atLeastOneToUpdate = false;

        List<Endpoint> endpoints = internalDataManager.getEndpointList();

        for (Endpoint endpoint : endpoints) {
            // Endpoints whose text list is null or empty are skipped without any remote call.
            List<Text> textList = internalDataManager.getTextList(endpoint);

            if (textList != null && !textList.isEmpty()) {
                List<TextRemote> textRemoteList = this.getTextContentList(endpoint);
                this.processTexts(textRemoteList, textList);//also it updates the contentsTexts
                // Set once an endpoint has texts, even if its remote fetch then failed. The
                // exception below only means that no endpoint had any texts.
                atLeastOneToUpdate = true;
            }
        }
        //There is no valid endpoints
        if (!atLeastOneToUpdate) {
            throw new LTLException(ExceptionStatusCode.NO_VALID_ENDPOINTS);
        }
        // Writes the last-update time only when numberOfFails is 0, so one failed call anywhere in
        // the run keeps the previous time.
        updateLastAppUpdate(numberOfFails);//function to update last update after endpoints update

        // True only when every list fetch and content fetch in this run succeeded.
        return numberOfFails == 0;
    }

    //Function to get text Content Data from Remote Endpoint
    public List<TextRemote> getTextContentList(Endpoint endpoint) {

        // Never returns null: a null or empty link, a failed call or a null body all give an empty
        // list. A missing link is not counted as a failure.
        List<TextRemote> textRemoteList = new ArrayList<>();
        if (endpoint.getEndpointLink() != null && !endpoint.getEndpointLink().isEmpty()) {
            //Call remote service request
            Call<List<TextRemote>> call = service.getTextData(endpoint.getEndpointLink());

            try {
                Response<List<TextRemote>> response = call.execute();
                // Retrofit gives a null body for non-2xx responses, so HTTP errors are counted
                // here as failures.
                if (response != null && response.body() != null) {
                    textRemoteList.addAll(response.body());
                } else {
                    //Fails incrementer
                    numberOfFails++;
                }
            } catch (Exception e) {
                // Any exception, not just IOException, is logged and counted, so one endpoint
                // cannot stop the loop over the others.
                Log.e("UPDATEPROCESS", String.valueOf(e.getMessage()));
                //Fails incrementer
                numberOfFails++;
            }
        }

        return textRemoteList;
    }

    //Function to process Every Text from Remote Content for Every text for Every Endpoint
    public void processTexts(List<TextRemote> textRemoteList, List<Text> textList) throws LTLException {
        // Remote entries with a null or empty location are skipped and their content is never
        // requested.
        for (TextRemote textRemote : textRemoteList) {

            if (textRemote.getLocation() != null && !textRemote.getLocation().isEmpty()) {
                //Check all texts and check if this text is used
                prepareSaveTexts(textRemote, textList);//also it updates the contentsTexts
            }
        }
    }

    //get the text parameters for save in database
    private void prepareSaveTexts(TextRemote textRemote, List<Text> textList) throws LTLException {
        // The id must appear as a whole path segment: id "ab" matches ".../ab/..." but not
        // ".../abc/...". One entry can be saved for several texts.
        for (Text text : textList) {

            //Check if this text is used in remote content otherwise skip
            if (textRemote.getLocation().contains("/" + text.getTextId() + "/")) {
                ArrayList<String> countryAndLanguageList = this.getCountryAndLanguage(textRemote.getLocation());

                // A size of 2 means both segments passed the pattern. With only one match, the
                // list holds a single value and nothing shows whether it was the country or the
                // language, so the entry is skipped.
                if (countryAndLanguageList.size() == LOCATIONSARRAYSIZE) {
                    this.saveContentInDataBase(countryAndLanguageList.get(0), countryAndLanguageList.get(1), text, textRemote);
                }
            }
        }
    }

    //Function to get remote content text
    public String getContent(String endpoint) {
        // Returns "" on a null body or an IOException, and both count as failures. Callers treat
        // "" as nothing to save. Other exception types propagate.
        String contentText = "";
        //Call remote service request
        Call<ResponseBody> call = service.getContentText(endpoint);

        try {
            Response<ResponseBody> response = call.execute();
            if (response != null && response.body() != null) {
                // string() reads the whole body into memory.
                contentText = response.body().string();
            } else {
                //Fails incrementer
                numberOfFails++;
            }
        } catch (IOException e) {
            numberOfFails++;
            Log.i(INITPROCESS, String.valueOf(e.getMessage()));
        }

        return contentText;
    }

    //Function to store Content data in Dabase
    public boolean saveContentInDataBase(String country, String language, Text text, TextRemote textRemote) throws LTLException {
        //operations with data base
        boolean makeUpdate = false;
        // Looked up by text id, country and language; null means this locale was never stored for
        // the text.
        Content contentTemp = internalDataManager.getContent(text.getTextId(), country, language);

        if (contentTemp == null) {//No Content found
            //Get Remote Content Text
            String contentText = this.getContent(textRemote.getLocation());

            // An empty body writes nothing and leaves makeUpdate false.
            if (contentText != null && !contentText.isEmpty()) {
                Content content = new Content();
                content.setTextId(text.getTextId());
                content.setLanguageId(language);
                content.setCountryId(country);
                content.setMajorVersion(textRemote.getMajorVersion());
                content.setMinorVersion(textRemote.getMinorVersion());
                content.setContentText(contentText);
                content.setUpdateDate(internalDataManager.timeStamp());

                internalDataManager.insertContent(content);

                // The flag is raised only after the row has been written.
                updateNotificationFlag(text);
                makeUpdate = true;
            }
        } else {
            //the version of remote content is more recent than the one already in table
            if (contentTemp.getMajorVersion() < textRemote.getMajorVersion() || ((contentTemp.getMajorVersion() == textRemote.getMajorVersion()) && (contentTemp.getMinorVersion() < textRemote.getMinorVersion()))) {

                //Get Remote Content Text
                String contentText = this.getContent(textRemote.getLocation());

                // Reached only when the remote version is strictly newer, comparing major first
                // and then minor. Local 1.9 against remote 2.0 updates; 2.0 against 2.0 makes no
                // request at all.
                if (contentText != null && !contentText.isEmpty()) {
                    contentTemp.setMajorVersion(textRemote.getMajorVersion());
                    contentTemp.setMinorVersion(textRemote.getMinorVersion());
                    contentTemp.setContentText(contentText);
                    contentTemp.setUpdateDate(internalDataManager.timeStamp());

                    internalDataManager.updateContent(contentTemp);

                    updateNotificationFlag(text);
                    makeUpdate = true;
                }
            }
        }

        // True only when a row was inserted or updated. It is false for an up-to-date row, an
        // empty body or a failed fetch.
        return makeUpdate;
    }

    //Function to set last update endpotns update app attribute
    //Function call after the Endpoint update
    public void updateLastAppUpdate(int numberofFails) throws LTLException {
        //check numberofFails = 0 to set the last app update after all updates done
        if (numberofFails == 0) {
            App app = internalDataManager.getApp();
            app.setLastEndpointsUpdate(internalDataManager.timeStamp());
            internalDataManager.updateApp(app);
        }
    }

    //Fuction get the locations aned return a list with country and langauge extracted
    public ArrayList<String> getCountryAndLanguage(String location) {
        // String.split drops trailing empty strings, so a trailing "/" does not add a segment.
        String[] locationArray = location.split("/");
        ArrayList<String> countryAndLanguage = new ArrayList<>();

        // Shorter locations give an empty list.
        if (locationArray.length > LANGUAGEMPOSITION) {//Check locationArray size is  valid

            // The pattern accepts two or three ASCII letters, optionally followed by "-" or "/"
            // and two or three more, e.g. "es" or "en-GB"; "eng1" fails.
            if (myRegex.matcher(locationArray[COUNTRYPOSITION]).matches()) {
                countryAndLanguage.add(locationArray[COUNTRYPOSITION]);
            }

            if (myRegex.matcher(locationArray[LANGUAGEMPOSITION]).matches()) {
                countryAndLanguage.add(locationArray[LANGUAGEMPOSITION]);
            }
        }

        // Holds 0, 1 or 2 values; only with 2 values is the order country, then language.
        return countryAndLanguage;
    }

    //Funcion is used to update flag are set to indicate that the user should show notification
    //Only when warnUserIfUpdated are true
    public boolean updateNotificationFlag(Text text) {
        // Writes only when the text asks for warnings and the flag is not yet set, so repeated
        // updates cause one write. The flag is never cleared here.
        if (text.isWarnUserIfUpdated() && !text.isUserNotificationFlag()) {
            text.setUserNotificationFlag(true);

            internalDataManager.updateText(text);

            return true;
        }

        return false;
    }

    //This function gets a text id-master country-master language provided by the user
    //update in local storage and return a boolean indicating that text has been successfully saved/updated
    //in local storage
    public boolean updateText(String textId, Locale masterLocale) throws LTLException {
        boolean makeUpdate = false;

        // An unknown textId returns false without any remote call.
        Text text = internalDataManager.getText(textId);

        if (text != null) {
            Endpoint endpoint = internalDataManager.getEndpoint(text.getEndpointId());
            // Fetches the endpoint's whole remote list to pick out one locale.
            List<TextRemote> textRemoteList = getTextContentList(endpoint);

            TextRemote textRemote = findTextRemote(textRemoteList, masterLocale, text);

            if (textRemote != null) {
                makeUpdate = saveContentInDataBase(masterLocale.getCountry(), masterLocale.getLanguage(), text, textRemote);
            }
        }

        return makeUpdate;
    }

    //Function to find in text remote list if locale is present
    //if succesful return the textRemote in other case return null
    public TextRemote findTextRemote(List<TextRemote> textRemoteList, Locale locale, Text text) {

        // The first matching entry wins; later entries for the same locale are ignored.
        for (TextRemote textRemote : textRemoteList) {
            if (textRemote.getLocation() != null && !textRemote.getLocation().isEmpty()) {

                //Check if the textRemote contais the textId if contains we can update if not continue with others textRemote data
                if (textRemote.getLocation().contains(text.getTextId())) {
                    // Unlike prepareSaveTexts, the id is matched anywhere in the location, not
                    // only as a whole segment.
                    ArrayList<String> countryAndLanguageList = this.getCountryAndLanguage(textRemote.getLocation());

                    // Country and language are compared with equals, so their case must match the
                    // location exactly.
                    if (countryAndLanguageList.size() == LOCATIONSARRAYSIZE && countryAndLanguageList.get(0).equals(locale.getCountry()) && countryAndLanguageList.get(1).equals(locale.getLanguage())) {
                        return textRemote;
                    }
                }
            }
        }

        return null;
    }

    //This function gets a text id and a list of locales
    //update in local storage and return a boolean indicating that text has been successfully saved/updated
    public boolean updateTextArrayLocales(String textId, List<Locale> locales) throws LTLException {
        boolean makeUpdate = false;
        Text text = internalDataManager.getText(textId);

        if (text != null) {
            Endpoint endpoint = internalDataManager.getEndpoint(text.getEndpointId());
            List<TextRemote> textRemoteList = getTextContentList(endpoint);

            // The remote list is fetched once and reused for every locale.
            for (Locale locale : locales) {
                TextRemote textRemote = findTextRemote(textRemoteList, locale, text);

                if (textRemote != null) {
                    //saveContentInDataBase return a boolean either if has performed an update
                    if (saveContentInDataBase(locale.getCountry(), locale.getLanguage(), text, textRemote)) {
                        // True if at least one locale was saved; a later locale without changes
                        // does not reset it.
                        makeUpdate = true;
                    }
                }
            }
        }

        return makeUpdate;
    }

    //Function to update content text for all texts in text list
    //boolean value returns true if there are any content update in local database
    public boolean updateTextsArrayLocales(List<Locale> locales) throws LTLException {
        boolean updatedOrNot = false;
        // Unlike updateAllEndpoints, this throws nothing when no endpoint has texts, and it does
        // not write the last-update time.
        List<Endpoint> endpoints = internalDataManager.getEndpointList();

        for (Endpoint endpoint : endpoints) {
            List<Text> textList = internalDataManager.getTextList(endpoint);

            if (textList != null && !textList.isEmpty()) {
                List<TextRemote> textRemoteList = getTextContentList(endpoint);

                if (textRemoteList != null && !textRemoteList.isEmpty() && processListTextAndTextRemotes(textRemoteList, textList, locales)) {
                    updatedOrNot = true;
                }
            }
        }

        return updatedOrNot;
    }

    //Function to serach if contentetxts match with textIds and countries
    public boolean processListTextAndTextRemotes(List<TextRemote> textRemoteList, List<Text> textList, List<Locale> locales) throws LTLException {
        // Passed into each save step, which only ever sets it to true, so it ends true if any save
        // happened.
        boolean boolFunction = false;

        for (TextRemote textRemote : textRemoteList) {
            if (textRemote.getLocation() == null) {
                continue;
            }
            for (Text text : textList) {
                //Check if this text is used in remote content otherwise skip
                ArrayList<String> countryAndLanguageList = this.getCountryAndLanguage(textRemote.getLocation());

                // The id is matched anywhere in the location, as in findTextRemote. Entries whose
                // two locale segments do not both pass the pattern are skipped.
                if (textRemote.getLocation().contains(text.getTextId()) && countryAndLanguageList.size() == LOCATIONSARRAYSIZE) {
                    boolFunction = prepareSaveListTextAndTextRemotes(textRemote, text, countryAndLanguageList, boolFunction, locales);
                }
            }
        }

        return boolFunction;
    }

    //Function to store data from requested updates in textsArray and Locales
    private boolean prepareSaveListTextAndTextRemotes(TextRemote textRemote, Text text, List<String> countryAndLanguageList, boolean boolReturn, List<Locale> locales) throws LTLException {
        // Each locale equal to the entry's country and language triggers a save. A duplicate
        // locale finds the row already up to date and makes no request.
        for (Locale locale : locales) {
            if (countryAndLanguageList.get(0).equals(locale.getCountry()) && countryAndLanguageList.get(1).equals(locale.getLanguage())) {
                if (saveContentInDataBase(locale.getCountry(), locale.getLanguage(), text, textRemote)) {
                    boolReturn = true;
                }
            }
        }

        // Returns the incoming value unless a save happened here, which keeps earlier true
        // results.
        return boolReturn;
    }
}
