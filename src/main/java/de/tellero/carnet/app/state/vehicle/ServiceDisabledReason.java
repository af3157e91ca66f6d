package de.tellero.carnet.app.state.vehicle;

/**
 * Why a service of the operation list is disabled; each reason has its own texts (see
 * {@code Feature.createDisabledTextKeys()}).
 */
public enum ServiceDisabledReason {
    UNKNOWN,
    DISABLED_BY_ADMIN,
    DISABLED_BY_CUSTOMER_VIA_MIB,
    DISABLED_BY_CUSTOMER_VIA_PORTAL,
    INITIAL_CONFIGURATION_NEEDED,
    NO_ACTIVE_LICENSE,
    PRIMARY_USER_NOT_VERIFIED,
    TERMS_CONDITIONS_NOT_ACCEPTED
}
