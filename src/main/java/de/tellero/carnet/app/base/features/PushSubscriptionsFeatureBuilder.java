package de.tellero.carnet.app.base.features;

import com.google.common.collect.ImmutableList;

public final class PushSubscriptionsFeatureBuilder {
    final ImmutableList<Feature> relatedFeatures;

    public PushSubscriptionsFeatureBuilder(Feature...features) {
        // Copies the varargs array, so changing the caller's array later has no effect. Order is
        // kept, and a null element makes Guava throw NullPointerException.
        relatedFeatures = ImmutableList.copyOf(features);
    }
}
