/*
 * Read-only contract for a named legal text with its content URL and version.
 */
package de.tellero.carnet.app.account.enrollment.model;

public interface EnrollmentLegalText {
    String getName();
    String getContentURL();
    String getVersion();
}
