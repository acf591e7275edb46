/*
 * Shows a fixed three-page swipeable carousel, each page an image with a description, with a tab
 * indicator tied to the pager. The pages don't depend on the order: bindOrder only stores it. The
 * inner adapter builds each page from its position, adds it to the container and removes it on
 * destroy. isViewFromObject matches because instantiateItem returns the added view itself.
 */
package app.order.status

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.app.tgtg.R
import com.app.tgtg.customview.HeightWrappingViewPager
import com.app.tgtg.model.remote.Order
import com.google.android.material.tabs.TabLayout

class WhatsNextView(context: Context) : OrderItemView(context) {
    private val pagerAdapter = WhatsNextPagerAdapter()

    init {
        View.inflate(context, R.layout.order_whats_next, this)
        // Full width, with the height taken from the content, so the view can sit as a
        // RecyclerView item.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // With the limit equal to the page count, every page stays built once created instead of
        // being destroyed on swipe.
        findViewById<HeightWrappingViewPager>(R.id.viewpagerContainer).offscreenPageLimit = OFFSCREEN_PAGE_COUNT
        findViewById<HeightWrappingViewPager>(R.id.viewpagerContainer).adapter = pagerAdapter
        // Passing true lets the tabs refresh when the pager's adapter changes.
        findViewById<TabLayout>(R.id.indicator).setupWithViewPager(findViewById<HeightWrappingViewPager>(R.id.viewpagerContainer), true)
    }

    override fun bindOrder(order: Order) {
        this.order = order
    }

    inner class WhatsNextPagerAdapter : PagerAdapter() {
        override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
            collection.removeView(view as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            var imageDrawable: Drawable? = null
            var description = ""

            // Only positions 0 to 2 set content. getCount keeps requests in that range, and any
            // other position would get a null image and empty text.
            when (position) {
                0 -> {
                    description = context.getString(R.string.order_need_to_know_first_page_description)
                    imageDrawable = context.getDrawable(R.drawable.party_popper_waffle)
                }
                1 -> {
                    description = context.getString(R.string.order_need_to_know_second_page_description)
                    imageDrawable = context.getDrawable(R.drawable.sweet_potato_watch)
                }
                2 -> {
                    description = context.getString(R.string.order_need_to_know_third_page_description)
                    imageDrawable = context.getDrawable(R.drawable.starfruit_shooting_star)
                }
            }

            // Inflated without attaching so the container supplies the layout params, then added
            // explicitly below as PagerAdapter expects.
            val viewPage = LayoutInflater.from(context).inflate(R.layout.order_whats_next_page, container, false) as ViewGroup
            viewPage.findViewById<ImageView>(R.id.image).setImageDrawable(imageDrawable)
            viewPage.findViewById<TextView>(R.id.description).text = description
            container.addView(viewPage)
            return viewPage
        }

        override fun isViewFromObject(view: View, obj: Any) = view == obj

        override fun getCount() = PAGE_COUNT
    }

    companion object {
        /**
         * Must match the number of cases in instantiateItem's when block.
         */
        private const val PAGE_COUNT = 3
        private const val OFFSCREEN_PAGE_COUNT = 3
    }
}
