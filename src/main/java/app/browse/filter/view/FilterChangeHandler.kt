/*
 * Tells FilterListView that the filter changed, except for index 0 or type 4. For example, (0, 3)
 * and (2, 4) are ignored, while (2, 3) notifies.
 */
package app.browse.filter.view

import com.app.tgtg.activities.main.fragments.browse.ui.filter.FilterListView

class FilterChangeHandler(private val filterListView: FilterListView) : (Int, Int) -> Unit {
    override fun invoke(actionIndex: Int, type: Int) {
        if (actionIndex != 0 && type != 4) {
            filterListView.notifyFilterChanged()
        }
    }
}
