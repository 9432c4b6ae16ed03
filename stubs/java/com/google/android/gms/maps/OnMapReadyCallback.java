// Stand-in for Google Play services maps (no map renderer runs here): the callback a map screen implements.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
