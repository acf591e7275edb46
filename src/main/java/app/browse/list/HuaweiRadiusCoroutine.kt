/*
 * Draws a translucent world-covering polygon whose hole is a 50-point ring of the search radius
 * around the current location. A missing radius or location is filled in and stored first. The
 * result replaces the previously drawn polygon.
 */
package app.browse.list

import androidx.core.content.ContextCompat
import com.app.tgtg.R
import com.huawei.hms.maps.model.LatLng
import com.huawei.hms.maps.model.PolygonOptions
import kotlin.math.cos
import kotlin.math.sin

// Darkens the whole map except a circular hole of the search radius around the user
suspend fun BrowseMapHuawei.updateRadiusCoroutine() {

    if (searchRadius == null) {

        searchRadius = getDefaultRadius()
    }

    if (currentLocation == null) {

        currentLocation = getLocation()?.latLngHuawei
    }

    // mapHelper must be set, since its context supplies the fill colour.
    val helper = mapHelper!!

    // The fractional part is kept, so 2.9 stays 2.9.
    val r = searchRadius!!.toDouble()

    val polygonOptions = currentLocation?.run {

        // The km radius over Earth's 6371 km radius gives an angle in radians, converted to
        // degrees; 5 km is about 0.045° of latitude.
        val angularDistanceMeters = Math.toDegrees(r.toDouble() / 6371)

        // The span is divided by cos(latitude) for longitude, so the ring widens east–west and
        // grows without bound as latitude nears ±90°.
        val angularDistanceKm = angularDistanceMeters / cos(
            Math.toRadians(latitude)
        )

        val circlePoints = ArrayList<LatLng>(50)
        val step = 2 * Math.PI / 50

        for (f in 0 until 50) {
            val theta = f * step
            val parallelDistanceKm =
                latitude + (sin(theta) * angularDistanceMeters)
            val meridianDistanceKm =
                longitude + (cos(theta) * angularDistanceKm)
            circlePoints.add(LatLng(parallelDistanceKm, meridianDistanceKm))

        }

        PolygonOptions().fillColor(ContextCompat.getColor(helper.context, R.color.translucent_black_browse))
            .addAll(listOf(
                LatLng((90 - 0.01f).toDouble(), (-180 + 0.01f).toDouble()),
                LatLng(0.0, (-180 + 0.01f).toDouble()),
                LatLng((-90 + 0.01f).toDouble(), (-180 + 0.01f).toDouble()),
                LatLng((-90 + 0.01f).toDouble(), 0.0),
                LatLng((-90 + 0.01f).toDouble(), (180 - 0.01f).toDouble()),
                LatLng(0.0, (180 - 0.01f).toDouble()),
                LatLng((90 - 0.01f).toDouble(), (180 - 0.01f).toDouble()),
                LatLng((90 - 0.01f).toDouble(), 0.0),
                LatLng((90 - 0.01f).toDouble(), (-180 + 0.01f).toDouble())
            ))
            .addHole(circlePoints)
            .strokeWidth(0f)
    }

    radiusPolygonOptions = polygonOptions

    // The new polygon is added before the old one is removed; with no map, polygon ends up null
    // after the old one goes.
    val newPolygon = huaweiMap?.addPolygon(radiusPolygonOptions)

    polygon?.remove()

    polygon = newPolygon

    overlay?.setRadius(searchRadius!!)
}
