// Stand-in for the m4b maps API's Gap (com.google.android.m4b.maps, not served): a gap of a given length in a stroke pattern.
package com.google.android.m4b.maps.model;

public final class Gap extends PatternItem {

    public final float length;

    public Gap(float length) {
        this.length = Math.max(length, 0.0f);
    }
}
