/*
 * Implements the user profile on top of Jackson JSON trees for the personal, identity, MBB status
 * and vehicle user management sections, which package code hands in through the setters. Most
 * accessors read or write single fields of those trees through the inherited getNodeField and
 * setNodeField helpers, so edits change the held trees in place. Per-vehicle data lives in a
 * relations array whose entries are matched by vehicle.vin, and every VIN-based accessor goes
 * through getCarDataForVin. Validity and completeness also consult the stored
 * AccountIntegrityCheckResult, which must be set first.
 */
package de.tellero.carnet.app.account.profile.provider.weprofile;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.tellero.carnet.app.account.login.profile.VWProfileChoiceLists;
import de.tellero.carnet.app.account.profile.model.MarketingPermissionConsent;
import de.tellero.carnet.app.account.profile.model.TermsOfService;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.utils.EncodingUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringUtils;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.LocalDate;

@Keep
public class WeProfileUserProfile extends UserProfile {

    /**
     * Field names used as keys inside the JSON sections.
     */
    private static final String FIRST_NAME = "firstName";
    private static final String LAST_NAME = "lastName";
    private static final String NICKNAME = "nickname";
    private static final String PREFERRED_LANGUAGE = "preferredLanguage";
    private static final String CARNET_ENROLLMENT_COUNTRY = "carnetEnrollmentCountry";
    private static final String SALUTATION = "salutation";
    private static final String DATE_OF_BIRTH = "dateOfBirth";
    private static final String USER_BUSINESS_IDENTIFIER_TYPE = "businessIdentifierType";
    private static final String USER_BUSINESS_IDENTIFIER_VALUE = "businessIdentifierValue";
    private static final String BUSINESS_IDENTIFIER_TYPE_MBB_ID = "BUSINESS_IDENTIFIER_TYPE:MBB_ID";
    private static final String VEHICLE = "vehicle";
    private static final String VIN = "vin";
    private static final String VEHICLE_NICKNAME = "vehicleNickname";
    private static final String VEHICLE_DATA_DEACTIVATED = "deactivated";
    private static final String VEHICLE_DATA_DEACTIVATED_REASON = "deactivationReason";
    private static final String EMAIL_ADDRESSES = "emailAddresses";
    private static final String EMAIL_ADDRESS = "email";
    private static final String PREFERRED_CONTACT_CHANNEL = "preferredContactChannel";
    private static final String PHONE_NUMBERS = "phoneNumbers";
    private static final String PHONE_NUMBER = "number";
    private static final String DEALER_BRAND_CODE = "dealerBrandCode";
    private static final String ALLOCATED_DEALER_COUNTRY = "allocatedDealerCountry";
    private static final String DEALER_ID = "dealerId";
    /**
     * isIncomplete and isInvalid dereference this without a null check, so
     * setAccountIntegrityCheckResult must run before either is called.
     */
    private AccountIntegrityCheckResult accountIntegrityCheckResult;
    private String profileId;
    /**
     * Stays "1" until setProfileVersion replaces it. clone copies it.
     */
    private String profileVersion = "1";
    private JsonNode personalData;
    private JsonNode vehicleUserManagementData;
    private JsonNode identityData;
    /**
     * Only ever set to true here, and clone does not copy it, so a clone starts with the flag
     * cleared.
     */
    private boolean hasETagError;
    private JsonNode mbbStatusData;
    /**
     * Values stored as preferredContactChannel. The phone and email checks compare against these
     * exactly.
     */
    private static final String MARKETING_BLOCKADES_EMAIL = "MARKETING_BLOCKADES:EMAIL";
    private static final String MARKETING_BLOCKADES_PHONE = "MARKETING_BLOCKADES:PHONE";
    private static final String RELATIONS = "relations";


    /**
     * Leaves profileId null. getProfileId turns that into an empty string, and isInvalid then
     * treats the profile as invalid. clone uses this constructor and copies the id afterwards.
     */
    WeProfileUserProfile() {
    }

    WeProfileUserProfile(final String profileId) {
        this.profileId = profileId;
    }

    @Override
    public void acceptTermsOfService() {
        L.i("acceptTermsOfService not implemented for WeProfile.");
    }

