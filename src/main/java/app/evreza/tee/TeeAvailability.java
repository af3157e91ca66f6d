package app.evreza.tee;

/**
 * Whether the trusted execution environment (TEE) of this phone can be used for the digital key.
 */
public enum TeeAvailability {
    AVAILABLE,
    UNAVAILABLE,
    UNDEFINED
}
