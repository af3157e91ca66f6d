package com.example.ltl.utils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instance the library's remote calls go through. Endpoint links in the config
 * file are paths, resolved against the text server at http://127.0.0.1:PORT/; PORT is the system
 * property "ltl.port", 8089 when unset. Content locations come back from the server as whole URLs
 * and are used as they are.
 */
public class RetrofitClass {

    public static final String KEY_PORT = "ltl.port";
    private static final String DEFAULT_PORT = "8089";

    /**
     * Built anew on each call, so a port set after an earlier call is used by the next one.
     */
    public static Retrofit getRetrofitInstance() {
        return new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + System.getProperty(KEY_PORT, DEFAULT_PORT) + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
