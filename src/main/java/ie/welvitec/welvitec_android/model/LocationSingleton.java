/*
 * Keeps one location source for the whole process. getInstance creates the instance and connects
 * it at once. A connection prefers GPS to the network provider and asks LocationManager for
 * updates on the main looper. Each fix is stored in mLocation, saved through AppSettings and
 * passed to every registered listener. A failed connection, from missing permission or no enabled
 * provider, reaches the listeners as an Error value. mConnected records whether updates are
 * running; while it is false, addLocationListener tries connect again.
 */
package ie.welvitec.welvitec_android.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ie.welvitec.welvitec_android.WelvitecApplication;

/**
 * Holds the device location from Android's LocationManager and tells registered listeners when it
 * changes or when it cannot be had. Until the first fix the last saved location stands in.
 */
public class LocationSingleton implements LocationListener {

    /**
     * Passed to requestLocationUpdates as the minimum time, 10 s, and minimum distance, 20 m,
     * between updates.
     */
    private static final long MIN_UPDATE_TIME_MS = 10_000;
    private static final float MIN_UPDATE_DISTANCE_M = 20;

    public enum Error {
        PERMISSION_DENIED,
        PROVIDER_DISABLED
    }

    public interface FlipLocationListener {
        void onLocationChanged(Location location);

        void onLocationConnectResumed();

        void onLocationConnectFailed(LocationSingleton.Error errorCode);
    }

    private static LocationSingleton INSTANCE;

    /**
     * Copy-on-write, so callbacks that add or remove listeners while the list is being iterated do
     * not throw ConcurrentModificationException.
     */
    private final List<FlipLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private Location mLocation;
    private boolean mConnected;

    private LocationSingleton() {
    }

    public static LocationSingleton getInstance() {
        if (INSTANCE == null) {
            synchronized (LocationSingleton.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LocationSingleton();
                    // No listener is registered yet at this point, so a failure here is reported
                    // to nobody; the first addLocationListener retries it.
                    INSTANCE.connect();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * A listener added while there are no updates (e.g. the permission came later) retries the
     * connection.
     */
    public void addLocationListener(FlipLocationListener listener) {
        // Duplicates are ignored, so a listener is called once per event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        // The retry also happens when the listener was already registered.
        if (!mConnected) {
            connect();
        }
    }

    public void deleteListener(FlipLocationListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The GPS location, or the last saved one while there is no fix.
     */
    public Location getLocation() {
        return mLocation != null ? mLocation : AppSettings.getInstance().getLastLocation();
    }

    public boolean isGPSLocationExist() {
        return mLocation != null;
    }

    public LatLng getLocationInLatLng() {
        Location location = getLocation();
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    private void connect() {
        Context context = WelvitecApplication.getContext();
        // Fails only when both fine and coarse permission are missing; either one is enough to go
        // on.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            notifyFailed(Error.PERMISSION_DENIED);
            return;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        // The network provider is used only when GPS is off.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        if (provider == null) {
            notifyFailed(Error.PROVIDER_DISABLED);
            return;
        }

        try {
            // The last known fix, which may be null, is delivered right after subscribing, so
            // listeners need not wait for the first update.
            Location lastKnown = locationManager.getLastKnownLocation(provider);
            locationManager.requestLocationUpdates(provider, MIN_UPDATE_TIME_MS, MIN_UPDATE_DISTANCE_M, this, Looper.getMainLooper());
            // Set before the listeners are notified, so a listener that adds another listener in
            // its callback does not start a second connect.
            mConnected = true;
            if (lastKnown != null) {
                onLocationChanged(lastKnown);
            }
            // Every listener is told the connection resumed, even when no fix has arrived yet.
            for (FlipLocationListener listener : mListeners) {
                listener.onLocationConnectResumed();
            }
        } catch (SecurityException e) {
            notifyFailed(Error.PERMISSION_DENIED);
        }
    }

    private void notifyFailed(Error error) {
        for (FlipLocationListener listener : mListeners) {
            listener.onLocationConnectFailed(error);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
        // Each fix is saved, so getLocation has a value after a restart, before the first new fix.
        AppSettings.getInstance().setLastLocation(location);
        for (FlipLocationListener listener : mListeners) {
            listener.onLocationChanged(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    /**
     * Updates stop with the provider, so the next listener added connects again.
     */
    @Override
    public void onProviderDisabled(String provider) {
        LocationManager locationManager = (LocationManager) WelvitecApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Updates are removed and mConnected cleared, so a later addLocationListener reconnects.
        locationManager.removeUpdates(this);
        mConnected = false;
        notifyFailed(Error.PROVIDER_DISABLED);
    }
}
