/*
 * Holds one stored destination or place: a geo position string, POI identifiers, and address parts
 * as LocationElement values, each carrying a name, phoneme and element IDs. Instances come from
 * the LocationBuilder, from a search GeoModel via fromGeoModel, or from a tour Waypoint via
 * fromWaypoint. The two factories fill address parts through the private setters, then derive a
 * LocationType from which parts are present, using EU or non-EU rules chosen by Variant.isEu().
 * toAddress maps the parts back to a search Address, and clone copies the lists and elements.
 * Equality and hashing compare the storage proto that OutboundStorageProtoConverter builds.
 */
package de.tellero.carnet.app.account.storage.model.app;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.android.m4b.maps.model.LatLng;
import com.google.common.base.MoreObjects;

import de.tellero.carnet.app.ModApp_;
import de.tellero.carnet.app.account.storage.model.converter.LatLngConverter;
import de.tellero.carnet.app.account.storage.model.converter.OutboundStorageProtoConverter;
import de.tellero.carnet.app.account.storage.model.proto.GeoPositionString;
import de.tellero.carnet.app.main.geocoder.model.GoogleAddress;
import de.tellero.carnet.app.main.search.model.Address;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.IAddress;
import de.tellero.carnet.app.main.search.model.PreferredServicePartnerGeoModel;
import de.tellero.carnet.app.utils.Variant;
import de.tellero.carnet.app.vehicle.poi.model.DestinationAddress;
import de.tellero.carnet.app.vehicle.tourimport.model.Waypoint;

import java.util.ArrayList;
import java.util.List;

public final class Location {

    /**
     * Set to EXTERNAL by both factories; otherwise it is whatever the builder was given.
     */
    public Source source;

    /**
     * Kept as a proto string. setPosition writes it as "latitude;longitude;0", and toAddress turns
     * it back into a LatLng through LatLngConverter.
     */
    public GeoPositionString position;
    // Google place id or service partner id
    public String poiId;
    public Locus locus;

    /**
     * Derived by the factories from the address parts present; GEOPOSITION is the fallback when no
     * stronger type qualifies.
     */
    public LocationType type;

    public LocationElement chome;
    public LocationElement prefecture;
    public LocationElement ward;
    public LocationElement place;
    /**
     * Package-private, unlike the other address parts, so code outside this package reaches it
     * only through the builder.
     */
    LocationElement stateAbbreviation;
    public LocationElement suburb;
    public LocationElement zipcode;
    public String countryCode;
    public LocationElement street;
    public LocationElement houseNumber;
    public LocationElement city;
    public LocationElement country;
    public LocationElement state;
    public List<String> categoryIDs;
    public List<String> brandIDs;
    public String languageCode;
    public LocationElement provinceMetro;
    public String mapcode;
    public List<GeoPositionString> entryPointPositions;
    public String domainID;
    public LocationElement village;
    public LocationElement town;
    /**
     * Filled by fillAddress from the address's formatted string.
     */
    public String fullAddress;
    public LocationElement poiName;
    public String phone;
    public LocationElement intersection;
    /**
     * fromGeoModel sets "google", and replaces it with "servicePartner" for service partner
     * addresses.
     */
    public String provider;
    /**
     * Holds either the protoValue of a matched CountryAbbrevation or, when no match is found, the
     * raw code from the address. The EU address check accepts any non-empty value here alongside a
     * city.
     */
    public String countryAbbreviation;
    public boolean isVolatileChargingStation;

    public DestinationType destinationType;

    public String website;

    /**
     * Package-private, so code outside this package gets instances through builder(), fromWaypoint
     * or clone.
     */
    Location() {}

    /**
     * Returns the element's name, or null when no POI name element exists.
     */
    public String getPoiName() {
        return poiName != null ? poiName.name : null;
    }

