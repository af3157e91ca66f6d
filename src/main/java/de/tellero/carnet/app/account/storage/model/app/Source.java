package de.tellero.carnet.app.account.storage.model.app;

/**
 * The Enum Source describes where a location comes from.
 */
public enum Source {

    /** The database. */
    DATABASE,

    /** The external. */
    EXTERNAL,

    /** The unrecognized. */
    UNRECOGNIZED;

}
