// Stand-in for play-services-maps' OnMapReadyCallback, because the map needs Google Play services
// on a device, so the stand-in maps take its place; called members only.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
