// Stand-in for the easy location utility library: a small working replacement with only the
// members this app calls. It takes its fixes from android.location.LocationManager.
package com.dmgdesignuk.locationutils.easylocationutility;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class EasyLocationUtility {

    private static final long UPDATE_INTERVAL_MS = 5000;

    private final Activity activity;
    private final LocationManager locationManager;
    private LocationListener listener;

    public EasyLocationUtility(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /** True when fine or coarse location is granted to the app. */
    public boolean permissionIsGranted() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When no location provider is switched on, opens the system location settings; the result
     * comes back to the activity under requestCode.
     */
    public void checkDeviceSettings(int requestCode) {
        if (enabledProviders().isEmpty()) {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
        }
    }

    /**
     * Delivers fixes from every enabled provider to the callback until stopLocationUpdates. The
     * last known fix, if any, is delivered first. Without permission or an enabled provider the
     * callback's onFailedRequest is called instead.
     */
    @SuppressLint("MissingPermission")
    public void getCurrentLocationUpdates(final LocationRequestCallback callback) {
        if (!permissionIsGranted()) {
            callback.onFailedRequest("Location permission not granted");
            return;
        }
        List<String> providers = enabledProviders();
        if (providers.isEmpty()) {
            callback.onFailedRequest("Location services are disabled");
            return;
        }
        stopLocationUpdates();
        final LocationListener current = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (listener == this) {
                    callback.onLocationResult(location);
                }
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
        };
        listener = current;
        for (String provider : providers) {
            locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0f, current, Looper.getMainLooper());
        }
        for (String provider : providers) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && listener == current) {
                current.onLocationChanged(last);
                break;
            }
        }
    }

    /** Stops the updates started by getCurrentLocationUpdates. */
    public void stopLocationUpdates() {
        if (listener != null) {
            locationManager.removeUpdates(listener);
            listener = null;
        }
    }

    private List<String> enabledProviders() {
        List<String> providers = new ArrayList<>();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider)) {
                providers.add(provider);
            }
        }
        return providers;
    }
}
