/*
 * Renders any object as pretty-printed JSON text through a fresh Gson instance on each call.
 */
package de.tellero.carnet.app.legacy.util;

import com.google.gson.GsonBuilder;

public class ToStringBuilder {

    public static String reflectionToString(final Object obj) {
        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        return builder.create().toJson(obj);
    }
}
