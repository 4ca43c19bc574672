// Stand-in for Google Maps' LatLng (play-services-maps is not in the build): the point that the
// Places stand-in's Place.getLatLng() returns.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
