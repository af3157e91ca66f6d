package de.tellero.carnet.app.base.features;

import com.google.common.collect.ImmutableList;

public final class PushSubscriptionsFeatureBuilder {
    final ImmutableList<Feature> relatedFeatures;

    public PushSubscriptionsFeatureBuilder(Feature...features) {
        // Copies the varargs array, so changing the caller's array later has no effect. Order is
        // kept, and a null element makes Guava throw NullPointerException.
        relatedFeatures = ImmutableList.copyOf(features);
    }

    /**
     * True when any related feature is available.
     */
    public boolean isAvailableOr() {
        for (Feature feature : relatedFeatures) {
            if (feature.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when every available related feature is enabled (and at least one is available). A
     * feature the vehicle does not have does not count.
     */
    public boolean isEnabledAnd() {
        boolean anyAvailable = false;
        for (Feature feature : relatedFeatures) {
            if (feature.isAvailable()) {
                anyAvailable = true;
                if (!feature.isEnabled()) {
                    return false;
                }
            }
        }
        return anyAvailable;
    }
}
