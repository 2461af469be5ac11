// Stand-in for play-services-maps' CameraUpdateFactory, because the map needs Google Play services
// on a device, so the stand-in maps take its place; called members only.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}