    /**
     * Null removes the element. Otherwise an existing element is renamed in place, keeping its
     * phoneme and element IDs and changing any other holder of the same instance. A missing
     * element is created with an empty phoneme and an empty ID list. The private setters below
     * follow the same pattern.
     */
    public void setPoiName(String poiName) {
        if (poiName == null) {
            this.poiName = null;
        } else if (this.poiName != null) {
            this.poiName.name = poiName;
        } else {
            this.poiName = new LocationElement(poiName, "", new ArrayList<>());
        }
    }

    private void setCity(String city) {
        if (city == null) {
            this.city = null;
        } else if (this.city != null) {
            this.city.name = city;
        } else {
            this.city = new LocationElement(city, "", new ArrayList<>());
        }
    }

    private void setZipcode(String zipcode) {
        if (zipcode == null) {
            this.zipcode = null;
        } else if (this.zipcode != null) {
            this.zipcode.name = zipcode;
        } else {
            this.zipcode = new LocationElement(zipcode, "", new ArrayList<>());
        }
    }

    private void setStreet(String street) {
        if (street == null) {
            this.street = null;
        } else if (this.street != null) {
            this.street.name = street;
        } else {
            this.street = new LocationElement(street, "", new ArrayList<>());
        }
    }

    private void setHouseNumber(String houseNumber) {
        if (houseNumber == null) {
            this.houseNumber = null;
        } else if (this.houseNumber != null) {
            this.houseNumber.name = houseNumber;
        } else {
            this.houseNumber = new LocationElement(houseNumber, "", new ArrayList<>());
        }
    }

    private void setIntersection(String intersection) {
        if (intersection == null) {
            this.intersection = null;
        } else if (this.intersection != null) {
            this.intersection.name = intersection;
        } else {
            this.intersection = new LocationElement(intersection, "", new ArrayList<>());
        }
    }

    private void setPrefecture(String prefecture) {
        if (prefecture == null) {
            this.prefecture = null;
        } else if (this.prefecture != null) {
            this.prefecture.name = prefecture;
        } else {
            this.prefecture = new LocationElement(prefecture, "", new ArrayList<>());
        }
    }

    private void setWard(String ward) {
        if (ward == null) {
            this.ward = null;
        } else if (this.ward != null) {
            this.ward.name = ward;
        } else {
            this.ward = new LocationElement(ward, "", new ArrayList<>());
        }
    }

    private void setPlace(String place) {
        if (place == null) {
            this.place = null;
        } else if (this.place != null) {
            this.place.name = place;
        } else {
            this.place = new LocationElement(place, "", new ArrayList<>());
        }
    }

    private void setChome(String chome) {
        if (chome == null) {
            this.chome = null;
        } else if (this.chome != null) {
            this.chome.name = chome;
        } else {
            this.chome = new LocationElement(chome, "", new ArrayList<>());
        }
    }

    private void setCountry(String country) {
        if (country == null) {
            this.country = null;
        } else if (this.country != null) {
            this.country.name = country;
        } else {
            this.country = new LocationElement(country, "", new ArrayList<>());
        }
    }

    /**
     * A null position clears the field rather than leaving the old value. Otherwise the doubles
     * are written with String.valueOf and a fixed third value of 0; for example, LatLng(48.1,
     * 11.5) becomes "48.1;11.5;0".
     */
    public void setPosition(LatLng pos) {
        String latitude = null;
        String longitude = null;

        if (pos != null) {
            latitude = String.valueOf(pos.latitude);
            longitude = String.valueOf(pos.longitude);
        }

        GeoPositionString geoPositionString = null;

        if (latitude != null && longitude != null) {
            geoPositionString = GeoPositionString.newBuilder()
                    .setGeoPosition(latitude + ";" + longitude + ";0")
                    .build();
        }

        position = geoPositionString;
    }

