package de.tellero.carnet.app.account.storage.model.app;

/**
 * The Enum Side specifies the side at which an element lies.
 */
public enum Side {

    /** The not applicable. */
    NOT_APPLICABLE,

    /** The left. */
    LEFT,

    /** The right. */
    RIGHT,

    /** The both. */
    BOTH,

    /** The unrecognized. */
    UNRECOGNIZED;
}
