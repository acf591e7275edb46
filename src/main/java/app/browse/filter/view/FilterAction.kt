/*
 * Pairs a fixed type code from 0 to 4 with a click handler. FilterItemView styles codes 2 and 3
 * specially, and FilterChangeHandler ignores code 4, which is TextAction's.
 */
package app.browse.filter.view

import android.view.View

sealed class FilterAction(val type: Int, val action: (View) -> Unit) {
    class PlainAction(action: (View) -> Unit): FilterAction(0, action)
    class DividerAction(action: (View) -> Unit): FilterAction(1, action)
    class TitleAction(val label: String, action: (View) -> Unit): FilterAction(2, action)
    class LabelAction(val label: String, action: (View) -> Unit): FilterAction(3, action)
    /**
     * Unlike the other labels, this one is mutable, so the shown text can be replaced after
     * construction.
     */
    class TextAction(var label: String, action: (View) -> Unit): FilterAction(4, action)
}
