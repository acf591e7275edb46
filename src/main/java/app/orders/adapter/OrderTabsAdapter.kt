/*
 * Supplies a two-page pager for the order list, with page 0 for active orders and page 1 for
 * inactive ones, and builds and restyles the custom tab views shown over it. getItem returns the
 * shared instance of each page's fragment rather than creating a new one. createTabView builds tab
 * 0 as selected and tab 1 as unselected, and the style methods restyle a given tab view when the
 * selection moves. The left and right tabs use separate layouts and selected backgrounds, and
 * every title comes from getPageTitle.
 */
package app.orders.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.order.list2.ActiveOrdersFragment
import app.order.list2.InactiveOrdersFragment
import com.app.tgtg.R
import androidx.fragment.app.FragmentPagerAdapter
import kotlinx.android.synthetic.main.order_list_left_tab.view.*

class OrderTabsAdapter(fm: FragmentManager, val activity: Activity) : FragmentPagerAdapter(fm, 1) {
    // Fixed at two pages; every method here maps position 0 to the active page and any other
    // position to the inactive one.
    override fun getCount(): Int { return 2 }

    override fun getPageTitle(position: Int): CharSequence? {
        val titleRes = if (position == 0) R.string.order_list_tab_active else R.string.order_list_tab_inactive
        return activity.getString(titleRes)
    }

    // Returns the same fragment object on each call, so each page is backed by one shared
    // instance.
    override fun getItem(position: Int): Fragment = if (position == 0) ActiveOrdersFragment.instance else InactiveOrdersFragment.instance

    // Sets the starting look: the left tab begins selected, with white text and the left
    // background, and the right tab unselected, with dark green text and no background.
    fun createTabView(position: Int): View {
        return if (position == 0) {
            // Inflated without a parent, so the root's XML layout params are not applied and the
            // caller places the view.
            val tabView = LayoutInflater.from(activity).inflate(R.layout.order_list_left_tab, null)
            tabView.tabTitle.setTextColor(ContextCompat.getColor(activity, android.R.color.white))
            tabView.tabTitle.text = getPageTitle(position)
            tabView.tabTitle.background = activity.getDrawable(R.drawable.order_list_selected_tab_left)
            tabView
        } else {
            val tabView = LayoutInflater.from(activity).inflate(R.layout.order_list_right_tab, null)
            tabView.tabTitle.setTextColor(ContextCompat.getColor(activity, R.color.brand_green_dark))
            tabView.tabTitle.text = getPageTitle(position)
            tabView.tabTitle.background = null
            tabView
        }
    }

    // Selected look: white text on the left or right selected background, chosen by position; the
    // same view is returned so calls can be chained.
    fun setSelectedTabStyle(view: View, position: Int) = if (position == 0) {
        view.tabTitle.setTextColor(ContextCompat.getColor(activity, android.R.color.white))
        view.tabTitle.text = getPageTitle(position)
        view.tabTitle.background = activity.getDrawable(R.drawable.order_list_selected_tab_left)
        view
    } else {
        view.tabTitle.setTextColor(ContextCompat.getColor(activity, android.R.color.white))
        view.tabTitle.text = getPageTitle(position)
        view.tabTitle.background = activity.getDrawable(R.drawable.order_list_selected_tab_right)
        view
    }

    // The order list restyles its tabs and reaches its pages under these names.
    fun setTabSelected(view: View, position: Int) = setSelectedTabStyle(view, position)

    fun setTabUnselected(view: View, position: Int) = setUnselectedTabStyle(view, position)

    // Delegates to getItem, so it yields the shared page instance.
    fun getFragment(position: Int): Fragment = getItem(position)

    // Unselected look is the same for both positions: dark green text and no background.
    fun setUnselectedTabStyle(view: View, position: Int) = if (position == 0) {
        view.tabTitle.setTextColor(ContextCompat.getColor(activity, R.color.brand_green_dark))
        view.tabTitle.text = getPageTitle(position)
        view.tabTitle.background = null
        view
    } else {
        view.tabTitle.setTextColor(ContextCompat.getColor(activity, R.color.brand_green_dark))
        view.tabTitle.text = getPageTitle(position)
        view.tabTitle.background = null
        view
    }
}
