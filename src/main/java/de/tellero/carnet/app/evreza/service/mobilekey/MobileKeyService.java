/*
 * Wraps the mobile-key REST API for one user's digital keys and permissions, with one backend call
 * per method. The two reads, loadUserView and loadActivities, never return null: an empty success
 * becomes an object marked empty, and a failure becomes an object marked failed, with the error
 * shown only when handleError is set. Actions return either the body or null, or a boolean; the
 * three delete variants differ only in the role string sent to the backend. Most methods send a
 * diagnosis report first, but loadActivities, acceptPermission and renamePermission do not.
 */
package de.tellero.carnet.app.evreza.service.mobilekey;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.BackendCallback;
import de.tellero.carnet.app.backend.CancelJobsContext;
import de.tellero.carnet.app.backend.model.BaseBackendResponse;
import de.tellero.carnet.app.evreza.diagnosis.ActionName;
import de.tellero.carnet.app.evreza.diagnosis.UseCase;
import de.tellero.carnet.app.evreza.model.activities.EvreZaActivityList;
import de.tellero.carnet.app.evreza.model.key.EvreZaConfirmInstallation;
import de.tellero.carnet.app.evreza.model.key.EvreZaCreateMobileKey;
import de.tellero.carnet.app.evreza.model.permission.EvreZaPermission;
import de.tellero.carnet.app.evreza.model.permission.EvreZaRenamePermission;
import de.tellero.carnet.app.evreza.model.se.EvreZaSecureElement;
import de.tellero.carnet.app.evreza.model.userview.MobileKeyElement;
import de.tellero.carnet.app.evreza.model.userview.UserView;
import de.tellero.carnet.app.evreza.service.EvreZaBackendService;
import de.tellero.carnet.app.state.VinAndUserProvider;
import de.tellero.carnet.app.state.model.User;
import de.tellero.carnet.app.state.vehicle.metadata.BackendRegion;
import de.tellero.carnet.app.sync.RequestOriginator;

import backend.mobilekey.remote.rest.service.MobileKeyServiceRestApi;

import okhttp3.ResponseBody;

/**
 * The user's digital keys and permissions: the user view, the key history, and creating,
 * accepting, renaming and deleting keys and permissions.
 */
public class MobileKeyService extends EvreZaBackendService {

    /**
     * Role values handed to deletePermission, one for each public delete method, and sent to the
     * backend as given in the delete request.
     */
    static final String ROLE_GRANTED = "granted";
    static final String ROLE_RECEIVED = "received";
    static final String ROLE_USED = "used";

    private final MobileKeyServiceRestApi mobileKeyServiceRestApi;

    public MobileKeyService(MobileKeyServiceRestApi mobileKeyServiceRestApi, CancelJobsContext cancelJobsContext,
                            VinAndUserProvider vinAndUserProvider) {
        super(cancelJobsContext, vinAndUserProvider);
        this.mobileKeyServiceRestApi = mobileKeyServiceRestApi;
    }

    /**
     * Never null: a view that could not be loaded carries its error state.
     */
    public UserView loadUserView(RequestOriginator originator, BackendRegion region, BackendCallback callback,
                                 boolean handleError, User user) {
        // The profile id comes from the originator, and the region is sent as its enum constant's
        // name.
        final BaseBackendResponse<UserView> response = executeCall(
                mobileKeyServiceRestApi.getUserView(originator.userProfileId(), region.name()));
        reportE2e(UseCase.UPDATE_USER_VIEW, ActionName.USER_VIEW_READ, response);
        // A success without a body becomes a view marked empty, so callers can tell "no keys"
        // apart from a failed load.
        if (response.isSuccessful()) {
            UserView userView = response.body();
            if (userView == null) {
                userView = new UserView();
                userView.markEmpty();
            }
            return userView;
        }
        // handleError only decides whether the user sees the install-key error. markFailed runs
        // either way and receives the caller's callback.
        if (handleError) {
            showBackendError(originator, R.string.Task_DKY_InstallKey, response);
        }
        return markFailed(new UserView(), response, callback);
    }

    /**
     * Never null: a history that could not be loaded carries its error state.
     */
    public EvreZaActivityList loadActivities(RequestOriginator originator, BackendCallback callback, boolean handleError) {
        // This read sends no diagnosis report, and it uses Task_Update_All as the error label when
        // handleError is set.
        final BaseBackendResponse<EvreZaActivityList> response = executeCall(
                mobileKeyServiceRestApi.getActivities(originator.userProfileId()));
        if (response.isSuccessful()) {
            EvreZaActivityList activityList = response.body();
            if (activityList == null) {
                activityList = new EvreZaActivityList();
                activityList.markEmpty();
            }
            return activityList;
        }
        if (handleError) {
            showBackendError(originator, R.string.Task_Update_All, response);
        }
        return markFailed(new EvreZaActivityList(), response, callback);
    }

