/*
 * Wraps a parsed JSON profile response and exposes its name, language, salutation, country,
 * birthday, vehicle, dealer, terms-of-service and marketing-consent data as UserProfile getters
 * and setters. fromJson searches the tree once and keeps references to the sub-nodes it finds;
 * every later read or write works on those live nodes. Edits through setters therefore change the
 * tree returned by getProfileRootNode. Helpers find the matching entry inside arrays such as
 * realCar, marketingPermission and communicationChannel, and the update paths append a new entry
 * when no match exists.
 */
package de.tellero.carnet.app.account.profile.provider.vwprofile;

import android.util.ArrayMap;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import de.tellero.carnet.app.account.login.profile.VWProfileChoiceLists;
import de.tellero.carnet.app.account.profile.model.MarketingPermissionConsent;
import de.tellero.carnet.app.account.profile.model.TermsOfService;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.utils.EncodingUtils;
import de.tellero.carnet.app.utils.L;

import androidx.annotation.Keep;

import java.util.Map;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * User profile backed by the JSON nodes of a VWProfile response. All access to the nodes goes through this class.
 */
@Keep
public class VWProfileUserProfile extends UserProfile {

    /**
     * Builds a profile around an already parsed tree. Each section reference comes from Jackson
     * findPath, which searches the whole subtree depth-first and takes the first field with that
     * name. It yields a missing node rather than null when nothing matches, so the isObject and
     * isArray checks in the other methods are what reject absent sections.
     */
    public static VWProfileUserProfile fromJson(JsonNode profileRootNode) {

        VWProfileUserProfile userProfile = new VWProfileUserProfile();

        userProfile.profileRootNode = profileRootNode;

        // The order of these lookups does not matter, since each one searches independently from
        // the root. A section name that occurs twice in the response resolves to whichever
        // occurrence the depth-first search reaches first.
        userProfile.responseNode = profileRootNode.findPath("vwResponse");
        userProfile.identityNode = profileRootNode.findPath("IdentityData");
        userProfile.userNode = profileRootNode.findPath("user");
        userProfile.enrollmentNode = profileRootNode.findPath("enrollment");
        userProfile.marketingPermissionsDataNode = profileRootNode
                .findPath("marketingPermissionsData");
        userProfile.realCarDataNode = profileRootNode.findPath("realCarData");
        userProfile.communicationChannelDataNode = profileRootNode
                .findPath("communicationChannelData");
        userProfile.legalPermissionsDataNode = profileRootNode.findPath("legalPermissionsData");

        return userProfile;
    }

    /**
     * Field names read or written inside the section nodes. The constants in the next groups are
     * values that get compared against or written into those fields.
     */
    private static final String USER_FIRST_NAME = "userFirstName";
    private static final String USER_LANGUAGE_CODE = "userLanguageCodePrimary";
    private static final String MEV_EMIAL_CONTACT_CHANNEL_INDICATOR = "marketingPermissionsEmailContactChannelIndicator";
    private static final String USER_BUSINESS_IDENTIFIER_TYPE = "userBusinessIdentifierType1";
    private static final String USER_BUSINESS_IDENTIFIER_VALUE = "userBusinessIdentifierValue1";
    private static final String REAL_CAR_ALIAS = "realCarNickname";
    private static final String MEV_LEGAL_PARTNER = "marketingPermissionsConsentLegalPartner";
    private static final String VW_EMAIL = "vwEmail";
    private static final String REAL_CAR_VIN = "realCarVehicleIdentificationNumber";
    private static final String COMMUNICATION_CHANNEL_TYPE = "communicationChannelType";
    private static final String MEV_MOBILE_CONTACT_CHANNEL_INDICATOR = "marketingPermissionsMobileContactChannelIndicator";
    private static final String VW_ID = "vwId";
    private static final String USER_LAST_NAME = "userLastName";
    private static final String USER_SALUTATION = "userSalutation";
    private static final String USER_BIRTHDAY = "userDateOfBirth";
    private static final String CARNET_ENROLLMENT_COUNTRY = "enrollmentCountry";
    private static final String MEV_INSERT_TIMESTAMP = "marketingPermissionsInsertTimestamp";
    private static final String MEV_DEEP_LINK = "marketingPermissionsDeepLink";
    private static final String MEV_VERSION_NUMBER = "marketingPermissionsVersionNumber";
    private static final String MEV_LAST_UPDATE_IP = "marketingPermissionsLastUpdateIp";
    private static final String MEV_PHONE_CONTACT_CHANNEL_INDICATOR = "marketingPermissionsPhoneContactChannelIndicator";
    private static final String MEV_LAST_UPDATE_TIMESTAMP = "marketingPermissionsLastUpdateTimestamp";
    private static final String COMMUNICATION_CHANNEL_VALUE = "communicationChannelValue";

