/*
 * Clears the search field and hides the clear button when that button is tapped.
 */
package app.browse.filter.view

import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.tgtg.R

class ClearSearchClickListener(private val searchView: SearchFilterView) : (View) -> Unit {
    override fun invoke(view: View) {
        searchView.findViewById<EditText>(R.id.searchText).setText("")
        // The button is hidden directly as well, so it is gone even if no text watcher reacts to
        // the empty text.
        searchView.findViewById<ConstraintLayout>(R.id.clearSearchButton).visibility = View.GONE
    }
}
