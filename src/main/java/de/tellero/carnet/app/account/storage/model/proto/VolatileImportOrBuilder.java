/*
 * Read access, shared by message and builder, to one optional LocationsAndTours entry.
 */
package de.tellero.carnet.app.account.storage.model.proto;

import com.google.protobuf.MessageOrBuilder;

public interface VolatileImportOrBuilder extends MessageOrBuilder {
   boolean hasEntryObject();

   LocationsAndTours getEntryObject();

   LocationsAndToursOrBuilder getEntryObjectOrBuilder();
}
