// Stand-in for play-services-maps' GoogleMap, because the map needs Google Play services on a
// device, so the stand-in maps take its place; called members only, plus simulateUserPan for the
// device driver and tests. It draws nothing: it only keeps the camera position, and the camera
// target is the point under the map centre.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCameraPosition = new CameraPosition.Builder()
            .target(new LatLng(0, 0))
            .build();
    private OnCameraIdleListener mOnCameraIdleListener;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mOnCameraIdleListener = listener;
    }

    // There is no animation: the camera lands at once and then stops, as after a real animation.
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        setCameraPosition(update.mCameraPosition);
    }

    /**
     * Not a member of the real map: plays the user dragging the map until the given point is under
     * its centre. The zoom stays as it was.
     */
    public void simulateUserPan(LatLng target) {
        setCameraPosition(new CameraPosition.Builder()
                .target(target)
                .zoom(mCameraPosition.zoom)
                .build());
    }

    private void setCameraPosition(CameraPosition cameraPosition) {
        mCameraPosition = cameraPosition;
        // Here the idle listener runs inside the move call; the real map calls it later, once the
        // camera has stopped.
        if (mOnCameraIdleListener != null) {
            mOnCameraIdleListener.onCameraIdle();
        }
    }
}
