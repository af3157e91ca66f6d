package evreza.sdk.tee;

/**
 * How a permission is confirmed: by the trusted user interface of the TEE or by a vTAN.
 */
public enum TanMethod {
    TUI,
    VTAN,
    UNKNOWN
}
