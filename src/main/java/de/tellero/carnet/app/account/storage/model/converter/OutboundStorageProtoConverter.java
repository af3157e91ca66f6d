/*
 * Converts the app's storage models back into protobuf messages for saving, the reverse of
 * InboundStorageProtoConverter. A Poi or Tour is dispatched by its declared type and wrapped in a
 * LocationsAndTours message; both paths build each location through convertLocation, which hands
 * sub-objects to convertLocationElement and convertLocus and enums to small switches. Null fields
 * in the app model are skipped so the matching protobuf field stays unset, and the inbound side
 * reads it back as null. Everything is static with no shared state.
 */
package de.tellero.carnet.app.account.storage.model.converter;

import de.tellero.carnet.app.account.storage.model.app.BaseStorageModel;
import de.tellero.carnet.app.account.storage.model.app.DestinationType;
import de.tellero.carnet.app.account.storage.model.app.Location;
import de.tellero.carnet.app.account.storage.model.app.LocationElement;
import de.tellero.carnet.app.account.storage.model.app.LocationType;
import de.tellero.carnet.app.account.storage.model.app.Locus;
import de.tellero.carnet.app.account.storage.model.app.Poi;
import de.tellero.carnet.app.account.storage.model.app.Side;
import de.tellero.carnet.app.account.storage.model.app.Source;
import de.tellero.carnet.app.account.storage.model.app.Tour;
import de.tellero.carnet.app.account.storage.model.proto.IntermediateLocationObject;
import de.tellero.carnet.app.account.storage.model.proto.LocationElementObject;
import de.tellero.carnet.app.account.storage.model.proto.LocationEntryObject;
import de.tellero.carnet.app.account.storage.model.proto.LocationObject;
import de.tellero.carnet.app.account.storage.model.proto.LocationsAndTours;
import de.tellero.carnet.app.account.storage.model.proto.TourEntryObject;

import java.util.ArrayList;
import java.util.List;

public final class OutboundStorageProtoConverter {


    /**
     * Entries that convert to null, meaning a type other than POI or TOUR, are dropped, so the
     * result can be shorter than the input.
     */
    public static List<LocationsAndTours> convertListOfBaseStorageModels(List<? extends BaseStorageModel> baseStorageModels) {
        final List<LocationsAndTours> result = new ArrayList<>();
        for (BaseStorageModel baseStorageModel : baseStorageModels) {
            final LocationsAndTours entry = convertBaseStorageModel(baseStorageModel);
            if (entry != null) result.add(entry);
        }
        return result;
    }

    public static LocationsAndTours convertBaseStorageModel(BaseStorageModel baseStorageModel) {
        // The cast relies on getType matching the runtime class; a mismatch throws
        // ClassCastException, and a null type throws NullPointerException from the switch.
        switch (baseStorageModel.getType()) {
            case POI:
                return convertPoi((Poi) baseStorageModel);
            case TOUR:
                return convertTour((Tour) baseStorageModel);
        }
        return null;
    }


    /**
     * Unlike convertListOfBaseStorageModels, nothing is filtered: each Poi yields exactly one
     * entry, in order.
     */
    public static List<LocationEntryObject> convertListOfPoiModels(List<Poi> poiList) {
        final List<LocationEntryObject> results = new ArrayList<>();
        for (Poi poi : poiList) {
            results.add(convertSinglePoi(poi));
        }
        return results;
    }

    public static LocationEntryObject convertSinglePoi(final Poi poi) {
        LocationEntryObject.Builder builder = LocationEntryObject.newBuilder();
        // Protobuf builder setters reject null, so each optional field is set only when present
        // and otherwise left unset.
        if (poi.location != null) {
            builder.setLocationObject(convertLocation(poi.location));
        }

        if (poi.getCustomName() != null) {
            builder.setCustomName(poi.getCustomName());
        }
        // Timestamps are written unconditionally, so the entry carries them even when no location
        // or name is set.
        builder.setCreatedOn(poi.getCreatedOn());
        builder.setModifiedOn(poi.getModifiedOn());
        builder.setUsedOn(poi.getUsedOn());
        return builder.build();
    }

    /**
     * Wraps the single entry so a Poi and a Tour share one message type in mixed lists.
     */
    private static LocationsAndTours convertPoi(Poi poi) {
        return LocationsAndTours.newBuilder()
                .setLocationEntryObject(convertSinglePoi(poi))
                .build();
    }