    private static final String MEV_SUBVERSION_NUMBER = "marketingPermissionsSubVersionNumber";
    private static final String MEV_DATE_OF_EXPIRY = "marketingPermissionsDateOfExpiry";
    private static final String MEV_DATE_OF_CONSENT = "marketingPermissionsDateOfConsent";
    private static final String MEV_APPLICATION_ID = "marketingPermissionsConsentApplicationId";

    private static final String ALLOCATED_DEALER_ID = "allocatedDealerId";
    private static final String ALLOCATED_DEALER_BRAND_CODE = "allocatedDealerBrandCode";
    private static final String ALLOCATED_DEALER_COUNTRY = "allocatedDealerCountry";
    private static final String COMMUNICATION_CHANNEL_INDEX = "communicationChannelIndex";

    private static final String USER_BIRTHDAY_FORMAT = "yyyy-MM-dd";
    private static final String COMMUNICATION_CHANNEL_TYPE_MOBILE_GENERAL = "PHONE_CONTACT_TYPE:MOBILE_GENERAL";
    private static final String APPLICATION_ID_CARNET_APP = "APPLICATION_ID:CARNETAPP";
    private static final String BUSINESS_IDENTIFIER_TYPE_MBB_ID = "BUSINESS_IDENTIFIER_TYPE:MBB_ID";

    private static final String LEGAL_PERMISSIONS = "legalPermissions";
    private static final String LEGAL_PERMISSIONS_TOS_GIVEN = "legalPermissionsTermsOfServiceCarNetPermissionIsGiven";
    private static final String LEGAL_PERMISSIONS_TOS_GRANTED_TIMESTAMP = "legalPermissionsTermsOfServiceCarNetGrantedTimestamp";

    /**
     * Set only by fromJson. Each section node is a child of profileRootNode, so writing to one of
     * them also changes the root.
     */
    private JsonNode profileRootNode;
    private JsonNode responseNode;
    private JsonNode identityNode;
    private JsonNode userNode;
    private JsonNode enrollmentNode;
    private JsonNode marketingPermissionsDataNode;
    private JsonNode realCarDataNode;
    private JsonNode communicationChannelDataNode;
    private JsonNode legalPermissionsDataNode;

    /**
     * Protected, so outside subclasses, instances are made through fromJson, which fills every
     * section field.
     */
    protected VWProfileUserProfile() {
    }

    /**
     * Linear scan that returns the first array element whose application id text equals the app
     * constant. Duplicates after it are ignored, and null means no entry exists. The has check is
     * false for non-object elements, so the cast only ever sees objects.
     */
    private ObjectNode findMarketingPermissionForCarNetApp(JsonNode marketingPermissionArrayNode) {
        for (JsonNode node : marketingPermissionArrayNode) {
            if (node.has(MEV_APPLICATION_ID) && APPLICATION_ID_CARNET_APP
                    .equals(node.get(MEV_APPLICATION_ID).asText())) {
                return (ObjectNode) node;
            }
        }
        return null;
    }

    /**
     * Both branches return null with the same warning. This covers a missing or non-object
     * legalPermissionsData section, and also a legalPermissions field that is missing or not an
     * object. Callers treat null as "leave the terms of service untouched".
     */
    private ObjectNode findLegalPermissionNode() {
        if (legalPermissionsDataNode != null && legalPermissionsDataNode.isObject()) {
            JsonNode node = legalPermissionsDataNode.findPath(LEGAL_PERMISSIONS);
            if (node.isObject()) {
                return (ObjectNode) node;
            }
            L
                    .w(
                            "Can not fetch ToS permission status as '" + LEGAL_PERMISSIONS
                                    + "' node is not an object");
            return null;
        } else {
            L
                    .w(
                            "Can not fetch ToS permission status as '" + LEGAL_PERMISSIONS
                                    + "' node is not an object");
            return null;
        }
    }

