/*
 * Carries the terms of usage HTML content in a final field set at construction.
 */
package de.tellero.carnet.app.account.enrollment.events;

/**
 * EnrollmentProcess-terms-of-usage-related event.
 */
public final class ShowEnrollmentTermsOfUsageEvent {
    public final String htmlContent;
    public ShowEnrollmentTermsOfUsageEvent(String htmlContent) {
        this.htmlContent = htmlContent;
    }
}
