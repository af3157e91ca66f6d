/*
 * Carries the data privacy HTML content in a final field set at construction.
 */
package de.tellero.carnet.app.account.enrollment.events;

/**
 * EnrollmentProcess-data-privacy-related event.
 */
public final class ShowEnrollmentDataPrivacyEvent {
    public final String htmlContent;
    public ShowEnrollmentDataPrivacyEvent(String htmlContent) {
        this.htmlContent = htmlContent;
    }
}
