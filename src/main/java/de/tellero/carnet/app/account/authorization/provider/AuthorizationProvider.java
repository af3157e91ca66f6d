/*
 * Contract for an identity provider in the login flow. A provider builds the authorization URL for
 * a stage, then recognises a redirect and turns it into an outcome that may carry credentials. It
 * also exchanges those credentials for an initial token, and later refreshes or revokes tokens.
 * Two update calls report success as a boolean.
 */
package de.tellero.carnet.app.account.authorization.provider;

import de.tellero.carnet.app.account.authorization.credentials.AuthorizationCredentials;
import de.tellero.carnet.app.account.authorization.token.AccessToken;
import de.tellero.carnet.app.account.authorization.token.IdentityToken;
import de.tellero.carnet.app.account.authorization.token.InitialToken;
import de.tellero.carnet.app.account.profile.model.UpdateMbbStatusDataModel;
import de.tellero.carnet.app.state.Stage;

import de.tellero.carnet.app.backend.AccessTokenException;

public interface AuthorizationProvider {

    AuthorizationUrlData getAuthorizationUrlForStage(Stage stage, String loginHint);

    /**
     * Failures are signalled by AuthorizationProviderException, whose networkError flag marks
     * network problems; MissingConsentForScopesException is one subtype.
     */
    InitialToken fetchInitialToken(AuthorizationCredentials credentials, Stage stage) throws AuthorizationProviderException;

    IdentityToken fetchIdentityToken(AccessToken accessToken, Stage stage) throws AuthorizationProviderException;

    /**
     * Unlike the fetch methods, refresh failures are signalled by AccessTokenException, which
     * carries an AuthError.
     */
    InitialToken refreshToken(String s, Stage stage) throws AccessTokenException;

    boolean canHandleAuthorizationRedirectUrl(String redirectUrl);

    /**
     * Takes the AuthorizationUrlData returned by getAuthorizationUrlForStage, so that data must be
     * kept until the redirect arrives.
     */
    AuthorizationRedirectOutcome handleAuthorizationRedirectUrl(String redirectUrl, AuthorizationUrlData authorizationUrlData);

    boolean updateContractDate(AccessToken accessToken, Stage stage, String vin,
                               String contractTypeId, String contractTypeName, String formattedString);

    boolean updateMbbStatusData(Stage stage, String s, AccessToken accessToken, String userId, UpdateMbbStatusDataModel updateMbbStatusDataModel);


    void revokeToken(String s, Stage stage);
}