    /**
     * Same first-match scan as above, keyed by VIN text with an exact, case-sensitive equals. The
     * caller must pass a non-null vin, which getCarDataForVin checks.
     */
    private ObjectNode findCarDataForVin(String vin, JsonNode realCarArrayNode) {
        for (JsonNode node : realCarArrayNode) {
            if (node.has(REAL_CAR_VIN) && vin.equals(node.get(REAL_CAR_VIN).asText())) {
                return (ObjectNode) node;
            }
        }
        return null;
    }

    /**
     * Returns the first channel whose type equals the general mobile type. Channels of any other
     * type are never touched by the update path.
     */
    private ObjectNode findCommunicationChannelForMobilePhone(JsonNode communicationChannelArrayNode) {
        for (JsonNode node : communicationChannelArrayNode) {
            if (node.has(COMMUNICATION_CHANNEL_TYPE) && COMMUNICATION_CHANNEL_TYPE_MOBILE_GENERAL
                    .equals(node.get(COMMUNICATION_CHANNEL_TYPE).asText())) {
                return (ObjectNode) node;
            }
        }
        return null;
    }

    /**
     * Writes the consent into the app's entry of marketingPermission, or into a new one. The
     * enrollment country is checked before a new entry is appended, so a missing country leaves
     * the array unchanged. That country supplies the legal partner key written by
     * updateMarketingPermissionConsent.
     */
    private void updateMarketingPermissions(MarketingPermissionConsent marketingPermissionConsent) {
        if (marketingPermissionsDataNode == null || !marketingPermissionsDataNode.isObject()) {
            L.w("Can not set MEV data as 'marketingPermissionsData' node is not an object");
            return;
        }
        JsonNode node = marketingPermissionsDataNode
                .findPath("marketingPermission");
        if (!node.isArray()) {
            L.w(
                    "Can not set MEV data as 'marketingPermission' node is not an array");
        } else {
            ObjectNode marketingPermissionForCarNetApp = findMarketingPermissionForCarNetApp(node);
            VWProfileChoiceLists.Country enrollmentCountry = getCountry();
            if (enrollmentCountry == null) {
                L.w("Can not set MEV data as the enrollment country is not set");
                return;
            }
            // The new empty object is added to the array first and filled afterwards. This works
            // because the ObjectNode is held by reference, so the fields appear in the tree.
            if (marketingPermissionForCarNetApp == null) {
                marketingPermissionForCarNetApp = JsonNodeFactory.instance.objectNode();
                ((ArrayNode) node).add(marketingPermissionForCarNetApp);
            }
            updateMarketingPermissionConsent(marketingPermissionForCarNetApp, enrollmentCountry,
                    marketingPermissionConsent);
        }
    }

    /**
     * Turns a stored timestamp in the pattern yyyy-MM-dd'T'HH:mm:ss'Z' into dd.MM.yyyy. An empty
     * field, because "" is passed as the default, or any text that does not fit the pattern makes
     * parsing throw. The catch then logs it and returns "", so callers never get an exception.
     */
    private String getDateAsStringFrom(ObjectNode objectNode, String nodeField) {
        try {
            String dateAsString = getNodeField(objectNode, nodeField, "");
            DateTimeFormatter dateTimeFormatter = DateTimeFormat
                    .forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
            return dateTimeFormatter.parseDateTime(dateAsString)
                    .toString("dd.MM.yyyy");
        } catch (Exception e) {
            L.w("Can not parse date", e);
            return "";
        }
    }