    @Override
    public TermsOfService getTermsOfService() {
        L.i("getTermsOfService not implemented for WeProfile.");
        // Returns a fresh default instance on each call. Nothing is read from the profile.
        return new TermsOfService();
    }

    @Override
    public String getProfileId() {
        // Never returns null, so isInvalid can call isEmpty on the result directly.
        return profileId != null ? profileId : "";
    }

    @Override
    public String getEmail() {

        if (identityData == null) {
            L.w("Email address not found in user profile. Will log out.");
            return "";
        }

        // Only the first address counts. The cast throws ClassCastException if emailAddresses is
        // present but not an array. An empty array yields null from get(0), which is then handed
        // to getNodeField as the node.
        final ArrayNode emailAddresses = (ArrayNode) identityData.get(EMAIL_ADDRESSES);
        final JsonNode emailAddressToReturn = emailAddresses != null ? emailAddresses.get(0) : null;

        return getNodeField(emailAddressToReturn, EMAIL_ADDRESS, "");
    }

    @Override
    public String getFirstName() {
        return getNodeField(personalData, FIRST_NAME, "");
    }

    @Override
    public void setFirstName(final String firstName) {
        setNodeField(personalData, FIRST_NAME, firstName);
    }

    @Override
    public String getLastName() {
        return getNodeField(personalData, LAST_NAME, "");
    }

    @Override
    public void setLastName(final String lastName) {
        setNodeField(personalData, LAST_NAME, lastName);
    }

    @Override
    public String getNickname() {
        return getNodeField(personalData, NICKNAME, "");
    }

    @Override
    public void setNickname(String nickName) {
        setNodeField(personalData, NICKNAME, nickName);
    }

    @Override
    public VWProfileChoiceLists.Language getLanguage() {
        // A missing tag gives a null key, which forTwoLetterCode receives as is. Otherwise the
        // stored tag is cut at '-' before lookup, while setLanguage writes back only the
        // two-letter code.
        final String preferredLanguage = getNodeField(personalData, PREFERRED_LANGUAGE, null);
        final String languageKey = preferredLanguage != null ? StringUtils.before(preferredLanguage, '-') : null;
        return VWProfileChoiceLists.Language.forTwoLetterCode(languageKey);
    }

    @Override
    public void setLanguage(final VWProfileChoiceLists.Language language) {
        // language must be non-null, or getTwoLetterCode throws NullPointerException.
        setNodeField(personalData, PREFERRED_LANGUAGE, language.getTwoLetterCode());
    }

    @Override
    public VWProfileChoiceLists.Salutation getSalutation() {
        return VWProfileChoiceLists.Salutation.forKey(getNodeField(personalData, SALUTATION, null));
    }

    @Override
    public void setSalutation(final VWProfileChoiceLists.Salutation salutation) {
        // Same non-null requirement as setLanguage: salutation.key throws on null.
        setNodeField(personalData, SALUTATION, salutation.key);
    }

    @Override
    public VWProfileChoiceLists.Country getCountry() {
        final String countryCode = getNodeField(mbbStatusData, CARNET_ENROLLMENT_COUNTRY, null);
        if (countryCode != null) {
            // Upper-casing lets a stored "de" and "DE" resolve to the same country.
            return VWProfileChoiceLists.Country.forKey(countryCode.toUpperCase());
        }
        return null;
    }

    @Override
    public void setCountry(VWProfileChoiceLists.Country country) {
        // Writes to mbbStatusData, the section getCountry reads from. country must be non-null.
        setNodeField(mbbStatusData, CARNET_ENROLLMENT_COUNTRY, country.key);
    }

    @Override
    public boolean isPreferredServicePartnerSet(final String vin) {
        // True only when dealerId exists and is a text node; see getCarDataNodeFor.
        return getPreferredServicePartnerId(vin) != null;
    }

    @Override
    public void setPreferredServicePartner(final String vin, final String countryCode, final String brand, final String dealerId) {
        // Writes straight into the matching relation entry of the live tree. A VIN without a
        // relation makes this a silent no-op.
        final ObjectNode relationNode = getCarDataForVin(vin);
        if (relationNode == null) {
            return;
        }

        setNodeField(relationNode, ALLOCATED_DEALER_COUNTRY, countryCode);
        setNodeField(relationNode, DEALER_BRAND_CODE, brand);
        setNodeField(relationNode, DEALER_ID, dealerId);
    }

