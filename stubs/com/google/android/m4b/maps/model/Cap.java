// Stand-in for the m4b maps API's Cap (com.google.android.m4b.maps, not served): the end shape of a polyline.
package com.google.android.m4b.maps.model;

public class Cap {
}
