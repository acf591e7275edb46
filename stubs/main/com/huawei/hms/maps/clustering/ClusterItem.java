/* Stand-in for the ClusterItem of the Huawei map clustering utility (not served): only the members the app calls. */
package com.huawei.hms.maps.clustering;

import com.huawei.hms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