    /**
     * Returns a copy whose lists are new ArrayLists and whose address elements and locus are
     * cloned, so changing a copy's element names or ID lists leaves the original unchanged. The
     * position and the GeoPositionString list entries are shared.
     */
    @Override
    public Location clone() {
        Location ret;

        try {
            ret = (Location) super.clone();
        } catch (CloneNotSupportedException e) {
            ret = new Location();
            ret.source = source;
            ret.position = position;
            ret.countryCode = countryCode;
            ret.mapcode = mapcode;
            ret.phone = phone;
            ret.fullAddress = fullAddress;
            ret.poiId = poiId;
            ret.languageCode = languageCode;
            ret.domainID = domainID;
            ret.provider = provider;
            ret.isVolatileChargingStation = isVolatileChargingStation;
            ret.type = type;
            ret.destinationType = destinationType;
            ret.website = website;
            ret.countryAbbreviation = countryAbbreviation;
        }

        // Copied into new lists so that adding or removing IDs on the clone does not touch the
        // original; the entries themselves are shared.
        if (categoryIDs != null) {
            ret.categoryIDs = new ArrayList<>(categoryIDs);
        }
        if (brandIDs != null) {
            ret.brandIDs = new ArrayList<>(brandIDs);
        }
        if (entryPointPositions != null) {
            ret.entryPointPositions = new ArrayList<>(entryPointPositions);
        }

        // Each element is cloned only when present, so null parts stay null in the copy.
        if (country != null) {
            ret.country = country.clone();
        }
        if (state != null) {
            ret.state = state.clone();
        }
        if (stateAbbreviation != null) {
            ret.stateAbbreviation = stateAbbreviation.clone();
        }
        if (city != null) {
            ret.city = city.clone();
        }
        if (suburb != null) {
            ret.suburb = suburb.clone();
        }
        if (zipcode != null) {
            ret.zipcode = zipcode.clone();
        }
        if (street != null) {
            ret.street = street.clone();
        }
        if (houseNumber != null) {
            ret.houseNumber = houseNumber.clone();
        }
        if (intersection != null) {
            ret.intersection = intersection.clone();
        }
        if (prefecture != null) {
            ret.prefecture = prefecture.clone();
        }
        if (provinceMetro != null) {
            ret.provinceMetro = provinceMetro.clone();
        }
        if (ward != null) {
            ret.ward = ward.clone();
        }
        if (place != null) {
            ret.place = place.clone();
        }
        if (chome != null) {
            ret.chome = chome.clone();
        }
        if (town != null) {
            ret.town = town.clone();
        }
        if (village != null) {
            ret.village = village.clone();
        }
        if (poiName != null) {
            ret.poiName = poiName.clone();
        }
        if (locus != null) {
            ret.locus = locus.clone();
        }

        return ret;
    }

    /**
     * Each call returns a fresh builder with every field null or false.
     */
    public static LocationBuilder builder() {
        return new LocationBuilder();
    }

