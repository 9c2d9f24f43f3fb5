/*
 * One-shot listener for GpsLocalizer: the first fix, or the provider being turned off, unregisters
 * it, and unless the Localizer has timed out it forwards the fix or a failure. Status and enable
 * events are only logged.
 */
package org.dallator.countrylocation;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

class GpsLocationListener implements LocationListener {
    final GpsLocalizer localizer;
    final LocationManager manager;

    GpsLocationListener(GpsLocalizer localizer, LocationManager manager) {
        this.localizer = localizer;
        this.manager = manager;
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.v("jdoe", "onLocationChanged location  = " + location);
        // Removing the listener before handling keeps a later fix from starting a second lookup
        // thread.
        manager.removeUpdates(this);
        if (!localizer.isTimedOut()) {
            GpsLocalizer.handleLocation(localizer, location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.v("jdoe", "onStatusChanged   " + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.v("jdoe", "onProviderEnabled   " + provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.v("jdoe", "onProviderDisabled   " + provider);
        // Same order as for a fix: unregister first, then report, so the failure is reported once.
        manager.removeUpdates(this);
        if (!localizer.isTimedOut()) {
            localizer.notifyFailed();
        }
    }
}
