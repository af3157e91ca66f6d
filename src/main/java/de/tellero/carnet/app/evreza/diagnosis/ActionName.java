/*
 * Names each step that diagnosis tracking can record, and pairs every constant with a fixed label
 * string that getActionName returns. Constants are grouped by flow: TEE trustlet install, SE
 * cardlet install, trusted mobile registration, permission grant and revoke, mobile key create and
 * return, TA and push handling, and NFC and user view reads.
 */
package de.tellero.carnet.app.evreza.diagnosis;

/**
 * Holds action names for diagnosis tracking.
 */
public enum ActionName {

    //Install TEE TA
    TEE_STATUS("MSG_getStatusInformationTEE"),
    TEE_ELIGIBILITY("MSG_checkDeviceEligibilityTEE"),
    TEE_INSTALL("MSG_installTrustlet"),
    TEE_TASK_LIST_GET("MSG_getDeviceTaskDataList"),
    TEE_TASK_GET("MSG_getDeviceTaskData"),
    TEE_START_INSTALL("WelrotecSDK_launchDeployment"),
    TEE_PROCESS_TASK("MSG_processTEETaskStep"),
    TEE_PROCESS_APDU("TalnobexAPI_apduForwardFromBackend"),
    //Install SE Cardlet
    SE_INSTALL("MSG_installCardlet"),
    SE_STATUS_REQUEST("MSG_getStatusRequestSE"),
    /**
     * Has the same label as TEE_TASK_LIST_GET, so the string alone cannot tell the two apart;
     * compare the constants instead.
     */
    SE_TASK_LIST_GET("MSG_getDeviceTaskDataList"),
    /**
     * Has the same label as TEE_TASK_GET, so the same caution as for the list request above
     * applies.
     */
    SE_TASK_GET("MSG_getDeviceTaskData"),
    SE_PROCESS_APDU("WelrotecSDK_sendAPDUtoSE"),
    SE_PROCESS_TASK("MSG_processDeviceTaskStep"),
    SE_ELIGIBILITY("MSG_checkDeviceEligibilitySE"),
    SE_STATUS("MSG_getStatusInformationSE"),
    //Register TrustedMobile
    TRUSTED_DEVICE_GET("MSG_getTrustedDevice"),
    TRUSTED_DEVICE_REGISTER("MSG_registerTrustedMobile"),
    TRUSTED_DEVICE_CONFIRM("MSG_confirmTrustedDeviceRegistration"),
    TRUSTED_DEVICE_DEREGISTER("MSG_deregisterTrustedDevice"),
    //Grant Permission
    PERMISSION_MAPPING("WEID_MappingService"),
    PERMISSION_SPIN("MSG_spinAuthentication"),
    PERMISSION_ORDER_TEE("MSG_grantPermissionTEEOrder"),
    PERMISSION_CONFIRM_TEE("MSG_grantPermissionTEEOrderConfirmation"),
    //Revoke Permission
    PERMISSION_REVOKE("MSG_revokePermission"),
    //Create MobileKey
    KEY_CREATE("MSG_createMobileKey"),
    KEY_CONFIRM("MSG_confirmMobileKeyCreation"),
    //Return Key
    KEY_RETURN("MSG_returnMobileKey"),
    //TA
    PUSH_REGISTER("WelrotecSDK_registerPNS"),
    TA_UPDATE("WelrotecSDK_updateTA"),
    //NFC
    NFC_CARDLET("Cardlet_HCITransactionevent"),
    USER_VIEW_READ("MSG_readUserView");

    /**
     * Set once by the constructor and never reassigned afterwards.
     */
    private String actionName;

    ActionName(String actionName){
        this.actionName = actionName;
    }

    public final String getActionName(){
        return actionName;
    }
}
