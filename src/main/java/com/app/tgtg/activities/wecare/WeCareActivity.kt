/*
 * Shows a paged, vertically scrolling list of items and opens a store page when one is tapped.
 * Pages are requested through the loadList extension on the activity with the current pageIndex.
 * The view model's item LiveData appends each delivered page to the adapter, and an empty page
 * hides the footer. Swipe-to-refresh clears the list and restarts from PAGE_START, and a scroll
 * listener asks for the next page when scrolling stops near the end. Each time the window
 * attaches, an info popup is shown after a second unless a per-user dismissed flag is set in
 * settings; otherwise a banner that reopens the popup is shown.
 */
package com.app.tgtg.activities.wecare

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.util.Consumer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.dao.AppSettings2
import app.cache.dao.UserSession
import app.ui.feedback.ConfirmPopupBuilder
import app.base.BaseActivity
import app.util.setFilteredOnClickListener
import app.ui.wecare.DismissPopupAction
import app.ui.wecare.WeCareViewModel
import app.paging.PagedListAdapter
import app.ui.wecare.loadList
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.activities.storeview.StoreViewActivity
import com.app.tgtg.model.remote.item.LatLngInfo
import kotlinx.android.synthetic.main.wecare_view.*
import kotlinx.coroutines.launch

class WeCareActivity :BaseActivity() {

    private lateinit var adapter: PagedListAdapter
    private var layoutManager : LinearLayoutManager? = null
    private lateinit var onScrollListener : RecyclerView.OnScrollListener
    /**
     * Index of the last requested page; the scroll listener increments it and refresh resets it to
     * PAGE_START.
     */
    private var pageIndex = PAGE_START
    var latLngInfo : LatLngInfo? = null

    val viewModel: WeCareViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.wecare_view)

        tvToolbarTitle.text = getString(R.string.wecare_list_title)

        adapter = PagedListAdapter()
        adapter.footerVisible = false

        // Children created without explicit params get full width and wrap their height.
        layoutManager = object : LinearLayoutManager(this@WeCareActivity, LinearLayoutManager.VERTICAL, false) {
            override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                return RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }

        itemList.layoutManager = layoutManager
        itemList.adapter = adapter


        viewModel.itemsLiveData.observe(this, { items ->
            if (items.size > 0) {
                // The old size is read before addAll so the inserted range starts right after the
                // existing items.
                val lastIndex = adapter.items.size
                adapter.items.addAll(items)
                adapter.notifyItemRangeInserted(lastIndex, items.size)
            } else {
                // An empty page means no more data; the footer sits at the position just after the
                // last item, so that position is refreshed.
                if (adapter.footerVisible) {
                    adapter.footerVisible = false
                    adapter.notifyItemChanged(adapter.items.size)
                }
            }

            // The loader is hidden after any delivery, including an empty page.
            tgtgLoadingView.visibility = View.GONE
            itemList.visibility = View.VISIBLE

        })

        viewModel.errorLiveData.observe(this, { error ->
            if (error != null) {
                ItemViewUtils.showErrorToast(this@WeCareActivity, error)
                // On error the loader is hidden, but the list's visibility is left as it was.
                tgtgLoadingView.visibility = View.GONE
            }
        })

        // Loads the first page when the screen opens.
        launch { loadList(pageIndex) }

        swipeRefreshLayout.setOnRefreshListener {
            adapter.items.clear()
            adapter.notifyDataSetChanged()
            // The pull spinner stops at once, and tgtgLoadingView shows progress instead until the
            // first page arrives.
            swipeRefreshLayout.isRefreshing = false
            tgtgLoadingView.visibility = View.VISIBLE
            pageIndex = PAGE_START
            latLngInfo = null
            loadPage(this, pageIndex)
        }


        onScrollListener = object: RecyclerView.OnScrollListener() {
            var visibleThreshold = 10

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Checks run only when scrolling settles, not on every scroll frame.
                if (newState != RecyclerView.SCROLL_STATE_IDLE)
                    return
                val manager = layoutManager ?: return
                val visibleItemCount = manager.childCount
                val totalItemCount = manager.itemCount
                val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()

                if (totalItemCount == 0)
                    return

                // For example, with 30 items, 8 visible and the first visible at 12, 8 + 12 = 20
                // reaches 30 - 10, so the next page is requested.
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount - visibleThreshold) {
                    //End of the list reached, load more if items in backend now
                    pageIndex++
                    loadPage(this@WeCareActivity, pageIndex)

                    // With pageSize 20, the threshold drops from 10 to -10, which is within the
                    // floor of -20. A negative threshold needs the visible end to pass the item
                    // count, which the visible range does not normally reach, so repeated idle
                    // checks at the end do not request again until the else branch resets it.
                    visibleThreshold -= viewModel.pageSize
                    visibleThreshold = visibleThreshold.coerceAtLeast(-viewModel.pageSize)
                }
                else {
                    // The threshold is capped at pageSize + 5, so with pageSize 3 it becomes 8
                    // instead of 10.
                    visibleThreshold = 10
                    visibleThreshold = visibleThreshold.coerceAtMost(viewModel.pageSize + 5)
                }

            }

        }
        itemList.addOnScrollListener(onScrollListener)


        adapter.clickListener = Consumer { item ->
            if (item != null) {
                //Launch store view activity
                val storeId = item.store.store_id

                //Open store view
                val fromDeeplink = false
                val weCare = true
                val intent = Intent(this, StoreViewActivity::class.java)
                // store_id is only added when the item has one.
                if(storeId != null) {
                    intent.putExtra("store_id", storeId)
                }
                intent.putExtra("from_deeplink", fromDeeplink)
                intent.putExtra("we_care", weCare)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
            }
        }

        readMoreBanner.setFilteredOnClickListener {
            showPopup(this)
        }

        ivToolbarBack.setOnClickListener { onBackPressed() }

        applyToolbarPadding()

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The flag is stored per user, keyed by the user id followed by _wecarepopupdismissed.
        if (!AppSettings2.usersettings.getBoolean(UserSession.instance.userData.userId + "_wecarepopupdismissed", false)) {
            readMoreBanner.visibility = View.GONE
            // The popup is delayed by 1000 ms.
            Handler().postDelayed({ showPopup(this) }, 1000)
        } else {
            readMoreBanner.visibility = View.VISIBLE
        }
    }

    private fun showPopup(activity: WeCareActivity) {
        // Skips the popup if the activity is finishing, for example when the user left during the
        // delay.
        if (!activity.isFinishing) {
            val popup = ConfirmPopupBuilder(activity)
            popup.setTitle(R.string.wecare_popup_title)
            popup.setMessage(R.string.wecare_popup_description)
            popup.setPositiveText(R.string.wecare_popup_button)
            popup.setDismissAction(DismissPopupAction(activity))
            popup.show()

        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
        finish()
    }

    companion object {

        const val PAGE_START = 0

        private fun loadPage(activity: WeCareActivity, page: Int) {
            // Runs loadList in the activity's own coroutine scope, which is why the activity is
            // passed in.
            activity.launch {
                activity.loadList(page)
            }
        }

    }
}
