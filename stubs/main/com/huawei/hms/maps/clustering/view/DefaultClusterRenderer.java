/* Stand-in for the Huawei map clustering utility (not served): only the members the app calls. It places one marker per item and does not merge them into clusters. */
package com.huawei.hms.maps.clustering.view;

import android.content.Context;

import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.clustering.ClusterItem;
import com.huawei.hms.maps.clustering.ClusterManager;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private final HuaweiMap map;
    private final Map<T, Marker> markers = new HashMap<>();

    public DefaultClusterRenderer(Context context, HuaweiMap map, ClusterManager<T> clusterManager) {
        this.map = map;
    }

    /** Called before an item's marker is added, to set its icon. */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    public Marker getMarker(T item) {
        return markers.get(item);
    }

    public T getClusterItem(Marker marker) {
        for (Map.Entry<T, Marker> entry : markers.entrySet()) {
            if (entry.getValue() == marker) return entry.getKey();
        }
        return null;
    }

    /** Replaces the markers on the map by one marker for each item. */
    public void render(List<T> items) {
        for (Marker marker : markers.values()) marker.remove();
        markers.clear();
        for (T item : items) {
            MarkerOptions options = new MarkerOptions().position(item.getPosition());
            onBeforeClusterItemRendered(item, options);
            markers.put(item, map.addMarker(options));
        }
    }
}
