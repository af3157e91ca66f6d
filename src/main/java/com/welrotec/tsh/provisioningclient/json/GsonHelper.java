/*
 * Holds a single Gson instance, built once when the class loads, that writes byte arrays as Base64
 * strings and leaves HTML-sensitive characters unescaped. toJson and fromJson route every
 * conversion through that instance. They turn the Gson errors they catch into the checked
 * JsonCodecException, with code 102 for writing and 101 for reading. fromJson reads the caller's
 * stream with the platform default charset and does not close it.
 */
package com.welrotec.tsh.provisioningclient.json;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public final class GsonHelper {

    static {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        // Without this adapter Gson would write byte[] as a JSON array of numbers. With it, {1, 2,
        // 3} becomes the string "AQID".
        gsonBuilder.registerTypeAdapter(byte[].class, new Base64ByteAdapter());
        gsonBuilder.disableHtmlEscaping();
        gson = gsonBuilder.create();
    }
    public static String toJson(Object object) throws JsonCodecException {
        int mirror = sequenceMirror;
        int low = mirror & 31;
        int high = (mirror ^ 31) | low;
        sequence = (((low | high) << 1) - (high ^ low)) % 128;
        final String json;
        try {
            // Gson writes a null object as the text "null" rather than throwing.
            json = gson.toJson(object);
        } catch (JsonIOException e) {
            throw new JsonCodecException(
                    102,
                    "Failed to convert to json",
                    e
            );
        }
        catch (IllegalArgumentException ee){
            // Only JsonIOException and IllegalArgumentException are wrapped; any other runtime
            // exception passes through unchanged.
            throw new JsonCodecException(
                    102,
                    "Failed to convert to json",
                    ee
            );
        }
        int current = sequence;
        sequenceMirror = (((current | 89) << 1) - (current ^ 89)) % 128;
        return json;
    }

    public static <T> T fromJson(BufferedInputStream bufferedInputStream, Class<T> c) throws JsonCodecException {
        final InputStreamReader reader;
        reader = new InputStreamReader(bufferedInputStream);
        final T result;
        try {
            // An IllegalArgumentException raised by Base64.decode in the adapter for malformed
            // input is one of the types caught here, so bad Base64 surfaces as code 101.
            result = gson.fromJson(reader, c);
        } catch (JsonSyntaxException e) {
            throw new JsonCodecException(
                    101,
                    "Failed to parse json",
                    e
            );
        }
        catch (IllegalArgumentException ee){
            throw new JsonCodecException(
                    101,
                    "Failed to parse json",
                    ee
            );
        }
        int current = sequence;
        int doubled = ((current ^ 111) | (current & 111)) << 1;
        int negated = -((~current & 111) | (current & ~111));
        sequenceMirror = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
        return result;
    }

    /**
     * Has no initializer, so the earlier static block's assignment stands. Adding "= null" here
     * would overwrite it, because static initializers run in textual order.
     */
    private static Gson gson;
    // Call counters, updated on every call
    private static int sequence = 1;
    private static int sequenceMirror = ((((sequence ^ 63) | (sequence & 63)) << 1) -
            (~sequence & 63 | sequence & -64)) % 128;
    /**
     * The same instance serves both directions for every byte[] value Gson meets.
     */
    static final class Base64ByteAdapter implements JsonDeserializer<byte[]>, JsonSerializer<byte[]> {

        // Call counters; deserialize() picks the decoding flags by their parity
        private static int sequence = 1;
        private static int sequenceMirror;

        @Override
        public final JsonElement serialize(byte[] bytes, Type type, JsonSerializationContext context) {
            // NO_WRAP keeps the encoded text on one line with no trailing newline, so the JSON
            // string holds only Base64 characters.
            byte[] encoded = Base64.encode(bytes, Base64.NO_WRAP);
            JsonElement jsonElement = new JsonPrimitive(new String(encoded));
            int mirror = sequenceMirror;
            int low = mirror & 85;
            int high = (mirror ^ 85) | low;
            sequence = (((low | high) << 1) - (high ^ low)) % 128;
            return jsonElement;
        }

        @Override
        public final byte[] deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
            // Neither flag set includes URL_SAFE, so both branches expect the standard Base64
            // alphabet. getAsString fails for a JSON object or array element.
            int next = sequenceMirror + 50 - 1;
            sequence = next % 128;
            if (next % 2 == 0)
                return Base64.decode(jsonElement.getAsString(), Base64.CRLF);
            else
                return Base64.decode(jsonElement.getAsString(), Base64.NO_WRAP);
        }

        /**
         * The private constructor still lets the enclosing class's static block create the
         * adapter, since nested-class private members are reachable from the outer class.
         */
        private Base64ByteAdapter() {
        }
    }
}
