/*
 * Read-only view of a stored location entry that pairs an optional LocationObject with three long
 * timestamps, a repeated list of category IDs and a custom name.
 */
package de.tellero.carnet.app.account.storage.model.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface LocationEntryObjectOrBuilder extends MessageOrBuilder {

    boolean hasLocationObject();

    LocationObject getLocationObject();

    LocationObjectOrBuilder getLocationObjectOrBuilder();

    long getUsedOn();

    long getCreatedOn();

    long getModifiedOn();

    /**
     * These category IDs belong to the entry itself and are separate from the getCategoryIDsList
     * of the nested LocationObject.
     */
    List<String>
    getCategoryIDsList();

    int getCategoryIDsCount();

    String getCategoryIDs(int index);

    ByteString
    getCategoryIDsBytes(int index);

    String getCustomName();

    ByteString
    getCustomNameBytes();
}
