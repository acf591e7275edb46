/*
 * Keeps a search radius in step with the visible area of a HuaweiMap and draws a dashed circle at
 * the view's centre when that area is capped. After setMap, each call to updateRadius reads the
 * map projection and skips all work if it is null. Otherwise it converts the screen half-diagonal
 * to meters, clamps it between minDistance and maxDistance, and stores it in miles or km.
 * dispatchDraw draws the circle through a reusable bitmap only while visible is true, and
 * getCurrentRadius and setRadius translate radius from and to km.
 */
package com.app.tgtg.activities.main.fragments.browse.maputils.huawei

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.location.Location
import android.util.AttributeSet
import android.view.View
import app.util2.DisplayFormatter
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.huawei.hms.maps.HuaweiMap
import kotlin.math.pow
import kotlin.math.sqrt

class BrowseMapOverlayHuawei(context: Context, attrs: AttributeSet?) : View(context, attrs, 0){

    private val bitmapPaint = Paint()

    private val circlePaint : Paint = Paint().apply {
        style = Paint.Style.STROKE
        pathEffect = DashPathEffect(floatArrayOf(ItemViewUtils.dpToPx(8).toFloat(),ItemViewUtils.dpToPx(8).toFloat()), 0f)
        color = resources.getColor(R.color.brand_green_dark)
        strokeWidth = ItemViewUtils.dpToPx(3).toFloat()
    }
    /**
     * Fixed when the view is built, so radius stays in one unit, while the two distance bounds
     * query the country again on every read.
     */
    private val useImperial : Boolean = DisplayFormatter.isUsCountry()
    /**
     * Circle size in pixels; it changes only when the visible area exceeds maxDistance, and until
     * then it is 0.0.
     */
    private var circleRadius  = 0.0
    /**
     * Gates painting in dispatchDraw; this class never assigns it.
     */
    var visible = false
    private var radius : Double = 10000.0
    private var canvas: Canvas? = null
    private var bitmap : Bitmap? = null
    private var map : HuaweiMap? = null

    private val maxDistance: Double
        get() {
            // 20 miles or 30 km, in meters
            return 1000 * (if (DisplayFormatter.isUsCountry()) 32.18 else 30.0)
        }

     private val minDistance: Double
        get() {
            // 2 miles or 3 km, in meters
            return 1000 * (if (DisplayFormatter.isUsCountry()) 3.218 else 3.0)
        }

    fun setMap(map: HuaweiMap) {
        this.map = map
    }

    fun updateRadius(){
        // With no map set, the call leaves radius and the circle untouched.
        if (map == null) return

        val zoomLevel = map!!.cameraPosition.zoom
        val mapProjection = map!!.projection
        // A null projection also skips the whole update, so the values from the previous call
        // remain.
        if (mapProjection != null) {
            val centerGeo = mapProjection.fromScreenLocation(Point(width/2,height/2))
            val offsetPoint = mapProjection.fromScreenLocation(Point(width/2,height/2+10))
            val fullDistance = Location("Middle point")
            fullDistance.latitude = centerGeo.latitude
            fullDistance.longitude = centerGeo.longitude

            val partialDistance = Location("Offset point")
            partialDistance.latitude = offsetPoint.latitude
            partialDistance.longitude = offsetPoint.longitude
            //distance between center of the screen and top right of the screen in google maps zoom level
            val radiusInZoom = sqrt(((width / 2).toFloat().pow(2) + (height / 2).toFloat().pow(2))).toInt()
            // geoUnit will be used to calculate the screen zoom size (radius in meters)
            val geoUnit = fullDistance.distanceTo(partialDistance)/10
            // Dividing the 10-pixel distance by 10 gives meters per pixel; for a 1080x1920 view,
            // radiusInZoom is 1101 px, so 20 m per pixel gives geoRadius 22020 m.
            val geoRadius = (radiusInZoom * geoUnit).toDouble()
            // In imperial mode the bound is 32180 m; at 40 m per pixel, 44040 m exceeds it, giving
            // circleRadius 804.5 px and radius 20.0 miles.
            if (geoRadius > maxDistance) {
                circleRadius = maxDistance / geoUnit
                radius = maxDistance / if (useImperial) 1609 else 1000
                this.visibility = VISIBLE
                invalidate() // redraw circle
    
            } else if (geoRadius < minDistance) {
                // Zoomed in past the minimum, radius stays at 3 km or 2 miles, and circleRadius
                // and visibility are not changed.
                radius = minDistance / if (useImperial) 1609 else 1000
            }
            else {
                // The 22020 m example lands here: radius becomes 22.02 km, and the view is made
                // INVISIBLE.
                radius = geoRadius / if (useImperial) 1609 else 1000
                this.visibility = INVISIBLE
            }
        }
    }


    override fun dispatchDraw(c: Canvas) {
        super.dispatchDraw(c)

        // A hidden view releases its bitmap, so a fresh one matching the current size is made the
        // next time it is visible.
        if (!visible){
            bitmap = null
            return
        }

        if (bitmap == null){
            bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888)
            canvas = Canvas(bitmap!!)
        }

        // Erases the previous circle to transparent pixels so only the new one is copied onto c.
        canvas?.drawColor(0, PorterDuff.Mode.CLEAR)
        canvas?.drawCircle(width / 2.toFloat(), height / 2.toFloat(), circleRadius.toFloat(), circlePaint)
        c.drawBitmap(bitmap!!, 0f, 0f, bitmapPaint)

    }

    /**
     * Always yields km: stored miles are scaled by 1.609, and stored km pass through unchanged.
     */
    fun getCurrentRadius(): Double  = if (useImperial) radius * 1.609 else radius

    fun setRadius(radius : Double){
        // Inverse of getCurrentRadius: the argument is in km and is divided by 1.609 when
        // imperial.
        this.radius = if (useImperial) radius / 1.609 else radius
    }



}
