/*
 * Builds a no-argument function object whose action is chosen by the integer kind given at
 * construction, with map holding a LocationMapHolder whose browseMap is used. Kind 0 records a
 * location-update analytics event flagged "Was_GPS" true and then asks the browse map to update
 * its search area. Kind 1 animates the Google map camera to the user's stored position, zoomed to
 * fit the radius circle. Both kinds return Unit.
 */
package unnamed;

import app.analytics.AnalyticsEvent;
import app.analytics.EventTrackingManager;
import app.browse.list.BrowseMapGoogle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MapLocationAction extends Lambda implements Function0 {
    /**
     * Selects the branch run by invoke; only 0 and 1 are handled.
     */
    public final int kind;
    /**
     * Held as Object and cast to LocationMapHolder inside each branch.
     */
    public final Object map;

    public MapLocationAction(int i, Object obj) {
        // Arity 0 matches Function0, which takes no arguments.
        super(0);
        this.kind = i;
        this.map = obj;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                EventTrackingManager.INSTANCE.trackWithParam(AnalyticsEvent.ACTION_UPDATE_LOCATION_MAP, "Was_GPS", Boolean.TRUE);
                BrowseMapGoogle.updateSearchArea(((LocationMapHolder) this.map).browseMap);
                return Unit.INSTANCE;
            case 1:
                GoogleMap googleMap = ((LocationMapHolder) this.map).browseMap.googleMap;
                // The map may not exist yet; in that case the camera is left alone and Unit is
                // still returned.
                if (googleMap != null) {
                    LatLng latLng = new LatLng(((LocationMapHolder) this.map).browseMap.userLatLng.latitude, ((LocationMapHolder) this.map).browseMap.userLatLng.longitude);
                    BrowseMapGoogle browseMapGoogle = ((LocationMapHolder) this.map).browseMap;
                    // Zoom comes from computeZoomLevel on radiusCircle, so a wider circle can
                    // yield a different framing around the same centre.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, browseMapGoogle.computeZoomLevel(browseMapGoogle.radiusCircle)));
                }
                return Unit.INSTANCE;
            default:
                throw null;
        }
    }
}
