/*
 * Read-only view of an article listed by a vehicle allocation; every value except the runtime hint
 * is a string.
 */
package de.tellero.carnet.app.account.enrollment.model;

public interface EnrollmentArticle {
    String getBundleId();
    String getName();
    boolean needsRuntimeHint();
    String getExpiresDate();
    String getExpiresInFormattedDate();
    String getPrice();
    String getCurrency();
}
