/*
 * A checked exception that carries only a message, with no cause or error code, unlike
 * JsonCodecException.
 */
package com.welrotec.tsh.provisioningclient.json;

public final class JsonStateException extends Exception {

    public JsonStateException(String message) {
        super(message);
    }
}
