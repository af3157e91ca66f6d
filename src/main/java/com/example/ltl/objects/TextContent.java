package com.example.ltl.objects;

/**
 * One entry of the bundled text content file: the content of a text in one country and language,
 * with its version.
 */
public class TextContent {
    private String textId;
    private String country;
    private String language;
    private String content;
    private int majorVersion;
    private int minorVersion;

    public String getTextId() {
        return textId;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public String getContent() {
        return content;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }
}
