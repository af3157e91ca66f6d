/*
 * Declares the fields an authorization service and push preferences, which the subclass and the
 * injector below fill in.
 */
package de.tellero.carnet.app.pref;

import de.tellero.carnet.app.account.authorization.AuthorizationService;
import de.tellero.carnet.app.push.PushSharedPreferences;

public class DebugManager {

    AuthorizationService authorizationService;

    PushSharedPreferences pushSharedPrefs;
}
