// Stand-in for the m4b maps API's OnMapReadyCallback (com.google.android.m4b.maps, not served): receives the map once it is ready.
package com.google.android.m4b.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
