/*
 * Holds the three parts of a TEE provisioning request: a DefService, a DefTEE and a context list
 * built from string pairs. Callers fill it through the setters and read it back through the
 * getters. Only setContext changes its input, turning each map entry into a small key/value map.
 * Every accessor also rewrites the two static counters, so their values depend on the order of
 * calls across all instances of the class, not on any one object.
 */
package com.welrotec.tsh.provisioningclient.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefProvisionTEEReq {
    // Counters driving the parity checks below; the null dereference branches are never taken.
    private static int primaryCounter = 1;
    /**
     * Static, so the pair is shared by all instances. Each update adds a constant to a counter and
     * takes the result modulo 128, which keeps both values in 0..127.
     */
    private static int secondaryCounter = 0;
    private DefService service;
    private DefTEE tee;
    /**
     * Raw list of maps, each with exactly the keys "key" and "value"; only setContext fills it.
     */
    private List context;

    public DefService getService() {
        int i = secondaryCounter;
        primaryCounter = (i + 71) % 128;
        DefService defService = this.service;
        primaryCounter = (i + 115) % 128;
        return defService;
    }

    public void setService(DefService service) {
        primaryCounter = (secondaryCounter + 81) % 128;
        this.service = service;
    }

    public DefTEE getTee() {
        primaryCounter = (secondaryCounter + 99) % 128;
        return this.tee;
    }

    public void setTee(DefTEE defTEE) {
        // From the starting values, a first call gives (1 + 63) % 128 = 64.
        secondaryCounter = (primaryCounter + 63) % 128;
        this.tee = defTEE;
    }

    public List getContext() {
        int i = secondaryCounter;
        primaryCounter = (i + 53) % 128;
        // The stored list itself is returned, not a copy, so changes the caller makes to it show
        // up in this request.
        List list = this.context;
        primaryCounter = (i + 39) % 128;
        return list;
    }

    public void setContext(Map<String, String> map) {
        // A null map throws at isEmpty. An empty map still replaces the context with a new empty
        // list rather than keeping the old one.
        List arrayList = new ArrayList();
        if (!map.isEmpty()) {
            int i = primaryCounter + 67;
            secondaryCounter = i % 128;
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            if (i % 2 != 0) {
                ((DefProvisionTEEReq) null).baseHashCode();
            }
            while (it.hasNext()) {
                // Entries keep the map's own iteration order. A null key or value throws on
                // toString, and the previous context stays in place because it is assigned only
                // after the loop.
                Map.Entry<String, String> entry = it.next();
                Map hashMap = new HashMap();
                hashMap.put("key", entry.getKey().toString());
                hashMap.put("value", entry.getValue().toString());
                // For the map {"a":"1"} the stored context becomes [{key=a, value=1}].
                arrayList.add(hashMap);
                int next = primaryCounter + 117;
                secondaryCounter = next % 128;
                if (next % 2 != 0) {
                    ((DefProvisionTEEReq) null).baseHashCode();
                }
            }
        }
        this.context = arrayList;
        int i = secondaryCounter + 73;
        primaryCounter = i % 128;
        if (i % 2 == 0) {
            ((DefProvisionTEEReq) null).baseHashCode();
        }
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
