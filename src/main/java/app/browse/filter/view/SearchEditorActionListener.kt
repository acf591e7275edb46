/*
 * Reacts only to the keyboard's Done action. It hands the owning SearchFilterView to its onUpdate
 * callback, then collapses the view.
 */
package app.browse.filter.view

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.app.tgtg.R

class SearchEditorActionListener(private val searchView: SearchFilterView) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            val editText = searchView.findViewById<EditText>(R.id.searchText)
            editText.text.toString()
            // The callback runs while the view is still expanded. Collapsing afterwards hides the
            // content and shrinks the box.
            searchView.onUpdate(searchView)
            searchView.expanded = false
        }
        // Returning false leaves the action unconsumed, so the TextView's own Done handling still
        // runs.
        return false
    }
}
