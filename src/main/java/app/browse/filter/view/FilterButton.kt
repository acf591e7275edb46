/*
 * A LinearLayout that inflates browse_filter_button into itself during construction, so that
 * layout's views become its children.
 */
package app.browse.filter.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.app.tgtg.R

class FilterButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr){

    init {
        View.inflate(context, R.layout.browse_filter_button, this)
    }

}
