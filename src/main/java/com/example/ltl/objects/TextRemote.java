package com.example.ltl.objects;

/**
 * One entry of an endpoint's remote list: where the content of a text in one country and language
 * is fetched from, and its version.
 */
public class TextRemote {
    private String location;
    private int majorVersion;
    private int minorVersion;

    public String getLocation() {
        return location;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }
}
