/*
 * Read-only view of one named address element that carries a display name, a repeated list of
 * element IDs and a phoneme string, each readable as a String or as UTF-8 bytes.
 */
package de.tellero.carnet.app.account.storage.model.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface LocationElementObjectOrBuilder extends MessageOrBuilder {

    String getName();

    ByteString
    getNameBytes();

    List<String>
    getElementIDList();

    int getElementIDCount();

    String getElementID(int index);

    ByteString
    getElementIDBytes(int index);

    String getPhoneme();

    ByteString
    getPhonemeBytes();
}
