/*
 * A callback that receives the new left and right bounds of a range.
 */
package app.ui.events

interface RangeChangeListener {
    fun onRangeChanged(left: Int, right: Int)
}
