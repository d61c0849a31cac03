/* Stand-in for Google Play services on the device (not to be had here): called members only. */
package com.google.android.gms.maps.model;

public class MarkerOptions {

    LatLng position;
    String title, snippet;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions title(String text) {
        title = text;
        return this;
    }

    public MarkerOptions snippet(String text) {
        snippet = text;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor descriptor) {
        return this;
    }
}
