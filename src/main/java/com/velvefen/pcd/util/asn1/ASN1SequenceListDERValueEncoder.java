/*
 * Encodes a java.util.List or an Object array as a DER SEQUENCE by passing each element to the
 * DEREncoder with no tag of its own. The same loop either sums the encoded element lengths, when
 * no encoder is given, or writes the elements.
 */
package com.velvefen.pcd.util.asn1;

import java.io.IOException;
import java.util.List;

public class ASN1SequenceListDERValueEncoder extends DEREncoder.DERValueEncoder {

    /**
     * Shared instance; the class holds no state.
     */
    static final DEREncoder.DERValueEncoder DER_LIST_ENCODER = new ASN1SequenceListDERValueEncoder();

    @Override
    ASN1TagValue getTag(Object value) {
        return ASN1TagValue.SEQUENCE;
    }
    
    /**
     * Dual mode: with a null encoder it returns the summed content length, and with an encoder it
     * writes each element and returns 0.
     */
    @SuppressWarnings("rawtypes")
	private int process(DEREncoder encoder, List value) throws IOException {
        int contentLength = 0;
        for (Object argument : value) {
            if (encoder != null) {
                encoder.writeObject(null, argument);
            } else {
                contentLength += DEREncoder.getObjectLength(null, argument);
            }
        }
        return contentLength;
    }

    private int process(DEREncoder encoder, Object[] value) throws IOException {
        int contentLength = 0;
        for (Object argument : value) {
            if (encoder != null) {
                encoder.writeObject(null, argument);
            } else {
                contentLength += DEREncoder.getObjectLength(null, argument);
            }
        }
        return contentLength;
    }

    @Override
    int getValueLength(Object value) {
        // A value that is neither a List nor an Object array fails with ClassCastException;
        // IOException is wrapped because this method cannot declare it.
        try {
            if (value instanceof List<?>) {
                return process(null, (List<?>) value);
            } else {
                return process(null, (Object[]) value);
            }
        } catch (IOException e2) {
            throw new RuntimeException(e2);
        }
    }

    @Override
    void writeValue(DEREncoder encoder, Object value) throws IOException {
        if (value instanceof List<?>) {
            process(encoder, (List<?>) value);
        } else {
            process(encoder, (Object[]) value);
        }
    }

    /**
     * A SEQUENCE is always encoded with the constructed bit set, whatever it contains.
     */
    @Override
    boolean isConstructed(Object value) {
        return true;
    }

}