    @Override
    public String getPreferredServicePartnerId(final String vin) {
        return getCarDataNodeFor(vin, DEALER_ID);
    }

    @Override
    public String getPreferredServicePartnerCountryCode(final String vin) {
        return getCarDataNodeFor(vin, ALLOCATED_DEALER_COUNTRY);
    }

    @Override
    public String getPreferredServicePartnerBrand(final String vin) {
        return getCarDataNodeFor(vin, DEALER_BRAND_CODE);
    }

    @Override
    public void removePreferredServicePartner(final String vin) {
        // Passes null for all three dealer fields through setPreferredServicePartner, so it
        // likewise does nothing for a VIN without a relation.
        setPreferredServicePartner(vin, null, null, null);
    }

    @Override
    public boolean isETagErrorSet() {
        return hasETagError;
    }

    public void setETagError() {
        hasETagError = true;
    }

    @Override
    public LocalDate getBirthday() {
        try {
            // Joda's LocalDate.parse expects an ISO year-month-day date. Anything unparsable is
            // logged and reported as null, which also makes isBirthdaySet false.
            final String birthDayString = getNodeField(personalData, DATE_OF_BIRTH, null);
            if (birthDayString != null) {
                return LocalDate.parse(birthDayString);
            }
        } catch (final Exception ex) {
            L.w(ex, "Cannot parse birthday!");
        }
        return null;
    }

    @Override
    public void setBirthday(LocalDate birthDay) {
        if (birthDay == null) {
            setNodeField(personalData, DATE_OF_BIRTH, null);
        } else {
            // LocalDate.toString writes the ISO year-month-day form, which getBirthday parses back
            // unchanged.
            setNodeField(personalData, DATE_OF_BIRTH, birthDay.toString());
        }
    }

    @Override
    public Map<String, String> getVehicleList() {
        final Map<String, String> result = new HashMap<>();
        // Reads relations only at the top level of the section, unlike getCarDataForVin, which
        // searches the whole tree with findPath. A null section throws NullPointerException.
        JsonNode relationsArrayNode = vehicleUserManagementData.get(RELATIONS);

        if (relationsArrayNode != null && relationsArrayNode.isArray()) {
            for (final JsonNode relation : relationsArrayNode) {
                if (relation.has(VEHICLE)) {
                    JsonNode vehicle = relation.get(VEHICLE);
                    if (vehicle.has(VIN)) {
                        // Maps each VIN to the relation-level vehicleNickname, or to null when
                        // that is absent. A VIN that appears in several relations keeps the
                        // nickname of the last one.
                        result.put(vehicle.get(VIN).asText(), relation.has(VEHICLE_NICKNAME) ? relation.get(VEHICLE_NICKNAME).asText() : null);
                    }
                }
            }
        }

        return result;
    }

    @Override
    public boolean isIncomplete() {
        // Incomplete is reported only for a check result that is neither invalid nor locked.
        // isProfileIncomplete decides the rest.
        return !accountIntegrityCheckResult.isInvalid()
                && !accountIntegrityCheckResult.isLocked()
                && accountIntegrityCheckResult.isProfileIncomplete();
    }

    @Override
    public boolean isInvalid() {
        // Example: a profile built with the no-arg constructor has a null profileId, so
        // getProfileId returns "" and the profile is invalid whatever the other checks say.
        final boolean hasInvalidIdentity = getEmail().isEmpty() || getProfileId().isEmpty();

        return super.isInvalid()
                || hasInvalidIdentity
                || accountIntegrityCheckResult.isInvalid();
    }

    @Override
    public boolean isBirthdaySet() {
        return getBirthday() != null;
    }

    @Override
    public boolean hasMbbUserId() {
        // Any non-empty businessIdentifierValue in personalData counts as an MBB user id.
        final String mbbIdvalue = getNodeField(personalData, USER_BUSINESS_IDENTIFIER_VALUE, "");
        return !mbbIdvalue.isEmpty();
    }

    @Override
    public boolean hasVehicleMetadataForVin(final String vin) {
        return getCarDataForVin(vin) != null;
    }

    @Override
    public boolean hasLanguage() {
        return getLanguage() != null;
    }

