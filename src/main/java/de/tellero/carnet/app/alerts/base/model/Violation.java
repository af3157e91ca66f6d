package de.tellero.carnet.app.alerts.base.model;

import android.content.Context;

/**
 * Ordering is defined by getTimestampForComparison, which may return null; see
 * ViolationBase.compareTo.
 */
public interface Violation extends Comparable<Violation> {
    String getAdditionalInfo(Context context);
    String getAlertReason();
    String getDefinitionName(Context context);
    String getTimestamp(Context context);
    Long getTimestampForComparison();
    void setViewed(boolean viewed);
    ViolationType getViolationType();

    /**
     * Determines if this violation was marked as viewed.
     *
     * @return boolean
     */
    boolean isViewed();

    /**
     * Determines if alerts should be shown for this violation.
     *
     * @return boolean
     */
    boolean alertVisible();
}
