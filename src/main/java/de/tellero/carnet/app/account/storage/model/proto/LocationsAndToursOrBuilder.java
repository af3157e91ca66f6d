/*
 * Read-only view of an entry whose oneof holds either a LocationEntryObject or a TourEntryObject,
 * never both.
 */
package de.tellero.carnet.app.account.storage.model.proto;

import com.google.protobuf.MessageOrBuilder;

public interface LocationsAndToursOrBuilder extends MessageOrBuilder {

    boolean hasLocationEntryObject();

    LocationEntryObject getLocationEntryObject();

    LocationEntryObjectOrBuilder getLocationEntryObjectOrBuilder();

    boolean hasTourEntryObject();

    TourEntryObject getTourEntryObject();

    TourEntryObjectOrBuilder getTourEntryObjectOrBuilder();

    /**
     * Reports which oneof member is set, or the not-set case when neither is, so callers can
     * branch before calling a getter.
     */
    LocationsAndTours.EntryObjectCase getEntryObjectCase();
}
