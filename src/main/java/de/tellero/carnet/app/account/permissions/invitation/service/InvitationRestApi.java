/*
 * Declares the Retrofit endpoints for vehicle invitations: listing them for an SSO id, inviting a
 * secondary user, accepting, confirming, rejecting or removing an invitation, and revoking a
 * secondary user. Each method returns a Call that sends nothing until it is executed or enqueued.
 * The vin, id and ssoId path segments come from the annotated parameters, and the request objects
 * go out as JSON bodies.
 */
package de.tellero.carnet.app.account.permissions.invitation.service;

import de.tellero.carnet.app.account.permissions.invitation.model.AcceptInvitationRequest;
import de.tellero.carnet.app.account.permissions.invitation.model.ConfirmInvitationRequest;
import de.tellero.carnet.app.account.permissions.invitation.model.InviteSecondaryUserRequest;
import de.tellero.carnet.app.account.permissions.invitation.model.RejectInvitationRequest;
import de.tellero.carnet.app.account.permissions.invitation.model.RemoveInvitationRequest;
import de.tellero.carnet.app.account.permissions.invitation.model.RevokeSecondaryUserRequest;
import de.tellero.carnet.app.account.permissions.invitation.model.SecondaryUserInvitations;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface InvitationRestApi {

    /**
     * Retrofit's DELETE annotation does not allow a body, so the generic HTTP annotation with
     * hasBody = true is used to send RemoveInvitationRequest.
     */
    @Headers(value = {
            "Accept: application/json",
            "Accept-charset: UTF-8",
            "Content-type: application/json"})
    @HTTP(method = "DELETE", path = "/iaa/sum/v1/vin/{vin}/invitation/{id}", hasBody = true)
    Call<ResponseBody> removeInvitation(@Path("vin") String vin, @Path("id") String invitationId, @Body RemoveInvitationRequest removeInvitationRequest);

    /**
     * Creates an invitation with PUT on the collection path; there is no invitation id yet, so
     * only the vin appears in the URL.
     */
    @Headers(value = {
            "Accept: application/json",
            "Accept-charset: UTF-8",
            "Content-type: application/json"})
    @PUT("/iaa/sum/v1/vin/{vin}/invitation")
    Call<ResponseBody> inviteSecondaryUser(@Path("vin") String vin, @Body InviteSecondaryUserRequest inviteSecondaryUserRequest);

    @Headers(value = {
            "Accept: application/json",
            "Accept-charset: UTF-8",
            "Content-type: application/json"})
    @POST("/iaa/sum/v1/vin/{vin}/invitation/{id}/accept")
    Call<ResponseBody> acceptInvitation(@Path("vin") String vin, @Path("id") String invitationId, @Body AcceptInvitationRequest acceptInvitationRequest);

    /**
     * Confirm sends the challenge, spin hash and identity token, whereas accept and reject send
     * only an e-mail.
     */
    @Headers(value = {
            "Accept: application/json",
            "Accept-charset: UTF-8",
            "Content-type: application/json"})
    @POST("/iaa/sum/v1/vin/{vin}/invitation/{id}/confirm")
    Call<ResponseBody> confirmInvitation(@Path("vin") String vin, @Path("id") String invitationId, @Body ConfirmInvitationRequest confirmInvitationRequest);

    @Headers(value = {
            "Accept: application/json",
            "Accept-charset: UTF-8",
            "Content-type: application/json"})
    @POST("/iaa/sum/v1/vin/{vin}/invitation/{id}/reject")
    Call<ResponseBody> rejectInvitation(@Path("vin") String vin, @Path("id") String invitationId, @Body RejectInvitationRequest rejectInvitationRequest);

    /**
     * Revocation targets a user rather than an invitation, so the URL has no invitation id and
     * both SSO ids go in the body.
     */
    @Headers(value = {
            "Accept: application/json",
            "Accept-charset: UTF-8",
            "Content-type: application/json"})
    @POST("/iaa/sum/v1/vin/{vin}/user/revoke")
    Call<ResponseBody> revokeSecondaryUser(@Path("vin") String vin, @Body RevokeSecondaryUserRequest revokeInvitationRequest);

    /**
     * The only GET and the only call parsed into a model; it sends no body, so it omits the
     * Content-type header.
     */
    @Headers(value = {
            "Accept: application/json",
            "Accept-charset: UTF-8"})
    @GET("/iaa/sum/v1/sso/{ssoId}/invitations")
    Call<SecondaryUserInvitations> getInvitations(@Path("ssoId") String ssoId);
}
