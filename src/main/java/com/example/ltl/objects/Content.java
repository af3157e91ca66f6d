/*
 * Row type that ContentDao reads and writes. It is a plain mutable bean that checks none of its
 * values, so keeping them consistent is up to the callers.
 */
package com.example.ltl.objects;

/**
 * Stored content of one text in one country and language, with the version it was fetched at.
 * contentId is assigned by the database on insert.
 */
public class Content {
    /**
     * Long rather than long, so null marks a row that has not been inserted yet.
     */
    private Long contentId;
    /**
     * textId, countryId and languageId together are the triple that
     * ContentDao.findByTextIdAndLocale searches by.
     */
    private String textId;
    private String countryId;
    private String languageId;
    private String contentText;
    /**
     * Both version parts are 0 until they are set.
     */
    private int minorVersion;
    private int majorVersion;
    /**
     * Boxed, so it stays null when no update time was ever set.
     */
    private Long updateDate;

    public Long getContentId() {
        return contentId;
    }

    public void setContentId(Long contentId) {
        this.contentId = contentId;
    }

    public String getTextId() {
        return textId;
    }

    public void setTextId(String textId) {
        this.textId = textId;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(int minorVersion) {
        this.minorVersion = minorVersion;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    public Long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Long updateDate) {
        this.updateDate = updateDate;
    }
}
