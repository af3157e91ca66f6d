/*
 * Carries a single enrollment article in a final field that is set at construction and never
 * replaced.
 */
package de.tellero.carnet.app.account.enrollment.events;

import de.tellero.carnet.app.account.enrollment.model.EnrollmentArticle;

/**
 * EnrollmentProcess-packages-related event.
 */
public final class ShowPackageDetailsEvent {
    public final EnrollmentArticle article;
    public ShowPackageDetailsEvent(EnrollmentArticle article) {
        this.article = article;
    }
}
