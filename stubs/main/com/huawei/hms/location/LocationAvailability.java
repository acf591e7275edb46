/* Stand-in for Huawei HMS Location (com.huawei.hms:location), which no registry serves: only the members the app calls.
 * It reads the platform android.location.LocationManager. */
package com.huawei.hms.location;

public class LocationAvailability {
    private final boolean available;

    public LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