    @Override
    public String getCustomVehicleAliasForVin(String vin) {
        // The alias is the relation's vehicleNickname, taken only when it is textual and then
        // passed through EncodingUtils.filter4ByteEncodedCharacters. A missing alias reaches that
        // filter as null.
        return EncodingUtils.filter4ByteEncodedCharacters(getCarDataNodeFor(vin, VEHICLE_NICKNAME));
    }

    @Override
    public void updateCarAliasForVin(final String newCarAlias, final String vin) {
        ObjectNode vehicleNode = getCarDataForVin(vin);
        if (vehicleNode == null) {
            L.w("Could not update car alias for vin %s. No car data section available", vin);
            return;
        }
        // Writes on the relation entry, the same level getVehicleList reads nicknames from.
        setNodeField(vehicleNode, VEHICLE_NICKNAME, newCarAlias);
    }

    @Override
    public MarketingPermissionConsent getMarketingPermissionConsent() {
        L.i("getMarketingPermissionConsent not implemented yet for WeProfile.Return default for WeProfile");
        return new MarketingPermissionConsent();
    }

    @Override
    public void updateMarketingPermissionConsent(final MarketingPermissionConsent marketingPermissionConsent) {
        L.i("updateMarketingPermissionConsent not implemented yet for WeProfile.");
    }

    @Override
    public String getMBBUserId() {
        // Returns null rather than an empty string when no id is stored, unlike getProfileId.
        if (hasMbbUserId()) {
            return getNodeField(personalData, USER_BUSINESS_IDENTIFIER_VALUE, "");
        }
        return null;
    }

    void setProfileVersion(String profileVersion) {
        this.profileVersion = profileVersion;
    }

    /**
     * Keeps the given node itself, so later setters on this profile modify that same node.
     */
    void setPersonalData(final JsonNode personalData) {
        this.personalData = personalData;
    }

    JsonNode getPersonalData() {
        return personalData;
    }


    void setIdentityData(JsonNode identityData) {
        this.identityData = identityData;
    }

    void setMbbStatusData(JsonNode mbbStatusData) {
        this.mbbStatusData = mbbStatusData;
    }

    JsonNode getMbbStatusData() {
        return mbbStatusData;
    }

    public String getProfileVersion() {
        return profileVersion;
    }

    void setVehicleUserManagementData(final JsonNode vehicleUserManagementData) {
        this.vehicleUserManagementData = vehicleUserManagementData;
    }

    JsonNode getVehicleUserManagementData() {
        return vehicleUserManagementData;
    }

    void setAccountIntegrityCheckResult(AccountIntegrityCheckResult accountIntegrityCheckResult) {
        this.accountIntegrityCheckResult = accountIntegrityCheckResult;
    }


    /**
     * Returns the matching relation entry itself, not a copy, so setNodeField calls on it change
     * the profile tree. A null VIN, a missing or non-object section, or the lack of a relations
     * array each give null.
     */
    public ObjectNode getCarDataForVin(final String vin) {
        if (vin == null) {
            L.w("Can not find car data for vin. Vin is null");
            return null;
        }

        if (vehicleUserManagementData == null || !vehicleUserManagementData.isObject()) {
            L.w("Can not find car data for vin as 'realCarData' node is not an object");
            return null;
        }

        // findPath returns the first relations field found anywhere in the tree. When there is
        // none it returns a missing node whose isArray is false, so no null check is needed.
        final JsonNode relations = vehicleUserManagementData.findPath(RELATIONS);
        if (!relations.isArray()) {
            L.w("Can not find car data for vin as 'relations' node is not an array");
            return null;
        }

        return findCarDataForVin(vin, relations);
    }

    private ObjectNode findCarDataForVin(String vin, JsonNode relations) {
        // The first matching relation wins. The cast holds because isCarDataForVin matches only
        // nodes that have a vehicle field, and only object nodes can have one.
        for (JsonNode jsonNode : relations) {
            if (isCarDataForVin(jsonNode, vin)) {
                return (ObjectNode) jsonNode;
            }
        }

        return null;
    }

    private boolean isCarDataForVin(JsonNode jsonNode, String vin) {

        if (jsonNode.has(VEHICLE)) {
            JsonNode vehicleNode = jsonNode.get(VEHICLE);
            if (vehicleNode.has(VIN)) {
                // Exact, case-sensitive comparison with the text of vehicle.vin.
                return vin.equals(vehicleNode.get(VIN).asText());
            }
        }

        return false;
    }

