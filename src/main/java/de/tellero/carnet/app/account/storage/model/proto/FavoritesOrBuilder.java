/*
 * Read-only view of a favorites list, implemented by both the message and its builder, that
 * exposes an ordered repeated list of LocationsAndTours entries.
 */
package de.tellero.carnet.app.account.storage.model.proto;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface FavoritesOrBuilder extends MessageOrBuilder {

    List<LocationsAndTours>
    getEntryObjectList();

    /**
     * The index must lie between zero and getEntryObjectCount() minus one.
     */
    LocationsAndTours getEntryObject(int index);

    int getEntryObjectCount();

    List<? extends LocationsAndToursOrBuilder>
    getEntryObjectOrBuilderList();

    LocationsAndToursOrBuilder getEntryObjectOrBuilder(
            int index);
}