    /**
     * Stores the mobile number in the first general mobile channel, creating one when none exists.
     * Only the value field of an existing channel is overwritten, so its index and any other
     * fields stay as they are.
     */
    private void updateCommunicationChannelData(MarketingPermissionConsent marketingPermissionConsent) {
        if (communicationChannelDataNode == null || !communicationChannelDataNode.isObject()) {
            L.w(
                    "Can not update communication channel data as 'communicationChannelData' node is not an object");
            return;
        }
        JsonNode node = communicationChannelDataNode.findPath("communicationChannel");
        if (!node.isArray()) {
            L.w(
                    "Can not update communication channel data as 'communicationChannel' node is not an array");
        } else {
            ObjectNode communicationChannelForMobilePhone = findCommunicationChannelForMobilePhone(node);
            if (communicationChannelForMobilePhone == null) {
                ObjectNode objectNode = JsonNodeFactory.instance.objectNode();
                objectNode.set(COMMUNICATION_CHANNEL_TYPE,
                        TextNode.valueOf(COMMUNICATION_CHANNEL_TYPE_MOBILE_GENERAL));
                // In Jackson, ObjectNode.set with a null value stores a JSON null, so a new
                // channel carries an explicit null index rather than no index field.
                objectNode.set(COMMUNICATION_CHANNEL_INDEX, null);
                communicationChannelForMobilePhone = objectNode;
                ((ArrayNode) node).add(communicationChannelForMobilePhone);
            }
            // The value is area code, a space, then the number. For example, area code "030" and
            // number "1234567" give "030 1234567". Null parts are concatenated as the text "null".
            communicationChannelForMobilePhone.set(COMMUNICATION_CHANNEL_VALUE,
                    TextNode.valueOf(marketingPermissionConsent.mobilePhoneNumberAreaCode
                            + " " + marketingPermissionConsent.mobilePhoneNumber));
        }
    }

    /**
     * Marks the terms of service as given ("1") and stamps the current UTC time. Does nothing but
     * log when findLegalPermissionNode finds no object to write to.
     */
    @Override
    public void acceptTermsOfService() {
        ObjectNode objectNode = findLegalPermissionNode();
        if (objectNode == null) {
            L.w("Could not update ToS permission. No legal permission node found.");
            return;
        }
        // LocalDateTime in UTC is formatted with a literal Z. This matches the pattern
        // getDateAsStringFrom parses, so getTermsOfService can read the stamp back.
        String timeStampAsString = LocalDateTime.now(DateTimeZone.UTC)
                .toString("yyyy-MM-dd'T'HH:mm:ss'Z'");

        setNodeField(objectNode, LEGAL_PERMISSIONS_TOS_GIVEN, "1");
        setNodeField(objectNode, LEGAL_PERMISSIONS_TOS_GRANTED_TIMESTAMP, timeStampAsString);
    }

    /**
     * On a missing legal node it returns a fresh TermsOfService with whatever defaults that class
     * has. Otherwise the flag is true only for the exact text "1", with "0" as the default when
     * the field is absent.
     */
    @Override
    public TermsOfService getTermsOfService() {
        TermsOfService termsOfService = new TermsOfService();
        ObjectNode objectNode = findLegalPermissionNode();
        if (objectNode == null) {
            L.w("Could not read ToS permission. No legal permission node found.");
            return termsOfService;
        }

        termsOfService.termsOfServiceAccepted = "1".equals(
                getNodeField(objectNode, LEGAL_PERMISSIONS_TOS_GIVEN, "0"));
        termsOfService.dateOfConsent = getDateAsStringFrom(objectNode,
                LEGAL_PERMISSIONS_TOS_GRANTED_TIMESTAMP);

        return termsOfService;
    }

    /**
     * True only when the stored language code maps to a known Language through forKey.
     */
    @Override
    public boolean hasLanguage() {
        return getLanguage() != null;
    }

