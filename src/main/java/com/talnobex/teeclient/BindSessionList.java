package com.talnobex.teeclient;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Bindings of service providers (by SPid) to the TEE. Each bind adds one binding for its SPid, each
 * unbind removes one. At most MAX_BINDINGS bindings are held at once.
 */
class BindSessionList {

    enum Result {
        OK,
        OVERLOAD,
        ERROR
    }

    static final int MAX_BINDINGS = 16;

    private final Map<String, Integer> bindings = new HashMap<String, Integer>();
    private int total;

    synchronized Result bind(Context context, String spid) {
        if (context == null || spid == null) {
            return Result.ERROR;
        }
        if (total >= MAX_BINDINGS) {
            return Result.OVERLOAD;
        }
        Integer count = bindings.get(spid);
        bindings.put(spid, count == null ? 1 : count + 1);
        total++;
        return Result.OK;
    }

    synchronized Result unbind(String spid) {
        Integer count = bindings.get(spid);
        if (count == null) {
            return Result.ERROR;
        }
        if (count == 1) {
            bindings.remove(spid);
        } else {
            bindings.put(spid, count - 1);
        }
        total--;
        return Result.OK;
    }
}