    private static LocationsAndTours convertTour(Tour tour) {
        TourEntryObject.Builder builder = TourEntryObject.newBuilder();
        // A missing destination leaves the field unset, which reads back as null on the inbound
        // side.
        if (tour.destination != null) {
            builder.setDestinationLocation(convertLocation(tour.destination));
        }
        if (tour.stopovers != null) {
            // Stopovers keep their order; each becomes one IntermediateLocationObject.
            builder.addAllIntermediateLocation(
                    convertStopovers(tour.stopovers));
        }

        if (tour.getCustomName() != null) {
            builder.setCustomName(tour.getCustomName());
        }
        builder.setCreatedOn(tour.getCreatedOn());
        builder.setModifiedOn(tour.getModifiedOn());
        builder.setUsedOn(tour.getUsedOn());
        final TourEntryObject tourEntryObject = builder.build();
        return LocationsAndTours.newBuilder().setTourEntryObject(tourEntryObject).build();
    }

    private static List<IntermediateLocationObject> convertStopovers(List<Location> stopovers) {
        // A null list gives an empty result; a null element inside the list would throw, because
        // convertLocation dereferences its argument.
        if (stopovers == null) return new ArrayList<>();
        final List<IntermediateLocationObject> result = new ArrayList<>();
        for (Location location : stopovers) {
            result.add(IntermediateLocationObject.newBuilder().setLocation(convertLocation(location)).build());
        }
        return result;
    }

    public static LocationObject convertLocation(final Location location) {

        // Each nullable field is copied only when non-null, giving the round trip: a null city
        // here is left unset, the inbound getter returns the default instance, and
        // convertLocationObject turns it back into null.
        LocationObject.Builder locationObjectBuilder = LocationObject.newBuilder();


        if (location.brandIDs != null) {
            locationObjectBuilder.addAllBrandIDs(location.brandIDs);
        }

        if (location.categoryIDs != null) {
            locationObjectBuilder.addAllCategoryIDs(location.categoryIDs);
        }

        if (location.chome != null) {
            locationObjectBuilder.setChome(convertLocationElement(location.chome));
        }
        if (location.city != null) {
            locationObjectBuilder.setCity(convertLocationElement(location.city));
        }
        if (location.country != null) {
            locationObjectBuilder.setCountry(convertLocationElement(location.country));
        }
        if (location.countryCode != null) {
            locationObjectBuilder.setCountryCode(location.countryCode);
        }
        if (location.domainID != null) {
            locationObjectBuilder.setDomainID(location.domainID);
        }
        if (location.entryPointPositions != null) {
            locationObjectBuilder.addAllEntryPointPositions(location.entryPointPositions);
        }
        if (location.fullAddress != null) {
            locationObjectBuilder.setFullAddress(location.fullAddress);
        }
        if (location.houseNumber != null) {
            locationObjectBuilder.setHouseNumber(convertLocationElement(location.houseNumber));
        }
        if (location.intersection != null) {
            locationObjectBuilder.setIntersection(convertLocationElement(location.intersection));
        }
        // This flag is set without a null check, unlike the surrounding fields.
        locationObjectBuilder.setIsVolatileChargingStation(location.isVolatileChargingStation);
        if (location.languageCode != null) {
            locationObjectBuilder.setLanguageCode(location.languageCode);
        }
        if (location.mapcode != null) {
            locationObjectBuilder.setMapcode(location.mapcode);
        }
        if (location.phone != null) {
            locationObjectBuilder.setPhone(location.phone);
        }
        if (location.place != null) {
            locationObjectBuilder.setPlace(convertLocationElement(location.place));
        }
        if (location.poiId != null) {
            locationObjectBuilder.setPoiId(location.poiId);
        }
        if (location.getPoiName() != null) {
            locationObjectBuilder.setPoiName(convertLocationElement(location.poiName));
        }
        if (location.position != null) {
            locationObjectBuilder.setPosition(location.position);
        }
        if (location.prefecture != null) {
            locationObjectBuilder.setPrefecture(convertLocationElement(location.prefecture));
        }
        if (location.provider != null) {
            locationObjectBuilder.setProvider(location.provider);
        }
        if (location.provinceMetro != null) {
            locationObjectBuilder.setProvinceMetro(convertLocationElement(location.provinceMetro));
        }
        if (location.source != null) {
            locationObjectBuilder.setSource(convertSource(location.source));
        }
        if (location.state != null) {
            locationObjectBuilder.setState(convertLocationElement(location.state));
        }
        if (location.street != null) {
            locationObjectBuilder.setStreet(convertLocationElement(location.street));
        }
        if (location.suburb != null) {
            locationObjectBuilder.setSuburb(convertLocationElement(location.suburb));
        }
        if (location.town != null) {
            locationObjectBuilder.setTown(convertLocationElement(location.town));
        }
        if (location.type != null) {
            locationObjectBuilder.setType(convertLocationType(location.type));
        }
        if (location.village != null) {
            locationObjectBuilder.setVillage(convertLocationElement(location.village));
        }
        if (location.ward != null) {
            locationObjectBuilder.setWard(convertLocationElement(location.ward));
        }
        if (location.zipcode != null) {
            locationObjectBuilder.setZipcode(convertLocationElement(location.zipcode));
        }
        if (location.destinationType != null) {
            locationObjectBuilder.setDestinationType(convertLocationDestinationType(location.destinationType));
        }
        if (location.website != null) {
            locationObjectBuilder.setWebsite(location.website);
        }
        if (location.countryAbbreviation != null) {
            locationObjectBuilder.setCountryAbbreviation(location.countryAbbreviation);
        }
        if (location.locus != null) {
            locationObjectBuilder.setLocus(convertLocus(location.locus));
        }

        return locationObjectBuilder.build();

    }