    /**
     * Overwrites the entry in full each time: consent time set to now, version "1" and subversion
     * "0", a fixed deep link, and JSON nulls for expiry, phone indicator, last update timestamp
     * and last update IP. The application id and legal partner are written again too, so a new
     * entry becomes findable by findMarketingPermissionForCarNetApp.
     */
    private void updateMarketingPermissionConsent(ObjectNode objectNode,
            VWProfileChoiceLists.Country enrollmentCountry,
            MarketingPermissionConsent marketingPermissionConsent) {
        String dateOfConsent = LocalDateTime.now(DateTimeZone.UTC)
                .toString("yyyy-MM-dd'T'HH:mm:ss'Z'");
        objectNode.set(MEV_DATE_OF_CONSENT, TextNode.valueOf(dateOfConsent));
        objectNode.set(MEV_VERSION_NUMBER, TextNode.valueOf("1"));
        objectNode.set(MEV_SUBVERSION_NUMBER, TextNode.valueOf("0"));
        objectNode.set(MEV_DEEP_LINK, TextNode.valueOf(
                "https://sso.vendor.example/bctwiki/display/DBSAP/11+Textbausteine+Nutzungsbedingungen"));
        objectNode.set(MEV_DATE_OF_EXPIRY, null);
        objectNode.set(MEV_PHONE_CONTACT_CHANNEL_INDICATOR, null);
        objectNode.set(MEV_LAST_UPDATE_TIMESTAMP, null);
        objectNode.set(MEV_LAST_UPDATE_IP, null);
        // The channel flags count only when acceptMarketingPermission is set. For example,
        // accept=false with mobile=true writes "0" for both mobile and email.
        if (marketingPermissionConsent.acceptMarketingPermission) {
            if (marketingPermissionConsent.allowContactViaMobilePhone) {
                objectNode.set(MEV_MOBILE_CONTACT_CHANNEL_INDICATOR, TextNode.valueOf("1"));
            } else {
                objectNode.set(MEV_MOBILE_CONTACT_CHANNEL_INDICATOR, TextNode.valueOf("0"));
            }
            if (marketingPermissionConsent.allowContactViaMail) {
                objectNode.set(MEV_EMIAL_CONTACT_CHANNEL_INDICATOR, TextNode.valueOf("1"));
            } else {
                objectNode.set(MEV_EMIAL_CONTACT_CHANNEL_INDICATOR, TextNode.valueOf("0"));
            }
        } else {
            objectNode.set(MEV_EMIAL_CONTACT_CHANNEL_INDICATOR, TextNode.valueOf("0"));
            objectNode.set(MEV_MOBILE_CONTACT_CHANNEL_INDICATOR, TextNode.valueOf("0"));
        }

        objectNode.set(MEV_APPLICATION_ID, TextNode.valueOf(APPLICATION_ID_CARNET_APP));
        objectNode.set(MEV_LEGAL_PARTNER, TextNode.valueOf(enrollmentCountry.legalPartner.key));
        // The insert timestamp is written only the first time. A later update keeps the original
        // insert time while dateOfConsent moves to the new time.
        if (!objectNode.has(MEV_INSERT_TIMESTAMP)) {
            objectNode.set(MEV_INSERT_TIMESTAMP, TextNode.valueOf(dateOfConsent));
        }
    }

    /**
     * Resolves the realCar entry for a VIN, logging and returning null on a null vin, a missing or
     * non-object realCarData, or a realCar that is not an array. Every per-vehicle getter and
     * setter here goes through this.
     */
    private ObjectNode getCarDataForVin(String vin) {
        if (vin == null) {
            L.w("Can not find car data for vin. Vin is null");
            return null;
        }
        if (realCarDataNode == null || !realCarDataNode.isObject()) {
            L.w("Can not find car data for vin as 'realCarData' node is not an object");
            return null;
        }
        JsonNode node = realCarDataNode.findPath("realCar");
        if (!node.isArray()) {
            L.w("Can not find car data for vin as 'realCar' node is not an array");
            return null;
        }
        return findCarDataForVin(vin, node);
    }

    /**
     * Returns a car field only when it is a JSON string. Numbers, nulls, objects and absent fields
     * all give null, as does an unknown VIN.
     */
    private String getCarDataNodeFor(String vin, String tag) {
        ObjectNode carData = getCarDataForVin(vin);
        if (carData == null) {
            return null;
        }
        if (!carData.has(tag)) {
            return null;
        }
        JsonNode node = carData.get(tag);
        if (node.isTextual()) {
            return node.asText();
        }
        return null;
    }

    /**
     * Returns the live root, so changes made through this profile's setters show up in it.
     */
    public JsonNode getProfileRootNode() {
        return profileRootNode;
    }

    @Override
    public String getProfileId() {
        return getNodeField(responseNode, VW_ID, "");
    }

    @Override
    public boolean isIncomplete() {
        return false;
    }

    @Override
    public String getEmail() {
        return getNodeField(identityNode, VW_EMAIL, "");
    }

    @Override
    public String getFirstName() {
        return getNodeField(userNode, USER_FIRST_NAME, "");
    }

    @Override
    public void setFirstName(String firstName) {
        setNodeField(userNode, USER_FIRST_NAME, firstName);
    }

    @Override
    public String getLastName() {
        return getNodeField(userNode, USER_LAST_NAME, "");
    }

    @Override
    public void setLastName(String lastName) {
        setNodeField(userNode, USER_LAST_NAME, lastName);
    }

