/*
 * Read access to one bytes field, shared by the message and its builder.
 */
package de.tellero.carnet.app.account.storage.model.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface PNavDestinationsOrBuilder extends MessageOrBuilder {
   ByteString getPNavMetadata();
}
