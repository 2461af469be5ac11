// Stand-in for play-services-maps' CameraPosition, because the map needs Google Play services on a
// device, so the stand-in maps take its place; called members only.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {

        private LatLng mTarget;
        private float mZoom;

        public Builder target(LatLng target) {
            mTarget = target;
            return this;
        }

        public Builder zoom(float zoom) {
            mZoom = zoom;
            return this;
        }

        public CameraPosition build() {
            // Null target kept; Play services would throw.
            return new CameraPosition(mTarget, mZoom);
        }
    }
}