    /**
     * Nickname is not stored in this profile, so the getter always returns null and the setter
     * only logs.
     */
    @Override
    public String getNickname() {
        L.i("Nickname not implemented for VWProfile");
        return null;
    }

    @Override
    public void setNickname(String nickName) {
        L.i("set Nickname not implemented for VWProfile");
    }

    /**
     * Reads the primary language code with "" as the default and lets Language.forKey map it. An
     * absent field therefore reaches forKey as an empty key.
     */
    @Override
    public VWProfileChoiceLists.Language getLanguage() {
        return VWProfileChoiceLists.Language
                .forKey(getNodeField(userNode, USER_LANGUAGE_CODE, ""));
    }

    /**
     * Null clears the field by passing null to setNodeField, otherwise the enum's key is stored.
     * The same pattern is used for salutation, country and birthday.
     */
    @Override
    public void setLanguage(VWProfileChoiceLists.Language language) {
        if (language == null) {
            setNodeField(userNode, USER_LANGUAGE_CODE, null);
        } else {
            setNodeField(userNode, USER_LANGUAGE_CODE, language.key);
        }
    }

    @Override
    public VWProfileChoiceLists.Salutation getSalutation() {
        return VWProfileChoiceLists.Salutation
                .forKey(getNodeField(userNode, USER_SALUTATION, ""));
    }

    @Override
    public void setSalutation(VWProfileChoiceLists.Salutation salutation) {
        if (salutation == null) {
            setNodeField(userNode, USER_SALUTATION, null);
        } else {
            setNodeField(userNode, USER_SALUTATION, salutation.key);
        }
    }

    /**
     * Takes the country from the enrollment section, not from the user section.
     */
    @Override
    public VWProfileChoiceLists.Country getCountry() {
        String countryKey = getNodeField(enrollmentNode, CARNET_ENROLLMENT_COUNTRY, "");
        // Only two-character keys reach Country.forKey. For example, "DE" is looked up, while ""
        // or "DEU" return null at once.
        if (countryKey == null || countryKey.length() != 2) {
            return null;
        }

        return VWProfileChoiceLists.Country.forKey(countryKey);

    }

    @Override
    public void setCountry(VWProfileChoiceLists.Country country) {
        if (country == null) {
            setNodeField(enrollmentNode, CARNET_ENROLLMENT_COUNTRY, null);
        } else {
            setNodeField(enrollmentNode, CARNET_ENROLLMENT_COUNTRY, country.key);
        }
    }

    @Override
    public boolean hasPreferredContactChannelPhoneNumber() {
        return false;
    }

    @Override
    public String getPreferredContactChannelPhoneNumber() {
        return null;
    }

    /**
     * A dealer counts as set only when the allocated dealer id is a string field on that VIN's car
     * entry.
     */
    @Override
    public boolean isPreferredServicePartnerSet(String vin) {
        return (getPreferredServicePartnerId(vin) != null);
    }

    /**
     * Writes all three dealer fields onto the VIN's car entry. An unknown VIN or a missing realCar
     * section makes this a silent no-op, apart from the warning logged by getCarDataForVin.
     */
    @Override
    public void setPreferredServicePartner(String vin, String countryCode, String brandCode,
            String dealerId) {
        ObjectNode carData = getCarDataForVin(vin);
        if (carData == null) {
            return;
        }

        setNodeField(carData, ALLOCATED_DEALER_COUNTRY, countryCode);
        setNodeField(carData, ALLOCATED_DEALER_BRAND_CODE, brandCode);
        setNodeField(carData, ALLOCATED_DEALER_ID, dealerId);
    }

    @Override
    public String getPreferredServicePartnerId(String vin) {
        return getCarDataNodeFor(vin, ALLOCATED_DEALER_ID);
    }

    @Override
    public String getPreferredServicePartnerCountryCode(String vin) {
        return getCarDataNodeFor(vin, ALLOCATED_DEALER_COUNTRY);
    }

    @Override
    public String getPreferredServicePartnerBrand(String vin) {
        return getCarDataNodeFor(vin, ALLOCATED_DEALER_BRAND_CODE);
    }

    /**
     * Removal passes null for country, brand and id through the same path as setting them.
     */
    @Override
    public void removePreferredServicePartner(String vin) {
        setPreferredServicePartner(vin, null, null, null);
    }

