/*
 * Replaces every CHANGE in invitation responses with the car alias and user name joined by a dash.
 * carAlias must be assigned first, or the text null is inserted.
 */
package de.tellero.carnet.app.demo;

public final class InvitationsModifier implements CannedResponseContentModifier {

    private String userName;
    String carAlias;

    @Override
    public final boolean isApplicableFor(String requestId) {
        return requestId.startsWith("iaa_sum_v1") && requestId.endsWith("invitations");
    }

    @Override
    public final String modify(String content) {
        return content.replace("CHANGE", this.carAlias + " - " + this.userName);
    }

    InvitationsModifier(String userName) {
        this.userName = userName;
    }
}
