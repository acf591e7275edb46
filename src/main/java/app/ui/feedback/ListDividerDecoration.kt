/*
 * Draws a theme divider drawable over a RecyclerView: one line at the very top, then one under
 * each laid-out child. All lines share one horizontal inset, the list's padding plus
 * dividerPadding on each side. The drawable is resolved once, in the constructor.
 */
package app.ui.feedback

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView.ItemDecoration that draws the list divider at the top and below
 * every item, inset horizontally by the parent's padding plus [dividerPadding].
 */
class ListDividerDecoration(
    context: Context,
    private val dividerPadding: Int
) : RecyclerView.ItemDecoration() {
    private val divider: Drawable

    init {
        val styledAttributes = context.obtainStyledAttributes(intArrayOf(16843284))
        val drawable = styledAttributes.getDrawable(0)
        // checkNotNull throws IllegalStateException when the theme yields no drawable.
        divider = checkNotNull(drawable)
        styledAttributes.recycle()
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView) {
        val contentLeft = parent.paddingLeft + dividerPadding
        val dividerRight = parent.width - parent.paddingRight - dividerPadding
        val intrinsicHeight = divider.intrinsicHeight
        divider.setBounds(contentLeft, 0, dividerRight, intrinsicHeight)
        divider.draw(canvas)

        val childCount = parent.childCount
        // Covers only the children currently attached to the RecyclerView, not every adapter item.
        for (index in 0 until childCount) {
            val child = parent.getChildAt(index)
            val layoutParams = child.layoutParams as RecyclerView.LayoutParams
            // A child with bottom 200 and bottomMargin 8, using a 2px drawable, gets a divider
            // spanning 208 to 210.
            val top = child.bottom + layoutParams.bottomMargin
            val bottom = divider.intrinsicHeight + top
            divider.setBounds(contentLeft, top, dividerRight, bottom)
            divider.draw(canvas)
        }
    }
}
