package com.app.tgtg.customview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.ui.feedback.HuaweiOverlayAnimatorListener
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.huawei.hms.maps.HuaweiMap

/**
 * Draws the dashed radius circle of the location picker over the Huawei map, centred on the map
 * centre (lifted by the bottom sheet offset), sized from the map projection.
 */
class LocationpickerOverlayHuawei(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    private val circlePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        pathEffect = DashPathEffect(floatArrayOf(ItemViewUtils.dpToPx(8).toFloat(), ItemViewUtils.dpToPx(8).toFloat()), 0f)
        color = resources.getColor(R.color.brand_green_dark)
        strokeWidth = ItemViewUtils.dpToPx(3).toFloat()
    }

    var huaweiMap: HuaweiMap? = null
        private set
    var lastZoom = -1f
    var radiusInMeters = 10000.0
    var circleRadius = 0f
    var circleVisible = false
    var animationProgress = 0f
    var animationStarted = false
    /** True while the distance slider moves, until applyRadius gets the chosen radius. */
    var isChangingDistance = false
    val minCircleRadius: Float = ItemViewUtils.dpToPx(24).toFloat()
    private var offset = 0
    private var radiusAnimator: ValueAnimator? = null

    fun setHuaweiMap(map: HuaweiMap) {
        huaweiMap = map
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

    /**
     * Meters covered by one screen pixel at the map centre, from the Web Mercator scale of the
     * camera's zoom and latitude (156543 m per 256-dp tile pixel at zoom 0 on the equator).
     */
    private fun metersPerPixel(map: HuaweiMap): Float {
        val camera = map.cameraPosition
        val metersPerDp = 156543.03392 * Math.cos(Math.toRadians(camera.target.latitude)) / Math.pow(2.0, camera.zoom.toDouble())
        return (metersPerDp / resources.displayMetrics.density).toFloat()
    }

    /** Applies a radius in metres chosen on the distance slider. */
    fun applyRadius(radius: Double) {
        isChangingDistance = false
        setRadius(radius)
    }

    /** Recomputes the circle after a camera move; a change of zoom animates to the new size. */
    fun refresh() {
        // While the slider moves, the circle waits for the chosen radius.
        if (isChangingDistance) return
        val map = huaweiMap ?: return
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
            animator.addUpdateListener(HuaweiOverlayAnimatorListener(this, animator))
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
