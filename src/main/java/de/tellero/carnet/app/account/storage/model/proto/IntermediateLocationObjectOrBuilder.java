/*
 * Read-only view of an intermediate stop wrapping one optional LocationObject, where hasLocation
 * reports presence.
 */
package de.tellero.carnet.app.account.storage.model.proto;

import com.google.protobuf.MessageOrBuilder;

public interface IntermediateLocationObjectOrBuilder extends MessageOrBuilder {

    boolean hasLocation();

    LocationObject getLocation();

    LocationObjectOrBuilder getLocationOrBuilder();
}
