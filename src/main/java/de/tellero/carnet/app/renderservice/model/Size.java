/*
 * Picture sizes, each carrying a ready-made query-string suffix that getWidthParameter returns for
 * appending to an image request.
 */
package de.tellero.carnet.app.renderservice.model;

public enum Size {
    S("?width=700"),
    M("?width=300"),
    L("?width=700"),
    XL("?width=1000"),
    XXL("?width=700");

    private String strWidthParameter;

    private Size(String strWidthParameter) {
        this.strWidthParameter = strWidthParameter;
    }

    public final String getWidthParameter() {
        return strWidthParameter;
    }
}