    private String getDeactivatedReason(VehicleMetadata vehicleMetadata) {
        // Primary user is checked first, so metadata flagged as both primary and secondary gets
        // the primary reason.
        if (vehicleMetadata.isPrimaryUser()) {
            return "Vehicle Removed From Garage";
        } else if (vehicleMetadata.isSecondaryUser()) {
            return "removed through SU";
        } else {
            return "UNKNOWN";
        }

    }

    @Override
    public void deactivateVehicle(VehicleMetadata vehicleMetadata) {
        if (vehicleMetadata == null) {
            L.i("Active vehicle metadata for current user is null.");
            return;
        }

        final String vin = vehicleMetadata.getVin();
        final ObjectNode carDataForVin = getCarDataForVin(vin);
        if (carDataForVin == null) {
            L.w("Could not update car deactivated state and reason for vin %s. No car data section available", vin);
            return;
        }

        // Stores the reason text and a boolean deactivated flag on the relation entry. The entry
        // stays in relations, so getVehicleList still lists the VIN.
        setNodeField(carDataForVin, VEHICLE_DATA_DEACTIVATED_REASON, getDeactivatedReason(vehicleMetadata));
        setNodeField(carDataForVin, VEHICLE_DATA_DEACTIVATED, true);
    }

    @Override
    public boolean isPhonePreferredContactChannel() {
        // Only an exact match with the phone constant counts. The email constant or any other
        // value gives false.
        return getNodeField(personalData, PREFERRED_CONTACT_CHANNEL, "").equals(MARKETING_BLOCKADES_PHONE);
    }

    @Override
    public boolean isContactChannelMissing() {
        // Only an empty value counts as missing. An unrecognised channel value does not.
        return getNodeField(personalData, PREFERRED_CONTACT_CHANNEL, "").isEmpty();
    }

    @Override
    public void setPhoneAsPreferredContactChannel() {
        setNodeField(personalData, PREFERRED_CONTACT_CHANNEL, MARKETING_BLOCKADES_PHONE);
    }

    @Override
    public void setEMailAsPreferredContactChannel() {
        setNodeField(personalData, PREFERRED_CONTACT_CHANNEL, MARKETING_BLOCKADES_EMAIL);
    }

    @Override
    public String getPreferredContactChannelPhoneNumber() {
        // Only the first phone entry is read. A null personalData throws NullPointerException, and
        // a phoneNumbers value that is not an array fails the cast.
        final ArrayNode phoneNumbers = (ArrayNode) personalData.get(PHONE_NUMBERS);
        return getNodeField(phoneNumbers != null ? phoneNumbers.get(0) : null, PHONE_NUMBER, "");
    }

    @Override
    public boolean hasPreferredContactChannelPhoneNumber() {
        final String hasPhoneNumber = getPreferredContactChannelPhoneNumber();
        return hasPhoneNumber != null && !hasPhoneNumber.isEmpty();
    }

    @Override
    public WeProfileUserProfile clone() {

        // The four JSON sections are deep-copied, so edits on the clone leave this profile
        // untouched, while the integrity result is shared by reference. Each section must be
        // non-null, or deepCopy throws NullPointerException.
        WeProfileUserProfile clone = new WeProfileUserProfile();
        clone.personalData = personalData.deepCopy();
        clone.vehicleUserManagementData = vehicleUserManagementData.deepCopy();
        clone.accountIntegrityCheckResult = accountIntegrityCheckResult;
        clone.identityData = identityData.deepCopy();
        clone.mbbStatusData = mbbStatusData.deepCopy();
        clone.profileId = profileId;
        clone.profileVersion = profileVersion;
        return clone;
    }

    private String getCarDataNodeFor(final String vin, final String fieldName) {
        final ObjectNode relationNode = getCarDataForVin(vin);

        if (relationNode == null) {
            return null;
        }

        // Non-text values give null. For example, a dealerId stored as the number 42 yields null,
        // so isPreferredServicePartnerSet reports false.
        if (relationNode.has(fieldName)) {
            final JsonNode node = relationNode.get(fieldName);
            if (node.isTextual()) {
                return node.asText();
            }
        }

        return null;
    }
}