    /**
     * Builds a location from a search result. It starts as an external GEOPOSITION from "google"
     * at the model's LatLng. Service partner models get a POI name, falling back to a default
     * string resource when the name is null or empty, and they also get their partner id. When the
     * model has an address, the parts are filled first and the type is then recomputed from them,
     * so the initial GEOPOSITION remains only for models without an address or when no rule
     * matches.
     */
    static Location fromGeoModel(GeoModel geoModel) {
        Location location = new Location();

        location.setPosition(geoModel.getAddress().getLatLng());
        location.source = Source.EXTERNAL;
        location.provider = "google";
        location.type = LocationType.GEOPOSITION;

        if (geoModel.hasPhoneNumber()) {
            location.phone = geoModel.getPhoneNumber();
        }

        if (geoModel.getType().isServicePartnerType()) {
            if (geoModel.getName() != null && !geoModel.getName().isEmpty()) {
                location.setPoiName(geoModel.getName());
            } else {
                location.setPoiName(ModApp_.getInstance().getString(R.string.PSP_Name_Default));
            }
            // Service partner types are read as PreferredServicePartnerGeoModel to obtain their
            // partner id.
            location.poiId = ((PreferredServicePartnerGeoModel) geoModel).getKvpsid();
        }

        if (geoModel.hasAddress()) {
            // Must run before the type is derived, since the type rules read the city, street and
            // other parts it writes.
            fillAddress(geoModel, location);
            switch (geoModel.getAddress().getAddressType()) {
                case PSP_ADDRESS:
                    location.provider = "servicePartner";
                    // Service partner addresses carry a three-letter country code. It is mapped to
                    // the proto value when CountryAbbrevation knows it, and kept raw otherwise.
                    String threeLetterCountryCode = geoModel.getAddress().getCountryAbbrevation();
                    if (threeLetterCountryCode != null) {
                        CountryAbbrevation countryAbbrevation = CountryAbbrevation.fromThreeLetterCode(threeLetterCountryCode);
                        if (countryAbbrevation != null) {
                            location.countryAbbreviation = countryAbbrevation.protoValue;
                        } else {
                            location.countryAbbreviation = threeLetterCountryCode;
                        }

                    }
                    break;
                // Static addresses add nothing here; their type comes from the address parts
                // alone.
                case STATIC_ADDRESS:
                    break;
                case GOOGLE_ADDRESS:
                    // Google results replace any partner id with the place id.
                    location.poiId = geoModel.getAddress().getPlaceId();
                    // Google addresses carry a two-letter code, which is mapped or kept raw in the
                    // same way as the partner case.
                    String twoLetterCountryCode = geoModel.getAddress().getCountryAbbrevation();
                    if (twoLetterCountryCode != null) {
                        CountryAbbrevation countryAbbrevation = CountryAbbrevation.fromTwoLetterCode(twoLetterCountryCode);
                        if (countryAbbrevation != null) {
                            location.countryAbbreviation = countryAbbrevation.protoValue;
                        } else {
                            location.countryAbbreviation = twoLetterCountryCode;
                        }

                    }

                    // Evaluated after countryAbbreviation is set, because the EU address check can
                    // use it; only a POI result receives the model's name.
                    if (getLocationTypeForLocation(location, geoModel) == LocationType.POI) {
                        location.setPoiName(geoModel.getName());
                    }
                    break;
                default:
                    break;
            }

            // Recomputed for every address type; for PSP_ADDRESS the result is always POI.
            location.type = getLocationTypeForLocation(location, geoModel);
        }

        return location;
    }

