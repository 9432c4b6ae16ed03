/*
 * The constructor reads both providers' state. When at least one provider is on and a location
 * permission is granted, it registers this object for updates from each enabled provider and seeds
 * location from the last known fix, with a GPS fix replacing a network one. After that,
 * onLocationChanged overwrites the stored fix with whichever provider reports last.
 */
package rahi.patel.walkerdog.DogWalker.GPS_Service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * The device's position from Android's LocationManager: the last known fix of the GPS provider, or
 * else of the network provider, kept up to date while the providers report new fixes.
 */
public class GPSTracker implements LocationListener {
    /**
     * Updates are requested at most once a second and only after a move of at least one metre.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 1;

    private final Context mContext;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;
    Location location;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    private void getLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With both providers off, canGetLocation stays false and location stays null, so the
        // getters return 0.0.
        if (!isGPSEnabled && !isNetworkEnabled) {
            return;
        }
        // Either fine or coarse permission is enough to go on; with neither, no updates are
        // requested.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // This is set as soon as a provider is on and a permission is held, even if no fix is
        // known yet.
        canGetLocation = true;
        if (isNetworkEnabled) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        // GPS is handled second so that its last fix, when there is one, overrides the network
        // fix; a null GPS fix keeps the network one.
        if (isGPSEnabled) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
            Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (gpsLocation != null) {
                location = gpsLocation;
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public boolean isgpsenabled() {
        return isGPSEnabled;
    }

    /**
     * 0.0 means no fix, and the owner's home screen tests for it before storing an address.
     */
    public double getLatitude() {
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        location = newLocation;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
