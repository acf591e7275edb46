/*
 * Builds a translucent polygon over the whole world with a 50-point ring around the user as its
 * hole. It stores the options and adds the polygon to the map, then swaps it in for the previous
 * one. A missing radius or location is first filled in and stored on the fragment, so later calls
 * reuse it. With no location, the stored options are null.
 */
package app.browse.list

import androidx.core.content.ContextCompat
import com.app.tgtg.R
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolygonOptions
import kotlin.math.cos
import kotlin.math.sin

// Darkens the whole map except a circular hole of the search radius around the user
suspend fun BrowseMapGoogle.updateRadiusCoroutine() {

    if (searchRadiusKm == null) {

        searchRadiusKm = getDefaultRadius()
    }

    if (userLatLng == null) {

        userLatLng = getLocation()?.latLngGoogle
    }

    // markerHelper must already be set, because its context resolves the fill colour; otherwise
    // this throws.
    val helper = markerHelper!!

    // The fractional part is kept, so 2.9 km draws as 2.9 km.
    val r = searchRadiusKm!!.toDouble()

    val polygonOptions = userLatLng?.run {

        val polygonOptions = PolygonOptions()

        polygonOptions.fillColor(ContextCompat.getColor(
            helper.context,
            R.color.translucent_black_browse
        ))

        // Outline covering the whole map
        val outerPoints = listOf(
            LatLng((90 - 0.01f).toDouble(), (-180 + 0.01f).toDouble()),
            LatLng(0.0, (-180 + 0.01f).toDouble()),
            LatLng((-90 + 0.01f).toDouble(), (-180 + 0.01f).toDouble()),
            LatLng((-90 + 0.01f).toDouble(), 0.0),
            LatLng((-90 + 0.01f).toDouble(), (180 - 0.01f).toDouble()),
            LatLng(0.0, (180 - 0.01f).toDouble()),
            LatLng((90 - 0.01f).toDouble(), (180 - 0.01f).toDouble()),
            LatLng((90 - 0.01f).toDouble(), 0.0),
            LatLng((90 - 0.01f).toDouble(), (-180 + 0.01f).toDouble())

        )

        // The outline stops 0.01° short of the poles and of ±180°. It runs around the map's edge
        // and ends on its starting point.
        outerPoints.forEach { latLng ->

            polygonOptions.add(latLng)
        }

        // The radius in km divided by Earth's mean radius of 6371 km gives an angle in radians,
        // which is then converted to degrees of latitude; 10 km gives about 0.0899°.
        val angularDistanceMeters = Math.toDegrees(r.toDouble() / 6371)

        // A degree of longitude covers less ground away from the equator, so the offset is divided
        // by cos(latitude); at 60° the 0.0899° becomes about 0.18°.
        val angularDistanceKm = angularDistanceMeters / cos(
            Math.toRadians(latitude)
        )

        val circlePoints = ArrayList<LatLng>(50)
        // The 50 points are 2π/50 radians (7.2°) apart, with sin driving latitude and cos driving
        // longitude; the first point is not repeated at the end.
        val step = 2 * Math.PI / 50

        for (f in 0 until 50) {
            val theta = f * step
            val parallelDistanceKm =
                (latitude) + (sin(theta) * angularDistanceMeters)
            val meridianDistanceKm =
                (longitude) + (cos(theta) * angularDistanceKm)
            circlePoints.add(LatLng(parallelDistanceKm, meridianDistanceKm))

        }

        circlePoints.apply {

            val hole = circlePoints

            polygonOptions.addHole(
                ArrayList(hole)
            )
        }

        polygonOptions.strokeWidth(0f)

        polygonOptions
    }

    radiusPolygonOptions = polygonOptions

    val polygon = googleMap?.let { map ->
        map.addPolygon(radiusPolygonOptions)
    }

    // The new polygon is added before the old one is removed, so a dimmed area is on the map at
    // each step.
    mapDrawable?.let { previous ->
        previous.remove()
    }

    mapDrawable = polygon

    // The overlay gets the same unrounded radius as the hole.
    overlayView?.setRadius(searchRadiusKm!!)
}
