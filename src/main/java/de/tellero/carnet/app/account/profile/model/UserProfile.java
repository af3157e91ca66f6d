/*
 * Defines the abstract profile that each concrete profile kind implements: personal data, contact
 * channel, marketing and terms consent, per-vehicle aliases and preferred service partners, and
 * error flags. A few concrete methods derive their answers from the abstract ones: completeness is
 * the inverse of isIncomplete, and the display name falls back to the email. Protected helpers
 * read and write string or boolean fields on Jackson JsonNode trees. Subclasses that keep their
 * data as a JSON tree can share one null-tolerant read path and one type-checked write path.
 */
package de.tellero.carnet.app.account.profile.model;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.tellero.carnet.app.account.login.profile.VWProfileChoiceLists;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringUtils;

import java.util.Map;

import org.joda.time.LocalDate;

import de.tellero.carnet.app.backend.model.ModelBase;

public abstract class UserProfile extends ModelBase {

    public abstract String getProfileId();

    public abstract LocalDate getBirthday();

    public abstract void setBirthday(LocalDate birthdate);

    public abstract boolean isBirthdaySet();

    public abstract VWProfileChoiceLists.Salutation getSalutation();

    public abstract void setSalutation(VWProfileChoiceLists.Salutation salutationValue);

    public abstract String getFirstName();

    public abstract boolean isIncomplete();

    public abstract void setFirstName(String firstName);

    public abstract boolean hasLanguage();

    public abstract VWProfileChoiceLists.Language getLanguage();

    public abstract void setLanguage(VWProfileChoiceLists.Language language);

    public abstract String getLastName();

    public abstract void setLastName(String lastName);

    /**
     * @return nickname of the profile
     */
    public abstract String getNickname();

    public abstract void setNickname(String nickname);

    public abstract String getEmail();

    public abstract VWProfileChoiceLists.Country getCountry();

    public abstract void setCountry(VWProfileChoiceLists.Country country);

    public abstract boolean isPhonePreferredContactChannel();

    /**
     * True when the profile holds no preferred contact channel. Profile kinds that store no channel
     * keep this answer (false); the one that stores it overrides it.
     */
    public boolean isContactChannelMissing() {
        return false;
    }

    public abstract Map<String, String> getVehicleList();

    public abstract String getCustomVehicleAliasForVin(String vin);

    public abstract boolean hasVehicleMetadataForVin(String vin);

    public abstract boolean hasPreferredContactChannelPhoneNumber();

    public abstract boolean hasMbbUserId();

    public abstract void setPhoneAsPreferredContactChannel();

    public abstract void setEMailAsPreferredContactChannel();

    public abstract boolean isETagErrorSet();

    /**
     * Gets preferred contact channel phone number
     */
    public abstract String getPreferredContactChannelPhoneNumber();

    public abstract String getMBBUserId();

    public abstract MarketingPermissionConsent getMarketingPermissionConsent();

    public abstract void updateMarketingPermissionConsent(
            MarketingPermissionConsent consentMail);

    public abstract void updateCarAliasForVin(String vin, String alias);

    /**
     * @return terms of service information saved in user profile
     */
    public abstract TermsOfService getTermsOfService();

    /**
     * Accepts the terms of service
     */
    public abstract void acceptTermsOfService();

    public abstract String getPreferredServicePartnerId(String vin);

    public abstract String getPreferredServicePartnerBrand(String vin);

    public abstract String getPreferredServicePartnerCountryCode(String vin);

    public abstract boolean isPreferredServicePartnerSet(String vin);

    public abstract void setPreferredServicePartner(String vin, String partnerId, String countryCode, String brand);

    public abstract void removePreferredServicePartner(String vin);

    public abstract void deactivateVehicle(VehicleMetadata vehicleMetadata);

    /**
     * @return a complete clone of current UserProfile
     */
    @Override
    public abstract UserProfile clone();

    /**
     * Derived only from isIncomplete, so a subclass defines completeness in one place and this
     * method follows it.
     */
    public boolean isComplete() {
        return !isIncomplete();
    }

    /**
     * @return profile nickname or email address if nickname is null or empty
     */
    public String getNicknameOrEMailAsFallback() {
        // The nickname is read once into a local, so the emptiness check and the returned value
        // come from the same call.
        final String nickname = getNickname();
        return StringUtils.notEmpty(nickname) ? nickname : getEmail();
    }

    /**
     * Returns fallback for a null node. Otherwise findPath searches the node and its descendants
     * for the first field named keyFieldName, so a same-named field inside a nested object can
     * also match. asText(fallback) gives fallback when that path is missing or a JSON null, and
     * the field's text otherwise. For example, a missing "firstName" with fallback "unknown"
     * returns "unknown".
     */
    protected String getNodeField(final JsonNode node, final String keyFieldName, final String fallback) {
        if (node == null) {
            return fallback;
        }

        return node.findPath(keyFieldName).asText(fallback);
    }

    /**
     * Only an ObjectNode can take fields. For arrays or value nodes the write is dropped with a
     * warning, and the caller gets no other signal. The node must not be null, because isObject is
     * called on it directly.
     */
    protected void setNodeField(final JsonNode node, final String nodeName, final String value) {
        if (node.isObject()) {
            ((ObjectNode) node).put(nodeName, value);
        } else {
            L.w("Can not set field '%s' on node - no object node. Current type: %s", nodeName, node.getNodeType());
        }
    }

    /**
     * Boolean counterpart of the string setter, with the same object-node check and warning path.
     */
    protected void setNodeField(final JsonNode node, final String nodeName, final boolean value) {
        if (node.isObject()) {
            ((ObjectNode) node).put(nodeName, value);
        } else {
            L.w("Can not set field '%s' on node - no object node. Current type: %s", nodeName, node.getNodeType());
        }
    }
}
