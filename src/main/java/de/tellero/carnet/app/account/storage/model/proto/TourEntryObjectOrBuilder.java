/*
 * Read access to a tour entry, shared by the message and its builder: a custom name, three long
 * values, one destination location and a repeated list of intermediate locations.
 */
package de.tellero.carnet.app.account.storage.model.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface TourEntryObjectOrBuilder extends MessageOrBuilder {
   String getCustomName();

   ByteString getCustomNameBytes();

   long getCreatedOn();

   /**
    * Reports whether the destination is set, since getDestinationLocation returns a default
    * instance when it is not.
    */
   boolean hasDestinationLocation();

   LocationObject getDestinationLocation();

   LocationObjectOrBuilder getDestinationLocationOrBuilder();

   long getModifiedOn();

   long getUsedOn();

   List<IntermediateLocationObject> getIntermediateLocationList();

   IntermediateLocationObject getIntermediateLocation(int index);

   int getIntermediateLocationCount();

   List<? extends IntermediateLocationObjectOrBuilder> getIntermediateLocationOrBuilderList();

   IntermediateLocationObjectOrBuilder getIntermediateLocationOrBuilder(int index);
}
