/*
 * Pairs each failure kind with a readable message and a numeric id, and maps an id back to its
 * constant. The ids shown run from 2 to 9, and DEFAULT uses 1024.
 */
package com.example.ltl.enums;

/**
 * Enum  to work with LTLException
 */
public enum ExceptionStatusCode {
    NULLABLE_CONTENT_EXCEPTION("No content found in DataBase", 2),
    INVALID_GET_TEXT_PARAMETERS("Invalid parameters", 3),
    INVALID_CONFIG_FILE("Configuration file has invalid JSON", 4),
    FAILED_READ_CONFIG_FILE("Failed Read Configuration File", 5),
    PATH_ERROR("Path bad formed", 6),
    PATH_NULL_OR_EMPTY("Path null or empty", 7),
    FAILED_READ_TEXT_CONTENT("Failed Read TextContent", 8),
    NO_VALID_ENDPOINTS("No valid endpoint with at least one textId", 9),
    DEFAULT("Default message", 1024);

    private String message;
    private int id;

    ExceptionStatusCode(String message, int id) {
        this.message = message;
        this.id = id;
    }

    public final String getMessage() {
        return message;
    }

    public final int getId() {
        return id;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose id matches. Any id
     * with no match falls back to DEFAULT. For example, 9 gives NO_VALID_ENDPOINTS, and 1 gives
     * DEFAULT because no constant carries 1.
     */
    public static ExceptionStatusCode getEnumFromId(int id) {
        for (ExceptionStatusCode enumStatus : values()) {
            if (enumStatus.getId() == id) {
                return enumStatus;
            }
        }
        return DEFAULT;
    }
}
