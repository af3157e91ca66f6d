package app.evreza.keylist;

/**
 * The lists of the user's digital-key permissions in the user view.
 */
public enum KeyListType {
    VALID,
    RECEIVED,
    SENT,
    KEYS,
    SHARED_KEYS,
    INVALID
}
