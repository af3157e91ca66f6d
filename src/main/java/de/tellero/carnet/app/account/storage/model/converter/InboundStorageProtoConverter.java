/*
 * Converts protobuf location messages read from storage into the app's Poi, Location,
 * LocationElement and Locus models. A stored entry goes through convertLocationEntryObject, which
 * hands its embedded LocationObject to convertLocationObject; that maps each sub-message through
 * convertLocationElementObject or convertLocus and each enum through a small switch. An unset
 * sub-message comes back from a protobuf getter as the shared default instance, and these
 * converters turn that into null, so absent parts appear as null fields in the app model. All
 * methods are static and share no state.
 */
package de.tellero.carnet.app.account.storage.model.converter;

import de.tellero.carnet.app.account.storage.model.app.DestinationType;
import de.tellero.carnet.app.account.storage.model.app.Location;
import de.tellero.carnet.app.account.storage.model.app.LocationElement;
import de.tellero.carnet.app.account.storage.model.app.LocationType;
import de.tellero.carnet.app.account.storage.model.app.Locus;
import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.account.storage.model.app.Side;
import de.tellero.carnet.app.account.storage.model.app.Source;
import de.tellero.carnet.app.account.storage.model.proto.IntermediateLocationObject;
import de.tellero.carnet.app.account.storage.model.proto.LocationElementObject;
import de.tellero.carnet.app.account.storage.model.proto.LocationEntryObject;
import de.tellero.carnet.app.account.storage.model.proto.LocationObject;

import java.util.ArrayList;
import java.util.List;

public final class InboundStorageProtoConverter {

    /**
     * Keeps one output per input in the same order, so entries that convert to null stay in the
     * list as null elements; a null list throws on iteration.
     */
    public static List<Poi> convertListOfLocationEntryObject(List<LocationEntryObject> locationEntryObjects) {
        final List<Poi> poiList = new ArrayList<>();
        for (LocationEntryObject locationEntryObject : locationEntryObjects) {
            poiList.add(convertLocationEntryObject(locationEntryObject));
        }
        return poiList;
    }

    public static Poi convertLocationEntryObject(LocationEntryObject locationEntryObject) {
        // An unset entry, which reads back as the default instance itself, yields null instead of
        // a Poi with empty fields; a set message holding only default values is a different object
        // and is still converted.
        if (locationEntryObject == null || locationEntryObject == LocationEntryObject.getDefaultInstance()) {
            return null;
        }
        return new Poi(
                locationEntryObject.getCustomName(),
                locationEntryObject.getCreatedOn(),
                locationEntryObject.getModifiedOn(),
                locationEntryObject.getUsedOn(),
                convertLocationObject(locationEntryObject.getLocationObject()));
    }

    public static Location convertLocationObject(LocationObject locationObject) {
        // Identity with the default instance marks an unset location and gives null; there is no
        // null check, so the argument must be non-null.
        if (locationObject == LocationObject.getDefaultInstance()) return null;
        Location.LocationBuilder builder = Location.builder();

        // Repeated fields are handed over as the lists protobuf returns, while each message-typed
        // field goes through convertLocationElementObject and becomes null when unset.
        builder.brandIDs = locationObject.getBrandIDsList();
        builder.categoryIDs = locationObject.getCategoryIDsList();
        builder.chome = convertLocationElementObject(locationObject.getChome());
        builder.city = convertLocationElementObject(locationObject.getCity());
        builder.country = convertLocationElementObject(locationObject.getCountry());
        builder.countryCode = locationObject.getCountryCode();
        builder.domainID = locationObject.getDomainID();
        builder.entryPointPositions = locationObject.getEntryPointPositionsList();
        builder.fullAddress = locationObject.getFullAddress();
        builder.houseNumber = convertLocationElementObject(locationObject.getHouseNumber());
        builder.intersection = convertLocationElementObject(locationObject.getIntersection());
        builder.isVolatileChargingStation = locationObject.getIsVolatileChargingStation();
        builder.languageCode = locationObject.getLanguageCode();
        builder.mapcode = locationObject.getMapcode();
        builder.phone = locationObject.getPhone();
        builder.place = convertLocationElementObject(locationObject.getPlace());
        builder.poiId = locationObject.getPoiId();
        builder.poiName = convertLocationElementObject(locationObject.getPoiName());
        builder.position = locationObject.getPosition();
        builder.prefecture = convertLocationElementObject(locationObject.getPrefecture());
        builder.provider = locationObject.getProvider();
        builder.provinceMetro = convertLocationElementObject(locationObject.getProvinceMetro());
        builder.source = convertSource(locationObject.getSource());
        builder.state = convertLocationElementObject(locationObject.getState());
        builder.stateAbbreviation = convertLocationElementObject(locationObject.getStateAbbreviation());
        builder.street = convertLocationElementObject(locationObject.getStreet());
        builder.suburb = convertLocationElementObject(locationObject.getSuburb());
        builder.town = convertLocationElementObject(locationObject.getTown());
        builder.type = convertLocationType(locationObject.getType());
        builder.village = convertLocationElementObject(locationObject.getVillage());
        builder.ward = convertLocationElementObject(locationObject.getWard());
        builder.zipcode = convertLocationElementObject(locationObject.getZipcode());
        builder.destinationType = convertLocationDestinationType(locationObject.getDestinationType());
        builder.website = locationObject.getWebsite();
        builder.locus = convertLocus(locationObject.getLocus());
        builder.countryAbbreviation = locationObject.getCountryAbbreviation();
        return builder.build();
    }


