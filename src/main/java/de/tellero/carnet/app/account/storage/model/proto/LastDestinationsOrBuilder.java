/*
 * Read-only view of recent destinations, kept as an ordered repeated list of LocationEntryObject
 * items.
 */
package de.tellero.carnet.app.account.storage.model.proto;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface LastDestinationsOrBuilder extends MessageOrBuilder {

    List<LocationEntryObject>
    getLocationEntryObjectList();

    /**
     * The index must lie between zero and getLocationEntryObjectCount() minus one.
     */
    LocationEntryObject getLocationEntryObject(int index);

    int getLocationEntryObjectCount();

    /**
     * The OrBuilder list and getters let builder code read entries without building each one into
     * a message.
     */
    List<? extends LocationEntryObjectOrBuilder>
    getLocationEntryObjectOrBuilderList();

    LocationEntryObjectOrBuilder getLocationEntryObjectOrBuilder(
            int index);
}
