/*
 * Shows the user's orders in two ViewPager tabs, position 0 handled as the active list and
 * position 1 as the inactive list, backed by an OrderTabsAdapter. onCreate wires the pager, the
 * tab layout and the custom tab views, and keeps tab styling and the inactive fragment's
 * visibility hint in step with the selected page. onActivityResult patches the lists in place
 * after a child screen returns, reaching the fragments through their static instance fields rather
 * than through the adapter. Back press clears the inactive fragment's hint and closes with a slide
 * transition.
 */
package com.app.tgtg.activities.tabmorestuff.orders.ui

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.base.BaseActivity
import app.orders.adapter.OrderTabsAdapter
import app.order.list2.ActiveOrdersFragment
import app.order.list2.InactiveOrdersFragment
import app.order.list.OrderListItem
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.google.android.material.tabs.TabLayout

class OrderListView : BaseActivity() {

    /**
     * Null until onCreate; the result handlers return early while it is null, so results arriving
     * before setup are dropped.
     */
    var pagerAdapter: OrderTabsAdapter? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 333 is handled; any other request code, or a result code not listed
        // below, changes nothing.
        if (requestCode == 333) {
            when (resultCode) {
                131 -> {
                    pagerAdapter ?: return
                    InactiveOrdersFragment.instance!!.resetScroll()
                }
                130 -> {
                    // Which list is touched depends on the visible page: on page 0 the clicked
                    // order is removed by the adapter's stored clickedPosition, on any other page
                    // the inactive list just resets its scroll.
                    val pos = findViewById<ViewPager>(R.id.orderListViewPager).currentItem
                    if (pos == 0) {
                        pagerAdapter ?: return
                        val fm = ActiveOrdersFragment.instance
                        val adapter = fm!!.adapter
                        if (adapter != null) {
                            val pos1 = adapter.clickedPosition
                            if (adapter.orders.size != 0) {
                                adapter.orders.removeAt(pos1)
                                adapter.notifyItemRemoved(pos1)
                            }
                        }

                        // The fragment reloads only once the list is empty, e.g. removing the last
                        // remaining order leaves size 0 and triggers refreshOrders.
                        if (fm.adapter != null) {
                            if (fm.adapter!!.orders.size == 0) fm.refreshOrders()
                        }
                    } else {
                        pagerAdapter ?: return
                        InactiveOrdersFragment.instance!!.resetScroll()
                    }
                }
                // Result 123 reloads the whole active list instead of editing one row.
                123 -> {
                    pagerAdapter ?: return
                    val fma = ActiveOrdersFragment.instance
                    fma!!.refreshOrders()
                }
                128 -> {
                    data ?: return
                    // Result 128 marks a rated order in the inactive list; overallRating falls
                    // back to 0 when the extra is absent.
                    if (data.hasExtra("orderId")) {
                        val orderId = data.getStringExtra("orderId")
                        val rating = data.getIntExtra("overallRating", 0)
                        pagerAdapter ?: return
                        // The rated order id has to be present from here on
                        orderId!!

                        val instance = InactiveOrdersFragment.instance
                        val orderListAdapter = instance!!.fastAdapter.itemAdapter
                        val items = orderListAdapter!!.adapterItems
                        if (items.size != 0) {
                            // Every row whose order id matches is updated, not just the first, and
                            // each is redrawn alone as a range of length 1 starting at index i.
                            for (i in items.indices) {
                                val currentItem = items[i]
                                if (currentItem is OrderListItem) {
                                    val currentOrderListItem = currentItem
                                    val currentOrder = currentOrderListItem.order
                                    if (currentOrder!!.orderId == orderId) {
                                        currentOrder.isRated = true
                                        currentOrder.overallRating = rating
                                        instance.fastAdapter.notifyAdapterItemRangeChanged(i, 1, null)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (pagerAdapter != null) {
            // Clears the inactive tab's visibility hint as the screen closes.
            val fragment = pagerAdapter!!.getFragment(1)
            if (fragment != null) {
                fragment.userVisibleHint = false
            }
        }
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_list)
        applyToolbarPadding()
        val toolbarTitle = findViewById<TextView>(R.id.tvToolbarTitle)
        toolbarTitle.text = getString(R.string.order_list_toolbar_title)
        val fragmentManager = supportFragmentManager
        pagerAdapter = OrderTabsAdapter(fragmentManager, this)
        ItemViewUtils.applyStatusBarColor(window, this, R.color.background_beige)
        findViewById<ViewPager>(R.id.orderListViewPager).adapter = pagerAdapter
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.orderListViewPager))
        // Custom tab views are set after setupWithViewPager, because that call rebuilds the tabs
        // from the adapter and would drop views set earlier.
        findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)?.customView = pagerAdapter!!.createTabView(0)
        findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)?.customView = pagerAdapter!!.createTabView(1)
        findViewById<ImageButton>(R.id.ivToolbarBack).setOnClickListener { this@OrderListView.onBackPressed() }
        findViewById<ViewPager>(R.id.orderListViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(position: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The tab views are restyled in place and set again on their tabs
                if (position == 0) {
                    // Page 0 styles tab 0 as selected and tab 1 as unselected and clears the
                    // inactive fragment's hint; page 1 does the reverse and sets it, so fragment 1
                    // is the only one whose hint is toggled here.
                    findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.customView = if (pagerAdapter != null) findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.customView!!.also { pagerAdapter!!.setTabSelected(it, 0) } else null
                    findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.customView = if (pagerAdapter != null) findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.customView!!.also { pagerAdapter!!.setTabUnselected(it, 1) } else null
                    if (pagerAdapter != null) {
                        val fragment = pagerAdapter!!.getFragment(1)
                        if (fragment != null) {
                            fragment.userVisibleHint = false
                        }
                    }
                } else {
                    findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.customView = if (pagerAdapter != null) findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.customView!!.also { pagerAdapter!!.setTabUnselected(it, 0) } else null
                    findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.customView = if (pagerAdapter != null) findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.customView!!.also { pagerAdapter!!.setTabSelected(it, 1) } else null
                    if (pagerAdapter != null) {
                        val fragment = pagerAdapter!!.getFragment(1)
                        if (fragment != null) {
                            fragment.userVisibleHint = true
                        }
                    }
                }
            }
        })
        // The extra defaults to false, so a missing or false value keeps the active tab; passing
        // false to setCurrentItem skips the scroll animation.
        if (intent.hasExtra("startOnInactive") && intent.getBooleanExtra("startOnInactive", false)) {
            findViewById<ViewPager>(R.id.orderListViewPager).setCurrentItem(1, false)
        }
    }
}