    /**
     * Expects the stored birthday in yyyy-MM-dd form. Null is returned only when getNodeField
     * yields its null default.
     */
    @Override
    public LocalDate getBirthday() {
        String birthday = getNodeField(userNode, USER_BIRTHDAY, null);
        if (birthday == null) {
            return null;
        } else {
            DateTimeFormatter formatter = DateTimeFormat.forPattern(USER_BIRTHDAY_FORMAT);
            return LocalDate.parse(birthday, formatter);
        }
    }

    /**
     * Builds a VIN-to-alias map from realCar. Sections that are missing or of the wrong type give
     * an empty map instead of failing.
     */
    @Override
    public Map<String, String> getVehicleList() {
        // only cars whose allocation type contains CARNETAPP
        Map<String, String> vehicles = new ArrayMap<>();
        if (realCarDataNode == null || !realCarDataNode.isObject()) {
            L.w("'realCarData' node is not an object");
            return vehicles;
        }
        JsonNode node = realCarDataNode.findPath("realCar");
        if (!node.isArray()) {
            L.w("'realCar' node is not an array");
            return vehicles;
        }
        ArrayNode cars = (ArrayNode) node;
        // Cars that share a VIN collapse into one map entry, and the later array element's alias
        // replaces the earlier one.
        for (int i = 0; i < cars.size(); i++) {
            String vin = cars.get(i).get(REAL_CAR_VIN).asText();
            // path is used for the alias, so a car without a nickname maps to "" instead of
            // failing.
            String alias = cars.get(i).path(REAL_CAR_ALIAS).asText();
            String allocationType = cars.get(i).get("realCarCarnetAllocationType").asText();

            // The match is case-insensitive and uses substring matching. For example, an
            // allocation type of "x_carnetapp" upper-cases to "X_CARNETAPP" and is kept.
            if (allocationType != null && allocationType.toUpperCase().contains("CARNETAPP")) {
                vehicles.put(vin, alias);
            }
        }
        return vehicles;
    }

    /**
     * Formats with the same yyyy-MM-dd pattern that getBirthday parses, so a stored date reads
     * back unchanged.
     */
    @Override
    public void setBirthday(LocalDate birthday) {
        if (birthday == null) {
            setNodeField(userNode, USER_BIRTHDAY, null);
        } else {
            setNodeField(userNode, USER_BIRTHDAY, birthday.toString(USER_BIRTHDAY_FORMAT));
        }
    }

    /**
     * Adds to the superclass checks that email and profile id, both read with "" defaults, must be
     * non-empty.
     */
    @Override
    public boolean isMissingRequiredData() {

        boolean isMissingVwProfileRequiredData = getEmail().isEmpty()
                || getProfileId().isEmpty();

        return super.isMissingRequiredData() || isMissingVwProfileRequiredData;
    }

    /**
     * Requires both the exact MBB identifier type and a non-empty identifier value, using only the
     * first business identifier pair.
     */
    @Override
    public boolean hasMbbUserId() {
        return BUSINESS_IDENTIFIER_TYPE_MBB_ID
                .equals(getNodeField(userNode, USER_BUSINESS_IDENTIFIER_TYPE, ""))
                && !getNodeField(userNode, USER_BUSINESS_IDENTIFIER_VALUE, "").isEmpty();
    }

    /**
     * Null when hasMbbUserId is false, so callers never receive the value of a non-MBB identifier.
     */
    @Override
    public String getMBBUserId() {
        if (hasMbbUserId()) {
            return getNodeField(userNode, USER_BUSINESS_IDENTIFIER_VALUE, "");
        }
        return null;
    }

    /**
     * True for any non-empty stored text, even text getBirthday could not parse.
     */
    @Override
    public boolean isBirthdaySet() {
        return !getNodeField(userNode, USER_BIRTHDAY, "").isEmpty();
    }

    /**
     * Vehicle deactivation is not stored in this profile, so it only logs.
     */
    @Override
    public void deactivateVehicle(VehicleMetadata vehicleMetadata) {
        L.i("set deactivated status and reason is not implemented for VWProfile");
    }

    /**
     * True exactly when getCarDataForVin finds an entry, so a null vin or a missing realCar
     * section gives false.
     */
    @Override
    public boolean hasVehicleMetadataForVin(String vin) {
        return getCarDataForVin(vin) != null;
    }

