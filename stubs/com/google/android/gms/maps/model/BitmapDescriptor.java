package com.google.android.gms.maps.model;

/**
 * Stand-in for a marker icon: the image resource it is made from.
 */
public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
