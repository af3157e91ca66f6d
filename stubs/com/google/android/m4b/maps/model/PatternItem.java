// Stand-in for the m4b maps API's PatternItem (com.google.android.m4b.maps, not served): one element of a stroke pattern.
package com.google.android.m4b.maps.model;

public class PatternItem {
}