    /**
     * Chooses the type from the kind of address. Partner addresses are always POI. Static
     * addresses become ADDRESS, else CITYCENTER, else GEOPOSITION, by the mandatory-value checks.
     * Google addresses first map their place types through fromGoogleTypes, then confirm that hint
     * against the parts present, dropping to GEOPOSITION when the parts are missing. Any other
     * kind of address stays GEOPOSITION.
     */
    private static LocationType getLocationTypeForLocation(Location location, GeoModel sourceModel) {
        LocationType retVal = LocationType.GEOPOSITION;

        switch (sourceModel.getAddress().getAddressType()) {
            case PSP_ADDRESS:
                retVal = LocationType.POI;
                break;
            case STATIC_ADDRESS:
                if (hasMandatoryValuesForTypeAddressOrIntersection(location)) {
                    retVal = LocationType.ADDRESS;
                } else if (hasMandatoryValuesForTypeCityCenter(location)) {
                    retVal = LocationType.CITYCENTER;
                } else {
                    retVal = LocationType.GEOPOSITION;
                }
                break;
            case GOOGLE_ADDRESS:
                GoogleAddress googleAddress = (GoogleAddress) sourceModel.getAddress();
                LocationType locationType = LocationType.fromGoogleTypes(googleAddress.getPlaceTypes());
                if (locationType != null) {
                    switch (locationType) {
                        case POI:
                            // A POI hint needs a non-empty name that differs from the stopover
                            // title string. For example, a place typed point_of_interest but named
                            // with the stopover title, in the EU with a city and street, becomes
                            // ADDRESS instead.
                            if (sourceModel.getName() != null
                                    && !sourceModel.getName().isEmpty()
                                    && !ModApp_.getInstance().getString(R.string.Splitview_Title_Stopover).equals(sourceModel.getName())) {
                                retVal = LocationType.POI;
                            } else if (hasMandatoryValuesForTypeAddressOrIntersection(location)) {
                                retVal = LocationType.ADDRESS;
                            } else {
                                retVal = LocationType.GEOPOSITION;
                            }
                            break;
                        case INTERSECTION:
                            if (hasMandatoryValuesForTypeAddressOrIntersection(location)) {
                                retVal = LocationType.INTERSECTION;
                            } else {
                                retVal = LocationType.GEOPOSITION;
                            }
                            break;
                        case CITYCENTER:
                            if (hasMandatoryValuesForTypeCityCenter(location)) {
                                retVal = LocationType.CITYCENTER;
                            } else {
                                retVal = LocationType.GEOPOSITION;
                            }
                            break;
                        default:
                            retVal = LocationType.GEOPOSITION;
                            break;
                    }
                } else {
                    // No recognised place type: the location is ADDRESS if its parts allow it and
                    // GEOPOSITION otherwise; CITYCENTER is not tried on this path.
                    if (hasMandatoryValuesForTypeAddressOrIntersection(location)) {
                        retVal = LocationType.ADDRESS;
                    } else {
                        retVal = LocationType.GEOPOSITION;
                    }
                }
                break;
            default:
                break;
        }
        return retVal;
    }

    /**
     * The EU rule requires a city plus either a street or a non-empty country abbreviation. For
     * example, a city with no street but with an abbreviation set passes, while a street without a
     * city fails. Elsewhere any one of prefecture, city or chome is enough, or a ward together
     * with a place.
     */
    private static boolean hasMandatoryValuesForTypeAddressOrIntersection(Location location) {
        if (Variant.isEu()) {
            return (hasValue(location.city) && hasValue(location.street))
                    || (hasValue(location.city) && location.countryAbbreviation != null
                    && !location.countryAbbreviation.isEmpty());
        } else {
            return hasValue(location.prefecture)
                    || hasValue(location.city)
                    || hasValue(location.chome)
                    || (hasValue(location.ward) && hasValue(location.place));
        }
    }

    /**
     * The EU rule accepts a city or a zipcode alone; elsewhere a prefecture, city or ward is
     * enough. In the EU branch, any location that passes the address check also passes this one,
     * because both involve the city.
     */
    private static boolean hasMandatoryValuesForTypeCityCenter(Location location) {
        if (Variant.isEu()) {
            return hasValue(location.city) || hasValue(location.zipcode);
        } else {
            return hasValue(location.prefecture)
                    || hasValue(location.city)
                    || hasValue(location.ward);
        }
    }

    /**
     * Copies the formatted address, city and country, then the parts specific to the variant. Null
     * values from the address clear the matching element, and existing elements are renamed in
     * place, so calling this on an already filled location overwrites those parts. Parts belonging
     * to the other variant are left as they were.
     */
    public static void fillAddress(GeoModel geoModel, Location location) {
        IAddress address = geoModel.getAddress();

        location.fullAddress = address.getFormattedAddress();

        location.setCity(address.getCity());
        location.setCountry(address.getCountry());

        if (Variant.isEu()) {
            location.setZipcode(address.getZipCode());
            location.setStreet(address.getStreet());
            location.setHouseNumber(address.getStreetNumber());
            location.setIntersection(address.getIntersection());
        } else {
            // Non-EU house numbers come from the premise number, not the street number.
            location.setHouseNumber(address.getStreetNumberPremise());
            location.setPrefecture(address.getPrefecture());
            location.setWard(address.getWard());
            location.setPlace(address.getPlace());
            location.setChome(address.getChome());
        }
    }

