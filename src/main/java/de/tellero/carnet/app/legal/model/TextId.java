/*
 * Legal text kinds, each tied to a fixed identifier string returned by getValue, for example
 * COOKIES gives "cwpCookies".
 */
package de.tellero.carnet.app.legal.model;

public enum TextId {
    TERMS_OF_USE("termsOfUse"),
    DATA_PRIVACY("dataPrivacy"),
    COOKIES("cwpCookies"),
    IMPRINT("seatConnectImprint");

    private String value;

    TextId(String textId) {
        this.value = textId;
    }

    public final String getValue() {
        return value;
    }

}
