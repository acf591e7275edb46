/*
 * Inflates a layout into itself and, once a positive maximum height is set, clamps the height
 * measure spec to it before normal LinearLayout measuring. Until inflateWithMaxHeight runs,
 * maxHeight is 0 and measuring is unchanged. A lazily created map caches findViewById results by
 * id.
 */
package app.ui.feedback

import android.content.Context
import android.view.View
import android.widget.LinearLayout

/**
 * A LinearLayout that inflates a layout into itself and caps its
 * measured height at a maximum.
 */
class MaxHeightLinearLayout(context: Context) : LinearLayout(context) {
    private var maxHeight = 0
    private var viewCache: HashMap<Int, View>? = null

    fun inflateWithMaxHeight(maxHeight: Int, layoutRes: Int) {
        LinearLayout.inflate(context, layoutRes, this)
        this.maxHeight = maxHeight
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        if (maxHeight > 0) {
            val measureSize = View.MeasureSpec.getSize(heightMeasureSpec)
            val measureMode = View.MeasureSpec.getMode(heightMeasureSpec)
            // Cap the height spec at maxHeight.
            heightSpec = when (measureMode) {
                // An unbounded parent becomes AT_MOST maxHeight, so content may be shorter but
                // never taller.
                View.MeasureSpec.UNSPECIFIED -> View.MeasureSpec.makeMeasureSpec(
                    maxHeight,
                    View.MeasureSpec.AT_MOST
                )
                View.MeasureSpec.AT_MOST -> View.MeasureSpec.makeMeasureSpec(
                    minOf(measureSize, maxHeight),
                    View.MeasureSpec.AT_MOST
                )
                // EXACTLY keeps its mode but shrinks: size 800 with maxHeight 500 measures at
                // exactly 500.
                View.MeasureSpec.EXACTLY -> View.MeasureSpec.makeMeasureSpec(
                    minOf(measureSize, maxHeight),
                    View.MeasureSpec.EXACTLY
                )
                else -> heightMeasureSpec
            }
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        // A null lookup is stored as null, which reads as a miss, so it is retried on every later
        // call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
