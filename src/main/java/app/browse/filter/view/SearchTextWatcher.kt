/*
 * Keeps the clear button in step with the search field. After each edit it is shown if the text
 * has characters and hidden if it is empty, so deleting the last letter hides it.
 */
package app.browse.filter.view

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.tgtg.R

class SearchTextWatcher(private val searchView: SearchFilterView) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // A null Editable leaves the button's visibility as it was.
        if (s != null) {
            val clearButton = searchView.findViewById<ConstraintLayout>(R.id.clearSearchButton)
            clearButton.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Nothing to do
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Nothing to do
    }
}
