// Stand-in for the m4b maps API's RoundCap (com.google.android.m4b.maps, not served): a round polyline end.
package com.google.android.m4b.maps.model;

public final class RoundCap extends Cap {
}