    /**
     * Each element contributes only its name, so phonemes and element IDs are lost. Absent
     * elements yield null, and the state element goes out as the region. Phone, POI name and type
     * are not carried over.
     */
    public Address toAddress() {
        Address.AddressBuilder addressBuilder = Address.newBuilder()
                .withFormattedAddress(fullAddress)
                .withLatlng(LatLngConverter.convertGeoPositionStringToLatLng(position))
                .withPlaceId(poiId)
                .withStreet(safeGetName(street))
                .withCity(safeGetName(city))
                .withCountry(safeGetName(country))
                .withZipCode(safeGetName(zipcode))
                .withStreet(safeGetName(street))
                .withStreetNumber(safeGetName(houseNumber))
                .withIntersection(safeGetName(intersection))
                .withPrefecture(safeGetName(prefecture))
                .withWard(safeGetName(ward))
                .withPlace(safeGetName(place))
                .withChome(safeGetName(chome))
                .withRegion(safeGetName(state));


        return addressBuilder.build();
    }

    /**
     * Builds an external location from an imported tour waypoint; missing coordinates leave the
     * position null. Only non-null address parts are written. Country abbreviation and the non-EU
     * parts are never set here, so an EU waypoint needs both a city and a street for ADDRESS. For
     * example, a city alone or a zipcode alone yields CITYCENTER, and a street without a city
     * stays GEOPOSITION.
     */
    public static Location fromWaypoint(Waypoint waypoint) {
        Location location = new Location();

        //Set default type
        location.type = LocationType.GEOPOSITION;
        location.source = Source.EXTERNAL;

        if (waypoint.geoCoordinate != null) {
            location.setPosition(waypoint.geoCoordinate.toLatLng());
        }

        // Without an address, the default GEOPOSITION type is kept.
        if (waypoint.address != null) {
            DestinationAddress address = waypoint.address;
            if (address.getCity() != null) {
                location.setCity(address.getCity());
            }
            if (address.getCountry() != null) {
                location.setCountry(address.getCountry());
            }
            if (address.getRegion() != null) {
                // State has no private setter, so the same null, rename or create pattern is
                // written inline.
                String region = address.getRegion();
                if (region == null) {
                    location.state = null;
                } else if (location.state != null) {
                    location.state.name = region;
                } else {
                    location.state = new LocationElement(region, "", new ArrayList<>());
                }
            }
            if (address.getZipCode() != null) {
                location.setZipcode(address.getZipCode());
            }
            if (address.getStreet() != null) {
                location.setStreet(address.getStreet());
            }

            if (hasMandatoryValuesForTypeAddressOrIntersection(location)) {
                location.type = LocationType.ADDRESS;
            } else if (hasMandatoryValuesForTypeCityCenter(location)) {
                location.type = LocationType.CITYCENTER;
            }
        }

        return location;
    }

    /**
     * A part counts only when the element exists and its name is non-empty; a name made only of
     * whitespace still counts.
     */
    private static boolean hasValue(LocationElement locationElement) {
        return locationElement != null && locationElement.name != null && !locationElement.name.isEmpty();
    }

