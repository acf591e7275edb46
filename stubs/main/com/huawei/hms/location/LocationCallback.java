/* Stand-in for Huawei HMS Location (com.huawei.hms:location), which no registry serves: only the members the app calls.
 * It reads the platform android.location.LocationManager. */
package com.huawei.hms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
