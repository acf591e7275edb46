/*
 * Shows one item as a list row: the constructor inflates the row layout into this view, and
 * assigning item fills in the cover image, store logo, store name and distance. Every lookup goes
 * through findCachedView, which stores each id's result in a map created on first use, so binding
 * the same row again skips findViewById.
 */
package app.paging

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util2.DisplayFormatter
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item
import java.util.HashMap

class WeCareItemView(context: Context) : LinearLayout(context, null, 0) {
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Searches the view tree only when the map holds no non-null view for this id.
     */
    fun findCachedView(id : Int) : View? {
        if (this.viewCache == null) {
            this.viewCache = HashMap()
        }
        var view: View? = this.viewCache!![id]
        if (view == null) {
            view = this.findViewById(id)
            this.viewCache!![id] = view
        }
        return view
    }

    init {
        View.inflate(context, R.layout.list_item_wecare_view, this)
    }

    var item: Item? = null
        set(value) {
            field = value

            // A null item is stored, but the images and texts of the previous item stay on screen.
            if (item == null) {
                return
            }

            val cover = this.findCachedView(R.id.weCareStoreCoverImage) as ImageView
            ItemViewUtils.loadImage(cover)
            // Both image loads cast context to Activity, so this view must be built with an
            // Activity context or the cast throws.
            ItemViewUtils.loadRestImage(context as Activity, item!!.information.coverPicture.currentUrl, cover)

            val logo = this.findCachedView(R.id.weCareStoreLogo) as ImageView
            ItemViewUtils.loadImage(logo)
            ItemViewUtils.loadCircleImage(context as Activity, item!!.store.logoPicture.currentUrl, logo)

            // store information
            if(ItemViewUtils.isNullOrEmpty(item!!.store.storeNameAndBranch)) {
                (this.findCachedView(R.id.weCareStoreName) as TextView).visibility = View.GONE
            }
            else {
                (this.findCachedView(R.id.weCareStoreName) as TextView).text = item!!.store.storeNameAndBranch
                (this.findCachedView(R.id.weCareStoreName) as TextView).visibility = View.VISIBLE
            }

            // A distance of 0.0 hides the text but keeps its space. Any other value is formatted
            // and made visible again, which a rebound row needs after an earlier zero. If
            // formatting throws, the text is cleared and its visibility is left unchanged.
            try {
                if(item!!.distance == 0.0){
                    (this.findCachedView(R.id.weCareDistance) as TextView).visibility = View.INVISIBLE
                }else{
                    (this.findCachedView(R.id.weCareDistance) as TextView).text =
                            DisplayFormatter.formatDistance(item!!.distance)
                    (this.findCachedView(R.id.weCareDistance) as TextView).visibility = View.VISIBLE
                }
            }catch (e : Exception){
                (this.findCachedView(R.id.weCareDistance) as TextView).text = ""
            }
        }
}
