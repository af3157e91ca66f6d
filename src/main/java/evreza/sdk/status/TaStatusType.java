package evreza.sdk.status;

/**
 * The trustlet (TA) states reported to the backend.
 */
public enum TaStatusType {
    INSTALLED,
    PERSONALIZED
}