    /**
     * Built with Guava's toStringHelper; the element fields print through
     * LocationElement.toString.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("source", source).add("poiName", poiName)
                .add("position", position).add("countryCode", countryCode)
                .add("stateAbbreviation", stateAbbreviation).add("city", city).add("suburb", suburb)
                .add("zipcode", zipcode).add("street", street).add("houseNumber", houseNumber)
                .add("intersection", intersection).add("prefecture", prefecture)
                .add("provinceMetro", provinceMetro).add("ward", ward).add("place", place)
                .add("chome", chome).add("town", town).add("village", village)
                .add("mapcode", mapcode).add("phone", phone).add("country", country)
                .add("state", state).add("entryPointPositions", entryPointPositions)
                .add("fullAddress", fullAddress).add("poiId", poiId).add("categoryIDs", categoryIDs)
                .add("brandIDs", brandIDs).add("languageCode", languageCode).add("domainID", domainID)
                .add("provider", provider).add("isVolatileChargingStation", isVolatileChargingStation)
                .add("type", type).add("destinationType", destinationType).add("Locus", locus)
                .add("website", website).add("countryAbbreviation", countryAbbreviation).toString();
    }

    // Two locations are equal when their storage proto representations are equal
    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (!(other instanceof Location)) {
            return false;
        }
        Location location = (Location) other;
        return OutboundStorageProtoConverter.convertLocation(this)
                .equals(OutboundStorageProtoConverter.convertLocation(location));
    }

    /**
     * Hashes the same converted proto that equals compares, so equal locations get equal hashes;
     * each call runs the conversion again.
     */
    @Override
    public int hashCode() {
        return OutboundStorageProtoConverter.convertLocation(this).hashCode();
    }

    /**
     * Null-safe read of an element's name, used by toAddress.
     */
    private static String safeGetName(LocationElement locationElement) {
        return locationElement != null ? locationElement.name : null;
    }

    /**
     * Its public fields are set directly, and build() copies them by reference into a new
     * Location. Lists and elements are not copied, so two locations built from one builder share
     * those instances, and renaming an element through setPoiName on one changes the other.
     */
    public static final class LocationBuilder {
        public List<String> brandIDs;
        public List<String> categoryIDs;
        public LocationElement chome;
        public LocationElement city;
        public LocationElement country;
        public String countryAbbreviation;
        public String countryCode;
        public DestinationType destinationType;
        public String domainID;
        public List<GeoPositionString> entryPointPositions;
        public String fullAddress;
        public LocationElement houseNumber;
        public LocationElement intersection;
        public boolean isVolatileChargingStation;
        public String languageCode;
        public Locus locus;
        public String mapcode;
        public String phone;
        public LocationElement place;
        public String poiId;
        public LocationElement poiName;
        public GeoPositionString position;
        public LocationElement prefecture;
        public String provider;
        public LocationElement provinceMetro;
        public Source source;
        public LocationElement state;
        public LocationElement stateAbbreviation;
        public LocationElement street;
        public LocationElement suburb;
        public LocationElement town;
        public LocationType type;
        public LocationElement village;
        public LocationElement ward;
        public String website;
        public LocationElement zipcode;

        /**
         * Private, so builders come only from Location.builder().
         */
        private LocationBuilder() {}

        public Location build() {
            Location location = new Location();
            location.source = source;
            location.poiName = poiName;
            location.position = position;
            location.poiId = poiId;
            location.type = type;
            location.houseNumber = houseNumber;
            location.town = town;
            location.stateAbbreviation = stateAbbreviation;
            location.state = state;
            location.prefecture = prefecture;
            location.suburb = suburb;
            location.countryCode = countryCode;
            location.street = street;
            location.categoryIDs = categoryIDs;
            location.brandIDs = brandIDs;
            location.city = city;
            location.zipcode = zipcode;
            location.provinceMetro = provinceMetro;
            location.mapcode = mapcode;
            location.entryPointPositions = entryPointPositions;
            location.ward = ward;
            location.place = place;
            location.phone = phone;
            location.provider = provider;
            location.fullAddress = fullAddress;
            location.country = country;
            location.isVolatileChargingStation = isVolatileChargingStation;
            location.domainID = domainID;
            location.village = village;
            location.intersection = intersection;
            location.languageCode = languageCode;
            location.chome = chome;
            location.destinationType = destinationType;
            location.locus = locus;
            location.website = website;
            location.countryAbbreviation = countryAbbreviation;
            return location;
        }
    }
}
