/*
 * Acts as a user profile whose answers are fixed. Most getters return constants or null, the flags
 * describe a complete profile with accepted terms, and every setter, update or deactivate method
 * ignores its input. The only state is the email passed to the constructor and the map returned as
 * the vehicle list. clone copies both, so the copy's map can change without touching the source.
 */
package de.tellero.carnet.app.demo;

import com.google.common.collect.Maps;

import de.tellero.carnet.app.account.login.profile.VWProfileChoiceLists;
import de.tellero.carnet.app.account.profile.model.MarketingPermissionConsent;
import de.tellero.carnet.app.account.profile.model.TermsOfService;
import de.tellero.carnet.app.account.profile.model.UserProfile;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

final class DemoUserProfile extends UserProfile {

	/**
	 * Set by the one-argument constructor or by copy. The no-argument constructor leaves it null.
	 */
	private String email;
	/**
	 * getVehicleList returns this map itself, so a caller that changes it changes this profile.
	 * The one-argument constructor starts it empty.
	 */
	Map<String, String> vinByCarAliasMap;

	@Override
	public final UserProfile clone() {
		return copy();
	}

	DemoUserProfile(String email) {
		this.email = email;
		vinByCarAliasMap = new HashMap<>();
	}

	/**
	 * Used by copy, which assigns both fields right after construction.
	 */
	DemoUserProfile() {
	}

	@Override
	public final void acceptTermsOfService() {
	}

	@Override
	public final void deactivateVehicle(VehicleMetadata vehicleMetadata) {
	}

	@Override
	public final String getCustomVehicleAliasForVin(String vin) {
		// Returns null for every VIN, including VINs present in the vehicle map.
		return null;
	}

	@Override
	public final String getEmail() {
		return this.email;
	}

	@Override
	public final String getFirstName() {
		return "Tim";
	}

	@Override
	public final VWProfileChoiceLists.Language getLanguage() {
		return VWProfileChoiceLists.Language.de_DE;
	}

	@Override
	public final String getLastName() {
		return "Taylor";
	}

	@Override
	public final String getMBBUserId() {
		return null;
	}

	@Override
	public final MarketingPermissionConsent getMarketingPermissionConsent() {
		return null;
	}

	@Override
	public final String getNickname() {
		return null;
	}

	@Override
	public final String getPreferredContactChannelPhoneNumber() {
		return null;
	}

	@Override
	public final String getPreferredServicePartnerBrand(String vin) {
		return null;
	}

	@Override
	public final String getPreferredServicePartnerCountryCode(String vin) {
		return null;
	}

	@Override
	public final String getPreferredServicePartnerId(String vin) {
		return null;
	}

	@Override
	public final String getProfileId() {
		return "demo-id";
	}

	@Override
	public final TermsOfService getTermsOfService() {
		// Builds a new object on each call, marked as accepted. The consent date is the current
		// day in the default time zone, written as two-digit day, two-digit month and four-digit
		// year separated by dots.
		TermsOfService tos = new TermsOfService();
		tos.termsOfServiceAccepted = true;
		tos.dateOfConsent = DateTime.now().toString("dd.MM.yyyy");
		return tos;
	}

	@Override
	public final Map<String, String> getVehicleList() {
		return this.vinByCarAliasMap;
	}

	@Override
	public final boolean hasLanguage() {
		return true;
	}

	@Override
	public final boolean hasMbbUserId() {
		return false;
	}

	@Override
	public final boolean hasPreferredContactChannelPhoneNumber() {
		return false;
	}

	@Override
	public final boolean hasVehicleMetadataForVin(String vin) {
		// Returns true for any argument, even null, without consulting the vehicle map.
		return true;
	}

	@Override
	public final boolean isBirthdaySet() {
		return true;
	}

	@Override
	public final boolean isETagErrorSet() {
		return false;
	}

	@Override
	public final boolean isIncomplete() {
		return false;
	}

	@Override
	public final boolean isPhonePreferredContactChannel() {
		return false;
	}

	@Override
	public final boolean isPreferredServicePartnerSet(String vin) {
		return false;
	}

	@Override
	public final void removePreferredServicePartner(String vin) {
	}

	@Override
	public final void setBirthday(LocalDate birthday) {
	}

	@Override
	public final void setCountry(VWProfileChoiceLists.Country country) {
	}

	@Override
	public final void setEMailAsPreferredContactChannel() {
	}

	@Override
	public final void setFirstName(String firstName) {
	}

	@Override
	public final void setLanguage(VWProfileChoiceLists.Language language) {
	}

	@Override
	public final void setLastName(String lastName) {
	}

	@Override
	public final void setNickname(String nickName) {
	}

	@Override
	public final void setPhoneAsPreferredContactChannel() {
	}

	@Override
	public final void setPreferredServicePartner(String vin,
			String locationBasedServicePartnerCountryCode,
			String locationBasedServicePartnerBrand,
			String locationBasedServicePartnerId) {
	}

	@Override
	public final void setSalutation(VWProfileChoiceLists.Salutation salutation) {
	}

	@Override
	public final VWProfileChoiceLists.Country getCountry() {
		return VWProfileChoiceLists.Country.GERMANY;
	}

	@Override
	public final LocalDate getBirthday() {
		// Parses the ISO date string into a new LocalDate on every call, which matches
		// isBirthdaySet always returning true.
		return new LocalDate("1954-10-09");
	}

	@Override
	public final VWProfileChoiceLists.Salutation getSalutation() {
		return VWProfileChoiceLists.Salutation.MR;
	}

	@Override
	public final void updateCarAliasForVin(String newCarAlias, String vin) {
	}

	@Override
	public final void updateMarketingPermissionConsent(MarketingPermissionConsent marketingPermissionConsent) {
	}

	/**
	 * Copies the email reference and builds a new HashMap from the current entries. Guava's
	 * Maps.newHashMap(Map) needs a non-null map, so this expects vinByCarAliasMap to have been
	 * assigned.
	 */
	private DemoUserProfile copy() {
		DemoUserProfile copy = new DemoUserProfile();
		copy.email = this.email;
		copy.vinByCarAliasMap = Maps.newHashMap(this.vinByCarAliasMap);
		return copy;
	}
}