    /**
     * Always false, and the two contact-channel setters below store nothing, so
     * isPhonePreferredContactChannel stays false.
     */
    @Override
    public boolean isETagErrorSet() {
        return false;
    }

    @Override
    public void setEMailAsPreferredContactChannel() {
    }

    @Override
    public void setPhoneAsPreferredContactChannel() {
    }

    @Override
    public boolean isPhonePreferredContactChannel() {
        return false;
    }

    /**
     * The alias comes from getCarDataNodeFor and is then passed through
     * EncodingUtils.filter4ByteEncodedCharacters. It is null when the VIN or a string alias is
     * missing.
     */
    @Override
    public String getCustomVehicleAliasForVin(String vin) {
        return EncodingUtils.filter4ByteEncodedCharacters(getCarDataNodeFor(vin, REAL_CAR_ALIAS));
    }

    /**
     * Writes the alias unfiltered. Only reads apply the character filter.
     */
    @Override
    public void updateCarAliasForVin(final String newCarAlias, String vin) {
        ObjectNode carData = getCarDataForVin(vin);
        if (carData == null) {
            L.w("Could not update car alias for vin %s. No car data section available", vin);
            return;
        }
        setNodeField(carData, REAL_CAR_ALIAS, newCarAlias);

    }

    /**
     * Returns an empty consent object when the section, the array or the app's entry is missing,
     * so callers always get a non-null result.
     */
    @Override
    public MarketingPermissionConsent getMarketingPermissionConsent() {
        MarketingPermissionConsent marketingPermissionConsent = new MarketingPermissionConsent();
        if (marketingPermissionsDataNode == null || !marketingPermissionsDataNode.isObject()) {
            L.w("Can not fetch MEV data as 'marketingPermissionsData' node is not an object");
            return marketingPermissionConsent;
        }
        JsonNode node = marketingPermissionsDataNode.findPath("marketingPermission");
        if (!node.isArray()) {
            L.w("Can not fetch MEV data as 'marketingPermission' node is not an array");
            return marketingPermissionConsent;
        }

        ObjectNode marketingPermissionForCarNetApp = findMarketingPermissionForCarNetApp(node);
        if (marketingPermissionForCarNetApp == null) {
            L.i("No MEV data found for car net app");
            return marketingPermissionConsent;
        }

        // indicators are stored as "1" / "0"
        boolean allowContactviaPhone = "1".equals(
                getNodeField(marketingPermissionForCarNetApp, MEV_MOBILE_CONTACT_CHANNEL_INDICATOR,
                        "0"));
        // An entry written with accept=false stores "0" for both indicators, so it reads back with
        // both flags false.
        boolean allowContactviaEmail = "1".equals(
                getNodeField(marketingPermissionForCarNetApp,
                        MEV_EMIAL_CONTACT_CHANNEL_INDICATOR, "0"));

        String consentDate = getDateAsStringFrom(marketingPermissionForCarNetApp,
                MEV_DATE_OF_CONSENT);

        marketingPermissionConsent.allowContactViaMail = allowContactviaEmail;
        marketingPermissionConsent.allowContactViaMobilePhone = allowContactviaPhone;
        // Acceptance is not stored as its own field, so it is rebuilt from the two indicators. For
        // example, accept=true with both channels false is written as "0"/"0" and reads back as
        // accept=false.
        marketingPermissionConsent.acceptMarketingPermission =
                allowContactviaPhone || allowContactviaEmail;
        marketingPermissionConsent.dateOfConsent = consentDate;
        return marketingPermissionConsent;
    }

    /**
     * Writes the marketing entry first, then the phone number. The number is written whenever
     * allowContactViaMobilePhone is set, whatever acceptMarketingPermission says and even when
     * updateMarketingPermissions returned early.
     */
    @Override
    public void updateMarketingPermissionConsent(MarketingPermissionConsent marketingPermissionConsent) {
        updateMarketingPermissions(marketingPermissionConsent);
        if (marketingPermissionConsent.allowContactViaMobilePhone) {
            updateCommunicationChannelData(marketingPermissionConsent);
        }
    }

    /**
     * Returns a deep copy of all profile nodes with the exact type.
     */
    @Override
    public VWProfileUserProfile clone() {
        // The copy's nodes are looked up in the copied tree, so they are its live children.
        return fromJson(this.profileRootNode.deepCopy());
    }
}