    /**
     * Accepts a received permission for this phone's secure element; null when refused.
     */
    public MobileKeyElement acceptPermission(MobileKeyElement permission, Context context, String secureElementId,
                                             RequestOriginator originator, User user) {
        // Only the id is set on the secure element. The VIN and the permission id for the request
        // come from the received permission.
        EvreZaSecureElement secureElement = new EvreZaSecureElement();
        secureElement.setId(secureElementId);
        final BaseBackendResponse<MobileKeyElement> response = executeCall(mobileKeyServiceRestApi.acceptPermission(
                permission.getVin(), permission.getPermissionId(), secureElement));
        return bodyOrNull(originator, R.string.Task_SU_AcceptPermission, response);
    }

    /**
     * Asks the backend for the key (binary) of a permission; null when refused.
     */
    public EvreZaCreateMobileKey createMobileKey(String vin, EvreZaCreateMobileKey createMobileKey,
                                                 RequestOriginator originator, User user) {
        // The VIN travels separately from the request body, which is also the type of the
        // response.
        final BaseBackendResponse<EvreZaCreateMobileKey> response = executeCall(
                mobileKeyServiceRestApi.createMobileKey(vin, createMobileKey));
        reportE2e(UseCase.CREATE_KEY, ActionName.KEY_CREATE, response);
        return bodyOrNull(originator, R.string.Task_DKY_InstallKey, response);
    }

    /**
     * The response body is ignored; succeeded reduces the response to a flag, with the install-key
     * label for errors.
     */
    public boolean confirmInstallation(String vin, EvreZaConfirmInstallation confirmInstallation,
                                       RequestOriginator originator, User user) {
        final BaseBackendResponse<ResponseBody> response = executeCall(
                mobileKeyServiceRestApi.confirmInstallation(vin, confirmInstallation));
        reportE2e(UseCase.CREATE_KEY, ActionName.KEY_CONFIRM, response);
        return succeeded(originator, R.string.Task_DKY_InstallKey, response);
    }

    /**
     * The three public delete methods map onto ROLE_GRANTED, ROLE_RECEIVED and ROLE_USED; their
     * user argument is not passed on.
     */
    public boolean deleteGrantedPermission(MobileKeyElement permission, RequestOriginator originator, User user) {
        return deletePermission(permission, ROLE_GRANTED, originator);
    }

    public boolean deleteReceivedPermission(MobileKeyElement permission, RequestOriginator originator, User user) {
        return deletePermission(permission, ROLE_RECEIVED, originator);
    }

    public boolean deleteUsedPermission(MobileKeyElement permission, RequestOriginator originator, User user) {
        return deletePermission(permission, ROLE_USED, originator);
    }

    /**
     * The VIN and the permission id are taken from the element. All three roles are reported as
     * REVOKE_PERMISSION and use the revoke label for errors.
     */
    private boolean deletePermission(MobileKeyElement permission, String role, RequestOriginator originator) {
        final BaseBackendResponse<ResponseBody> response = executeCall(mobileKeyServiceRestApi.deletePermission(
                permission.getVin(), permission.getPermissionId(), role));
        reportE2e(UseCase.REVOKE_PERMISSION, ActionName.PERMISSION_REVOKE, response);
        return succeeded(originator, R.string.Task_SU_RevokePermission, response);
    }

    /**
     * Reported under RETURN_MOBILE_KEY, but it shares the revoke label for errors with
     * deletePermission.
     */
    public boolean deleteMobileKey(MobileKeyElement key, RequestOriginator originator, User user) {
        final BaseBackendResponse<ResponseBody> response = executeCall(
                mobileKeyServiceRestApi.deleteMobileKey(key.getVin(), key.getPermissionId()));
        reportE2e(UseCase.RETURN_MOBILE_KEY, ActionName.KEY_RETURN, response);
        return succeeded(originator, R.string.Task_SU_RevokePermission, response);
    }

    /**
     * The renamed permission; null when refused.
     */
    public EvreZaPermission renamePermission(MobileKeyElement permission, EvreZaRenamePermission renamePermission,
                                             RequestOriginator originator) {
        // No diagnosis report is sent for a rename. The car-alias save label is used for errors.
        final BaseBackendResponse<EvreZaPermission> response = executeCall(mobileKeyServiceRestApi.renamePermission(
                permission.getVin(), permission.getPermissionId(), renamePermission));
        return bodyOrNull(originator, R.string.Task_CarAlias_Save, response);
    }
}
