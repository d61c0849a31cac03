/* Stand-in for Google Play services on the device (not to be had here): called members only. */
package com.google.android.gms.maps.model;

/**
 * Longitudes take plain minimum and maximum, unlike Google Maps, which allows bounds and centres
 * crossing the 180th meridian.
 */
public class LatLngBounds {

    private final double south, west, north, east;

    private LatLngBounds(double south, double west, double north, double east) {
        this.south = south;
        this.west = west;
        this.north = north;
        this.east = east;
    }

    public LatLng getCenter() {
        return new LatLng((south + north) / 2, (west + east) / 2);
    }

    public static class Builder {
        private double south = Double.MAX_VALUE, west = Double.MAX_VALUE, north = -Double.MAX_VALUE, east = -Double.MAX_VALUE;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            if (south > north) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(south, west, north, east);
        }
    }
}
