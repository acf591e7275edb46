/*
 * Backs a two-page pager with a list fragment and a map fragment, and builds and restyles the
 * custom views used as its tab headers. The fragment list is fixed when the adapter is built, and
 * getCount and getPageTitle assume exactly two positions. createTabView makes each header already
 * styled as if page 0 were selected; selectTab and deselectTab then restyle that same header view
 * when the selection moves.
 */
package app.browse.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.browse.list.BrowseListFragment
import app.browse.list.BrowseMapGoogle
import app.browse.list.BrowseMapHuawei
import app.cache.dao.AppSettings2
import com.app.tgtg.R

/**
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed; the other
 * fragment stays at most started.
 */
class BrowsePagerAdapter(fm: FragmentManager, val activity: Activity) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    // The map tab depends on whether Google Play services are available
    var fragments: List<Fragment> = listOf(
        BrowseListFragment(),
        if (AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false))
            BrowseMapGoogle()
        else
            BrowseMapHuawei()
    )

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            // Position 0 is the list tab; every other position gets the map title.
            0 -> activity.getString(R.string.browse_tab_list)
            else -> activity.getString(R.string.browse_tab_map)
        }
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        // Matches the two entries in fragments; getItem would throw for any larger position.
        return 2
    }

    fun createTabView(position: Int): View {
        val row: View
        if (position == 0) {
            // Inflated with no parent, so the root's XML layout params are not applied. The left
            // tab starts selected and the right tab unselected, matching page 0 being shown first.
            row = LayoutInflater.from(activity).inflate(R.layout.browse_viewpager_left_tab, null)
            row.findViewById<TextView>(R.id.tabTitle).apply {
                this.setTextColor(ContextCompat.getColor(activity, android.R.color.white))
                this.text = getPageTitle(position)
                this.background = activity.getDrawable(R.drawable.browse_viewpager_left_tab_selected)
            }
        } else {
            row = LayoutInflater.from(activity).inflate(R.layout.browse_viewpager_right_tab, null)
            row.findViewById<TextView>(R.id.tabTitle).apply {
                this.setTextColor(ContextCompat.getColor(activity, R.color.brand_green_dark))
                this.text = getPageTitle(position)
                this.background = null
            }
        }
        return row
    }

    /**
     * Restyles an existing header in place and returns it; each side has its own selected
     * drawable, and the text is white on both.
     */
    fun selectTab(row: View, position: Int): View {
        if (position == 0) {
            row.findViewById<TextView>(R.id.tabTitle).apply {
                this.setTextColor(ContextCompat.getColor(activity, android.R.color.white))
                this.text = getPageTitle(position)
                this.background =
                    activity.getDrawable(R.drawable.browse_viewpager_left_tab_selected)
            }
        } else {
            row.findViewById<TextView>(R.id.tabTitle).apply {
                this.setTextColor(ContextCompat.getColor(activity, android.R.color.white))
                this.text = getPageTitle(position)
                this.background =
                    activity.getDrawable(R.drawable.browse_viewpager_right_tab_selected)
            }
        }

        return row
    }

    /**
     * Both positions get the same unselected look: dark green text and no background.
     */
    fun deselectTab(row: View, position: Int): View {
        if (position == 0) {
            row.findViewById<TextView>(R.id.tabTitle).apply {
                this.setTextColor(ContextCompat.getColor(activity, R.color.brand_green_dark))
                this.text = getPageTitle(position)
                this.background = null
            }
        } else {
            row.findViewById<TextView>(R.id.tabTitle).apply {
                this.setTextColor(ContextCompat.getColor(activity, R.color.brand_green_dark))
                this.text = getPageTitle(position)
                this.background = null
            }
        }

        return row
    }
}
