/*
 * Error payload made of an optional ErrorCodeEnum plus optional title, message and button text.
 * Each constructor sets a different subset, and the fields it skips stay null. A code can come
 * alone or with title and message, but no constructor combines a code with button text.
 */
package de.tellero.carnet.app.smartwatch.model;

public final class Error {
    private ErrorCodeEnum errorCode;
    private String errorTitle;
    private String errorMessage;
    private String buttonText;

    public Error() {
    }

    public Error(ErrorCodeEnum errorCode) {
        this.errorCode = errorCode;
    }

    public Error(String errorTitle, String errorMessage) {
        this.errorTitle = errorTitle;
        this.errorMessage = errorMessage;
    }

    public Error(ErrorCodeEnum errorCode, String errorTitle, String errorMessage) {
        this.errorCode = errorCode;
        this.errorTitle = errorTitle;
        this.errorMessage = errorMessage;
    }

    public Error(String errorTitle, String errorMessage, String buttonText) {
        this.errorTitle = errorTitle;
        this.errorMessage = errorMessage;
        this.buttonText = buttonText;
    }
}
