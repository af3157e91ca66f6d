// Stand-in for the m4b maps API's Dot (com.google.android.m4b.maps, not served): a dot in a stroke pattern.
package com.google.android.m4b.maps.model;

public final class Dot extends PatternItem {
}
