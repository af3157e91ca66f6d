/*
 * Pairs each consent kind with a fixed string key that getValue returns unchanged, mixed letter
 * case included.
 */
package de.tellero.carnet.app.account.permissions.invitation.model;

public enum ConsentType {

    TERMS_OF_USE("termsOfUse"),
    DATA_PRIVACY("dataprivacy"),
    TERMS_OF_USE_DKY("termsofuse_DKY_MOD3");

    private final String value;

    ConsentType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

}
