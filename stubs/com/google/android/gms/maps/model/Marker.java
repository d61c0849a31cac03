/* Stand-in for Google Play services on the device (not to be had here): called members only. */
package com.google.android.gms.maps.model;

public class Marker {

    private LatLng position;
    private final String title, snippet;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