    private static LocationObject.Locus convertLocus(Locus locus) {

        // A null locus produces an empty Locus message rather than null, which protobuf setters
        // would reject.
        if (locus == null)
            return LocationObject.Locus.newBuilder().build();
        LocationObject.Locus.Builder builder = LocationObject.Locus.newBuilder();
        if (locus.elementIDs != null) {
            builder.addAllElementID(locus.elementIDs);
        }
        // Distance is written even when it is zero, while element IDs and side are copied only
        // when non-null.
        builder.setDistanceInCm(locus.distanceInCm);
        if (locus.side != null) {
            builder.setSide(convertSide(locus.side));
        }
        return builder.build();
    }

    private static LocationObject.Locus.Side convertSide(Side side) {
        // The app's UNRECOGNIZED and any other unlisted side collapse to NOT_APPLICABLE, so a side
        // read inbound as UNRECOGNIZED is saved back as NOT_APPLICABLE.
        switch (side) {

            case LEFT:
                return LocationObject.Locus.Side.LEFT;
            case RIGHT:
                return LocationObject.Locus.Side.RIGHT;
            case BOTH:
                return LocationObject.Locus.Side.BOTH;
            case NOT_APPLICABLE:
            default:
                return LocationObject.Locus.Side.NOT_APPLICABLE;
        }
    }


    private static LocationElementObject convertLocationElement(LocationElement locationElement) {
        // Returns an empty element instead of null for the same reason as convertLocus; each
        // caller in convertLocation already skips null elements.
        if (locationElement == null)
            return LocationElementObject.newBuilder().build();

        LocationElementObject.Builder builder = LocationElementObject.newBuilder();
        if (locationElement.elementIDs != null) {
            builder.addAllElementID(locationElement.elementIDs);
        }
        if (locationElement.name != null) {
            builder.setName(locationElement.name);
        }
        if (locationElement.phoneme != null) {
            builder.setPhoneme(locationElement.phoneme);
        }
        return builder.build();
    }

    private static LocationObject.SourceEnum convertSource(final Source source) {
        // Mirrors the inbound mapping: only DATABASE is kept, everything else is stored as
        // EXTERNAL.
        switch (source) {
            case DATABASE:
                return LocationObject.SourceEnum.DATABASE;
            case EXTERNAL:
            default:
                return LocationObject.SourceEnum.EXTERNAL;

        }
    }

    private static LocationObject.LocationType convertLocationType(LocationType locationType) {
        // GEOPOSITION is also the fallback, so app values with no case here, such as NOT_DEFINED
        // or UNRECOGNIZED from the inbound side, are saved as GEOPOSITION.
        switch (locationType) {
            case POI:
                return LocationObject.LocationType.POI;
            case ADDRESS:
                return LocationObject.LocationType.ADDRESS;
            case INTERSECTION:
                return LocationObject.LocationType.INTERSECTION;
            case CITYCENTER:
                return LocationObject.LocationType.CITYCENTER;
            case GEOPOSITION:
            default:
                return LocationObject.LocationType.GEOPOSITION;
        }
    }


    private static LocationObject.DestinationType convertLocationDestinationType(DestinationType destinationType) {
        // UNDEFINED and any unlisted value, such as UNRECOGNIZED, fall to UNDEFINED, so an entry
        // read as UNRECOGNIZED is stored as UNDEFINED.
        switch (destinationType) {
            case OFFROAD:
                return LocationObject.DestinationType.OFFROAD;
            case CITY_CENTER:
                return LocationObject.DestinationType.CITY_CENTER;
            case STREET:
                return LocationObject.DestinationType.STREET;
            case POSITION_ON_STREET:
                return LocationObject.DestinationType.POSITION_ON_STREET;
            case JUNCTION:
                return LocationObject.DestinationType.JUNCTION;
            case HOUSENUMBER:
                return LocationObject.DestinationType.HOUSENUMBER;
            default:
                return LocationObject.DestinationType.UNDEFINED;
        }
    }

}
