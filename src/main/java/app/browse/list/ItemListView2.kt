/*
 * An abstract LinearLayout that holds a nullable list of items, null until set, which subclasses
 * may override.
 */
package app.browse.list

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.app.tgtg.model.remote.item.response.Item

abstract class ItemListView2(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr) {

    open var item: List<Item>? = null

}
