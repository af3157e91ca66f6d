/*
 * Read-only view of a full location record: lists of category and brand IDs, entry-point
 * positions, an optional main position, address parts from country down to house number and
 * zipcode, enum-typed type, source and destination kind, and plain text fields such as full
 * address, poi ID, provider, website and phone. Each address part is an optional
 * LocationElementObject, so it carries a name, element IDs and a phoneme. Each String field also
 * has a Bytes getter that returns its UTF-8 encoding.
 */
package de.tellero.carnet.app.account.storage.model.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface LocationObjectOrBuilder extends MessageOrBuilder {

    List<String>
    getCategoryIDsList();

    int getCategoryIDsCount();

    String getCategoryIDs(int index);

    ByteString
    getCategoryIDsBytes(int index);

    List<String>
    getBrandIDsList();

    int getBrandIDsCount();

    String getBrandIDs(int index);

    ByteString
    getBrandIDsBytes(int index);

    /**
     * Entry-point positions form a repeated list separate from the single optional main position
     * returned by getPosition.
     */
    List<GeoPositionString>
    getEntryPointPositionsList();

    GeoPositionString getEntryPointPositions(int index);

    int getEntryPointPositionsCount();

    List<? extends GeoPositionStringOrBuilder>
    getEntryPointPositionsOrBuilderList();

    GeoPositionStringOrBuilder getEntryPointPositionsOrBuilder(
            int index);

    boolean hasPosition();

    GeoPositionString getPosition();

    GeoPositionStringOrBuilder getPositionOrBuilder();

    /**
     * Like every has/get/getOrBuilder triple here, hasPoiName reports presence, while getPoiName
     * still returns a default instance when the field is not set.
     */
    boolean hasPoiName();

    LocationElementObject getPoiName();

    LocationElementObjectOrBuilder getPoiNameOrBuilder();

    String getMapcode();

    ByteString
    getMapcodeBytes();

    String getFullAddress();

    ByteString
    getFullAddressBytes();

    /**
     * getTypeValue returns the raw wire number, so it keeps values that getType cannot map to a
     * LocationType constant.
     */
    int getTypeValue();

    LocationObject.LocationType getType();

    boolean hasCountry();

    LocationElementObject getCountry();

    LocationElementObjectOrBuilder getCountryOrBuilder();

    boolean hasState();

    LocationElementObject getState();

    LocationElementObjectOrBuilder getStateOrBuilder();

    boolean hasStateAbbreviation();

    LocationElementObject getStateAbbreviation();

    LocationElementObjectOrBuilder getStateAbbreviationOrBuilder();

    boolean hasPrefecture();

    LocationElementObject getPrefecture();

    LocationElementObjectOrBuilder getPrefectureOrBuilder();

    boolean hasProvinceMetro();

    LocationElementObject getProvinceMetro();

    LocationElementObjectOrBuilder getProvinceMetroOrBuilder();

    boolean hasCity();

    LocationElementObject getCity();

    LocationElementObjectOrBuilder getCityOrBuilder();

    boolean hasTown();

    LocationElementObject getTown();

    LocationElementObjectOrBuilder getTownOrBuilder();

    boolean hasSuburb();

    LocationElementObject getSuburb();

    LocationElementObjectOrBuilder getSuburbOrBuilder();

    boolean hasWard();

    LocationElementObject getWard();

    LocationElementObjectOrBuilder getWardOrBuilder();

    boolean hasVillage();

    LocationElementObject getVillage();

    LocationElementObjectOrBuilder getVillageOrBuilder();

    boolean hasPlace();

    LocationElementObject getPlace();

    LocationElementObjectOrBuilder getPlaceOrBuilder();

    /**
     * An intersection is stored as one more LocationElementObject, so it has the same name,
     * element ID and phoneme fields as the other address parts.
     */
    boolean hasIntersection();

    LocationElementObject getIntersection();

    LocationElementObjectOrBuilder getIntersectionOrBuilder();

    boolean hasChome();

    LocationElementObject getChome();

    LocationElementObjectOrBuilder getChomeOrBuilder();

    boolean hasHouseNumber();

    LocationElementObject getHouseNumber();

    LocationElementObjectOrBuilder getHouseNumberOrBuilder();

    boolean hasStreet();

    LocationElementObject getStreet();

    LocationElementObjectOrBuilder getStreetOrBuilder();

    boolean hasZipcode();

    LocationElementObject getZipcode();

    LocationElementObjectOrBuilder getZipcodeOrBuilder();

    String getLanguageCode();

    ByteString
    getLanguageCodeBytes();

    /**
     * Locus is a message nested in LocationObject and follows the same presence pattern as the
     * address parts.
     */
    boolean hasLocus();

    LocationObject.Locus getLocus();

    LocationObject.LocusOrBuilder getLocusOrBuilder();

    String getPoiId();

    ByteString
    getPoiIdBytes();

    String getCountryCode();

    ByteString
    getCountryCodeBytes();

    String getCountryAbbreviation();

    ByteString
    getCountryAbbreviationBytes();

    String getDomainID();

    ByteString
    getDomainIDBytes();

    /**
     * As with type, getSourceValue keeps the raw number while getSource maps it to SourceEnum.
     */
    int getSourceValue();

    LocationObject.SourceEnum getSource();

    String getProvider();

    ByteString
    getProviderBytes();

    String getWebsite();

    ByteString
    getWebsiteBytes();

    String getPhone();

    ByteString
    getPhoneBytes();

    /**
     * getDestinationTypeValue keeps the raw number, while getDestinationType maps it to
     * DestinationType.
     */
    int getDestinationTypeValue();

    LocationObject.DestinationType getDestinationType();

    /**
     * A plain boolean flag with no has-method, so the unset state cannot be told apart from false.
     */
    boolean getIsVolatileChargingStation();
}
