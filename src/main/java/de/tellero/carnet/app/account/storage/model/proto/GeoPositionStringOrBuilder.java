/*
 * Read-only view of one geo position stored as text, readable as a String or as UTF-8 bytes.
 */
package de.tellero.carnet.app.account.storage.model.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface GeoPositionStringOrBuilder extends MessageOrBuilder {

    String getGeoPosition();

    ByteString
    getGeoPositionBytes();
}
