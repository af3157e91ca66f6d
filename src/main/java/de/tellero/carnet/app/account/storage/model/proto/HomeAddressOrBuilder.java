/*
 * Read-only view of a home address wrapping one optional LocationEntryObject, where
 * hasLocationEntryObject reports whether it is set.
 */
package de.tellero.carnet.app.account.storage.model.proto;

import com.google.protobuf.MessageOrBuilder;

public interface HomeAddressOrBuilder extends MessageOrBuilder {

    boolean hasLocationEntryObject();

    LocationEntryObject getLocationEntryObject();

    LocationEntryObjectOrBuilder getLocationEntryObjectOrBuilder();
}
