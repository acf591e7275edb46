package com.app.tgtg.customview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Point
import android.location.Location
import android.util.AttributeSet
import android.view.View
import app.ui.feedback.GoogleOverlayAnimatorListener
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.google.android.gms.maps.GoogleMap

/**
 * Draws the dashed radius circle of the location picker over the Google map, centred on the map
 * centre (lifted by the bottom sheet offset), sized from the map projection.
 */
class LocationpickerOverlayGoogle(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    private val circlePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        pathEffect = DashPathEffect(floatArrayOf(ItemViewUtils.dpToPx(8).toFloat(), ItemViewUtils.dpToPx(8).toFloat()), 0f)
        color = resources.getColor(R.color.brand_green_dark)
        strokeWidth = ItemViewUtils.dpToPx(3).toFloat()
    }

    var googleMap: GoogleMap? = null
    var lastZoom = -1f
    var radiusInMeters = 10000.0
    var circleRadius = 0f
    var circleVisible = false
    var animationProgress = 0f
    var animationStarted = false
    /** True while the distance slider moves, until showRadius gets the chosen radius. */
    private var changingDistance = false
    val minCircleRadius: Float = ItemViewUtils.dpToPx(24).toFloat()
    private var offset = 0
    private var radiusAnimator: ValueAnimator? = null

    fun setGooglemap(map: GoogleMap) {
        googleMap = map
        refresh()
    }

    fun setOffset(offset: Int) {
        this.offset = offset
        invalidate()
    }

    fun setRadius(radius: Double) {
        radiusInMeters = radius
        lastZoom = -1f
        refresh()
    }

    fun setChangingDistance(changing: Boolean) {
        changingDistance = changing
    }

    /** Takes the new radius in metres once the camera has moved to it. */
    fun showRadius(radius: Double) {
        changingDistance = false
        setRadius(radius)
    }

    /** Meters covered by one screen pixel at the map centre. */
    private fun metersPerPixel(map: GoogleMap): Float {
        val projection = map.projection
        val center = projection.fromScreenLocation(Point(width / 2, height / 2))
        val below = projection.fromScreenLocation(Point(width / 2, height / 2 + 10))
        val middlePoint = Location("Middle point")
        middlePoint.latitude = center.latitude
        middlePoint.longitude = center.longitude
        val offsetPoint = Location("Offset point")
        offsetPoint.latitude = below.latitude
        offsetPoint.longitude = below.longitude
        return middlePoint.distanceTo(offsetPoint) / 10
    }

    /** Recomputes the circle after a camera move; a change of zoom animates to the new size. */
    fun refresh() {
        // While the slider moves, the circle waits for the chosen radius.
        if (changingDistance) return
        val map = googleMap ?: return
        if (width == 0 || height == 0) return
        val zoom = map.cameraPosition.zoom
        if (zoom == lastZoom) return
        lastZoom = zoom
        val perPixel = metersPerPixel(map)
        if (perPixel <= 0f) return
        val radiusPx = (radiusInMeters / perPixel).toFloat()
        if (radiusPx <= minCircleRadius) {
            hideCircle()
        } else if (!circleVisible) {
            drawCircle(radiusPx.toInt())
        } else {
            radiusAnimator?.cancel()
            val animator = ValueAnimator.ofFloat(circleRadius, radiusPx)
            radiusAnimator = animator
            animator.addUpdateListener(GoogleOverlayAnimatorListener(this, animator))
            animator.duration = 250
            animator.start()
        }
    }

    fun drawCircle(radiusPx: Int) {
        circleRadius = radiusPx.toFloat()
        animationProgress = circleRadius
        animationStarted = false
        circleVisible = true
        invalidate()
    }

    fun hideCircle() {
        circleVisible = false
        animationStarted = false
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!circleVisible) return
        // While an animation runs, its progress is the radius drawn; it ends on the new size.
        val radius = if (animationStarted) animationProgress else circleRadius
        if (animationStarted) circleRadius = animationProgress
        val centerY = (height - paddingBottom) / 2f + (paddingBottom - offset) / 2f
        canvas.drawCircle(width / 2f, centerY, radius, circlePaint)
    }
}