    public static List<Location> convertIntermediateLocationObjects(List<IntermediateLocationObject> intermediateLocationObjects) {
        final List<Location> locations = new ArrayList<>();
        for (IntermediateLocationObject intermediateLocationObject : intermediateLocationObjects) {
            // Intermediate entries whose location is unset are skipped, so the result can be
            // shorter than the input: three entries with the middle one unset give a list of two.
            if (convertLocationObject(intermediateLocationObject.getLocation()) == null) {
                continue;
            }
            locations.add(convertLocationObject(intermediateLocationObject.getLocation()));
        }
        return locations;
    }


    private static LocationElement convertLocationElementObject(LocationElementObject locationElementObject) {
        // An unset element becomes null, which is how fields the outbound converter skipped as
        // null come back as null.
        if (locationElementObject == LocationElementObject.getDefaultInstance()) return null;
        return new LocationElement(locationElementObject.getName(),
                locationElementObject.getPhoneme(),
                locationElementObject.getElementIDList());
    }

    private static Locus convertLocus(LocationObject.Locus locus) {
        // The default instance is taken from the message itself; an unset locus yields null.
        if (locus == locus.getDefaultInstanceForType())
            return null;
        return new Locus(convertSide(locus.getSide()), locus.getDistanceInCm(), locus.getElementIDList());
    }

    private static Side convertSide(LocationObject.Locus.Side side) {
        // UNRECOGNIZED, which proto3 uses for wire values outside the enum, and any unlisted
        // constant map to the app's UNRECOGNIZED.
        switch (side) {
            case NOT_APPLICABLE:
                return Side.NOT_APPLICABLE;
            case LEFT:
                return Side.LEFT;
            case RIGHT:
                return Side.RIGHT;
            case BOTH:
                return Side.BOTH;
            case UNRECOGNIZED:
            default:
                return Side.UNRECOGNIZED;
        }
    }


    private static Source convertSource(final LocationObject.SourceEnum source) {
        // Only DATABASE is kept as itself; every other value, including an unrecognized one, is
        // treated as EXTERNAL.
        switch (source) {
            case DATABASE:
                return Source.DATABASE;
            default:
                return Source.EXTERNAL;

        }
    }

    private static LocationType convertLocationType(LocationObject.LocationType locationType) {
        // UNRECOGNIZED is kept distinct, while any constant not listed here falls to NOT_DEFINED.
        switch (locationType) {
            case POI:
                return LocationType.POI;
            case ADDRESS:
                return LocationType.ADDRESS;
            case INTERSECTION:
                return LocationType.INTERSECTION;
            case CITYCENTER:
                return LocationType.CITYCENTER;
            case GEOPOSITION:
                return LocationType.GEOPOSITION;
            case UNRECOGNIZED:
                return LocationType.UNRECOGNIZED;
            default:
                return LocationType.NOT_DEFINED;
        }
    }


    private static DestinationType convertLocationDestinationType(LocationObject.DestinationType destinationType) {
        // Listed constants map by name; anything else becomes UNRECOGNIZED, unlike
        // convertLocationType where the fallback is a separate value.
        switch (destinationType) {
            case OFFROAD:
                return DestinationType.OFFROAD;
            case CITY_CENTER:
                return DestinationType.CITY_CENTER;
            case STREET:
                return DestinationType.STREET;
            case POSITION_ON_STREET:
                return DestinationType.POSITION_ON_STREET;
            case JUNCTION:
                return DestinationType.JUNCTION;
            case HOUSENUMBER:
                return DestinationType.HOUSENUMBER;
            case UNDEFINED:
                return DestinationType.UNDEFINED;
            default:
                return DestinationType.UNRECOGNIZED;
        }
    }


}
