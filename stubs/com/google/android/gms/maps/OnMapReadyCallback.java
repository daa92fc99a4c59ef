package com.google.android.gms.maps;

/**
 * Stand-in for the callback that receives a ready map.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
