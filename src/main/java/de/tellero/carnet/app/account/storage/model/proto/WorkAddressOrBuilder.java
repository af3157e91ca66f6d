/*
 * Read access, shared by message and builder, to a single optional LocationEntryObject.
 */
package de.tellero.carnet.app.account.storage.model.proto;

import com.google.protobuf.MessageOrBuilder;

public interface WorkAddressOrBuilder extends MessageOrBuilder {
   /**
    * Use this for presence, since the getter returns a default instance when unset.
    */
   boolean hasLocationEntryObject();

   LocationEntryObject getLocationEntryObject();

   LocationEntryObjectOrBuilder getLocationEntryObjectOrBuilder();
}
