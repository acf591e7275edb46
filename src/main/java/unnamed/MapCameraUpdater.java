/*
 * A no-argument Kotlin function that acts on the BrowseMapHuawei held by a MapFragmentWrapper.
 * Variant 0 logs a location-update analytics event flagged as coming from GPS and then selects the
 * map location. Variant 1 animates the Huawei map camera to the current location, at a zoom
 * derived from the radius circle. Other variants throw a NullPointerException.
 */
package unnamed;

import app.analytics.AnalyticsEvent;
import app.analytics.EventTrackingManager;
import app.browse.list.BrowseMapHuawei;

import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.model.LatLng;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MapCameraUpdater extends Lambda implements Function0 {
    public final int variant;
    public final Object target;

    @Override
    public final Object invoke() {
        int variant = this.variant;
        if (variant != 0) {
            if (variant != 1) {
                throw null;
            }
            HuaweiMap map = ((MapFragmentWrapper) target).browseMap.huaweiMap;
            // Nothing happens while the map is unset. currentLocation is read without a null
            // check, so it has to be set whenever the map is.
            if (map != null) {
                LatLng location = ((MapFragmentWrapper) target).browseMap.currentLocation;
                double latitude = location.latitude;
                LatLng sameLocation = ((MapFragmentWrapper) target).browseMap.currentLocation;
                double longitude = sameLocation.longitude;
                LatLng center = new LatLng(latitude, longitude);
                BrowseMapHuawei browseMap = ((MapFragmentWrapper) target).browseMap;
                // The zoom level comes from calculateZoomForRadius applied to the browse map's
                // radiusCircle, so it follows that radius.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(center,
                        browseMap.calculateZoomForRadius(browseMap.radiusCircle)));
            }
            return Unit.INSTANCE;
        }
        EventTrackingManager.INSTANCE.trackWithParam(AnalyticsEvent.ACTION_UPDATE_LOCATION_MAP, "Was_GPS", Boolean.TRUE);
        BrowseMapHuawei.selectMapLocation(((MapFragmentWrapper) target).browseMap);
        return Unit.INSTANCE;
    }

    public MapCameraUpdater(int variant, Object target) {
        super(0);
        this.variant = variant;
        this.target = target;
    }
}
