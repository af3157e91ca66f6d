/*
 * Lists the use cases that diagnosis tracking groups actions under, each with a fixed label
 * returned by getUseCaseName; the labels mix English and German words and are used as they stand.
 */
package de.tellero.carnet.app.evreza.diagnosis;

/**
 * Holds useCase names for diagnosis tracking.
 */
public enum UseCase {
    TA_INSTALLATION("TAInstallation"),
    REGISTER_TRUSTED_MOBILE("RegisterTrustedMobile"),
    DEREGISTER_TRUSTED_MOBILE("DeregisterTrustedMobile"),
    TA_UPDATE("TAUpdate"),
    REVOKE_PERMISSION("RevokePermission"),
    RETURN_MOBILE_KEY("ReturnMobileKey"),
    OPEN_CLOSE_VEHICLE("AutoVerbzwEntriegeln"),
    START_ENGINE("MotorStart"),
    GRANT_PERMISSION("GrantPermission"),
    CARDLET_INSTALLATION("CardletInstallation"),
    /**
     * The label holds a non-ASCII letter, so it comes out right only if the source file is
     * compiled with the matching encoding.
     */
    CREATE_KEY("Schlüsselinstallation"),
    ELIGIBILITY_CHECK_SE("EligibilityCheckSE"),
    ELIGIBILITY_CHECK_TEE("EligibilityCheckTEE"),
    UPDATE_USER_VIEW("UpdateUserView");

    private String useCaseName;

    UseCase(String useCasename){
        this.useCaseName = useCasename;
    }

    public final String getUseCaseName(){
        return useCaseName;
    }
}
