package com.talnobex.components.thpagent.agent;

public enum UseCases {

    INSTALL_TA("installOrUpdateTA"),
    UNINSTALL_TA("uninstallTA"),
    PERSONALIZE_TA("personalizeTA"),
    GET_DEVICE_INFO("getDeviceInfo"),
    /**
     * Shares the operation name with INSTALL_TA, so getLifecycleOperation() alone cannot tell the
     * two use cases apart.
     */
    INSTALL_ENCRYPTED_TA("installOrUpdateTA");




    /**
     * Name of the lifecycle operation for this use case
     */
    private String lifecycleOperation;

    private UseCases(String lifecycleOperation){
        this.lifecycleOperation = lifecycleOperation;
    }

    /**
     * Returns the name of the lifecycle operation
     * @return e.g. "installOrUpdateTA", "getDeviceInfo"
     */
    public final String getLifecycleOperation() {
        return this.lifecycleOperation;
    }



}
