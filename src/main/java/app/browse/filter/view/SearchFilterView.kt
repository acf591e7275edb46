/*
 * A collapsible search box for the browse filters. Expanding it reloads the stored searchText from
 * FilterStore and widens the search area to the screen width minus 60dp. It also focuses the field
 * and forces the soft keyboard up. Collapsing hides the content and close icon and shrinks the
 * area to 48dp. Three helpers act on this view: ClearSearchClickListener empties the field,
 * SearchTextWatcher shows the clear button only while text exists, and SearchEditorActionListener
 * passes the view to onUpdate on Done and then collapses it.
 */
package app.browse.filter.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.cache.dao.FilterStore
import app.util2.ItemViewUtils.dpToPx
import app.util.setFilteredOnClickListener
import com.app.tgtg.R

class SearchFilterView @JvmOverloads constructor(
        context: Context,
        val onUpdate: ((SearchFilterView) -> Unit),

        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, null, defStyleAttr) {

    /**
     * Every assignment reapplies the layout, even when the value is unchanged. Setting true also
     * overwrites any typed text with the stored searchText.
     */
    var expanded = false
        set(value) {
            field = value
            if(value){
                findViewById<ConstraintLayout>(R.id.content).visibility = View.VISIBLE
                findViewById<ImageButton>(R.id.closeIcon).visibility = View.VISIBLE
                findViewById<EditText>(R.id.searchText).setText(FilterStore.instance.getStoreFilter().searchText)
                // Width comes from the whole display, not the parent. For example, with a
                // 1080px-wide screen and dpToPx(60) returning 180, the area becomes 900px wide and
                // keeps its height.
                findViewById<ConstraintLayout>(R.id.search).layoutParams = LayoutParams( Resources.getSystem().displayMetrics.widthPixels - dpToPx(60), findViewById<ConstraintLayout>(R.id.search).layoutParams.height )
                findViewById<EditText>(R.id.searchText).isFocusableInTouchMode = true
                findViewById<EditText>(R.id.searchText).isFocusable = true
                findViewById<EditText>(R.id.searchText).requestFocus()
                // SHOW_FORCED toggles the keyboard, so it would hide a keyboard that is already
                // showing.
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                findViewById<ConstraintLayout>(R.id.content).visibility = View.GONE
                findViewById<ImageButton>(R.id.closeIcon).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.search).layoutParams = LayoutParams( dpToPx(48), findViewById<ConstraintLayout>(R.id.search).layoutParams.height )
            }
        }

    init {
        inflate(context, R.layout.browse_search_filter_item, this)
        findViewById<ConstraintLayout>(R.id.clearSearchButton).setFilteredOnClickListener (ClearSearchClickListener(this))
        findViewById<EditText>(R.id.searchText).clearFocus()
        // Text is set before the watcher is attached, so the clear button's visibility is set by
        // hand on the next line.
        findViewById<EditText>(R.id.searchText).setText(FilterStore.instance.getStoreFilter().searchText)
        findViewById<ConstraintLayout>(R.id.clearSearchButton).visibility = if (searchText.isNotEmpty()) VISIBLE else GONE
        findViewById<EditText>(R.id.searchText).setOnEditorActionListener(SearchEditorActionListener(this))
        findViewById<EditText>(R.id.searchText).addTextChangedListener(SearchTextWatcher(this))
    }

    /**
     * This getter has no backing field and reads the field live, which is why the init block above
     * can use it.
     */
    val  searchText: String
        get()  {
           return findViewById<EditText>(R.id.searchText).text.toString()
        }

}
