/*
 * Immutable pairing of a service's name and description, stored exactly as passed and exposed as
 * public final fields.
 */
package de.tellero.carnet.app.account.enrollment.ui;

public final class EnrollmentArticleFeature {

    public final String serviceName;
    public final String serviceDescription;

    public EnrollmentArticleFeature(final String serviceName, final String serviceDescription) {
        this.serviceName = serviceName;
        this.serviceDescription = serviceDescription;
    }
}
