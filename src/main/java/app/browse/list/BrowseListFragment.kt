/*
 * Shows browse results as an endlessly paged list backed by the activity-scoped BrowseViewModel.
 * Scrolling near the end calls onLoadMore, which calls loadPage. The fetch posts rows to
 * listItemsLiveData, whose observer replaces the rows for page 1 or appends later pages, then
 * raises needsReload. Swipe-to-refresh and an empty first view both go through resetList, which
 * rewinds the page counter and asks for page 1.
 */
package app.browse.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.analytics.ImpressionContextType
import app.analytics.ItemImpressionManager
import app.browse.item.BrowseListItem
import app.browse.viewmodel.BrowseViewModel
import app.browse.viewmodel.fetchListItems
import app.cache.dao.AppSettings2
import app.cache.dao.LocationManager2
import app.ui.events.ThrottledItemClickListener
import app.util.observeEvent
import com.app.tgtg.R
import com.app.tgtg.activities.main.fragments.browse.ui.BrowseListLayoutManager
import com.app.tgtg.customview.GenericErrorView
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.fastadapter_extensions.items.ProgressItem
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener
import kotlinx.coroutines.launch

/**
 * Page 0 of the browse tab: the items around the user's location, 20 a page, loaded as the list
 * scrolls. Item clicks open the item view; errors show the generic error view.
 */
class BrowseListFragment : Fragment() {
    /**
     * Scoped to the activity, so this is the same BrowseViewModel instance that the map pages
     * obtain through ViewModelProvider(requireActivity()).
     */
    private val viewModel: BrowseViewModel by activityViewModels()

    private val footerAdapter = ItemAdapter<AbstractItem<*, *>>()
    val itemAdapter = FastItemAdapter<AbstractItem<*, *>>().apply {
        // Registered at order 1, so its progress row is drawn after every item row of the main
        // adapter.
        addAdapter(1, footerAdapter)
        withOnClickListener(ThrottledItemClickListener(ItemClickAction(this@BrowseListFragment)))
    }
    private var pagination: EndlessRecyclerOnScrollListener? = null
    private var itemList: RecyclerView? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var errorView: GenericErrorView? = null

    /**
     * Set when a page arrives; BrowseListLayoutManager reports the visible items after the next
     * layout and clears it.
     */
    var needsReload = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.browse_list, container, false)
        viewModel.locationSource = LocationManager2.get(requireActivity())

        val list = root.findViewById<RecyclerView>(R.id.rvItemList)
        list.layoutManager = BrowseListLayoutManager(this, requireContext())
        list.adapter = itemAdapter
        pagination = object : EndlessRecyclerOnScrollListener(footerAdapter) {
            override fun onLoadMore(currentPage: Int) {
                // The footer shows a progress row while a later page loads.
                footerAdapter.clear()
                // Page 1 adds no footer row, because its loading state is shown by the
                // swipe-refresh spinner instead.
                if (currentPage != 1) footerAdapter.add(ProgressItem().withEnabled(false))
                loadPage(currentPage)
            }
        }
        list.addOnScrollListener(pagination!!)
        itemList = list

        swipeRefresh = root.findViewById(R.id.swipeRefreshLayout)
        swipeRefresh!!.setOnRefreshListener { resetList() }
        errorView = root.findViewById(R.id.errorView)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.listItemsLiveData.observe(viewLifecycleOwner) { items ->
            footerAdapter.clear()
            // Elvis binds tighter than the comparison, so this reads (currentPage ?: 1) <= 1. On
            // page 1, or with no listener, the rows are replaced. For page 3, the new rows are
            // appended after those of pages 1 and 2.
            if (pagination?.currentPage ?: 1 <= 1) {
                itemAdapter.itemAdapter.set(ArrayList<AbstractItem<*, *>>(items))
            } else {
                itemAdapter.itemAdapter.add(ArrayList<AbstractItem<*, *>>(items))
            }
            needsReload = true
        }
        // The spinner shows only while a load runs on an empty list, so loading page 2 does not
        // cover the existing rows.
        viewModel.listLoading.observe(viewLifecycleOwner) { loading ->
            swipeRefresh?.isRefreshing = loading && itemAdapter.itemAdapter.adapterItemCount == 0
        }
        viewModel.listEvents.observeEvent(viewLifecycleOwner) { event ->
            footerAdapter.clear()
            errorView?.visibility = View.VISIBLE
            errorView?.showError(event)
        }

        // The adapter is a fragment field and outlives a recreated view. Existing rows are
        // therefore kept, and only an empty list triggers the first load.
        if (itemAdapter.itemAdapter.adapterItemCount == 0) resetList()
    }

    /** Empties the list and loads page 1 again around the current location and radius. */
    fun resetList() {
        hideErrorView()
        viewModel.userLocation = null
        footerAdapter.clear()
        itemAdapter.itemAdapter.clear()
        itemList?.scrollToPosition(0)
        // Rewinds the endless-scroll counter so that later scrolling counts on from page 1 again.
        pagination?.resetPageCount(1)
        loadPage(1)
    }

    private fun loadPage(page: Int) {
        // Set before the coroutine starts, so the spinner state updates at once. The fetch then
        // runs in the view's lifecycle scope and is cancelled with the view.
        viewModel.listLoading.value = true
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.fetchListItems(this, page, AppSettings2.radius)
        }
    }

    fun hideErrorView() {
        errorView?.visibility = View.GONE
    }

    fun trackScreenView() {
        EventTrackingManager.track(AnalyticsEvent.SCREEN_LIST)
    }

    /** Counts an impression for each completely visible item row. */
    fun reportVisibleItems() {
        val lm = itemList?.layoutManager as? LinearLayoutManager ?: return
        val first = lm.findFirstCompletelyVisibleItemPosition()
        val last = lm.findLastCompletelyVisibleItemPosition()
        // Either end is NO_POSITION when no row is completely visible, for example on an empty
        // list, and then nothing is reported.
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) return
        for (i in first..last) {
            // Skips rows that are not a BrowseListItem, such as the footer's ProgressItem, and
            // rows with no item or no laid-out view.
            val listItem = itemAdapter.getItem(i) as? BrowseListItem ?: continue
            val item = listItem.item ?: continue
            val view = lm.findViewByPosition(i) ?: continue
            // Each check gets the LIST context, the current page and the adapter position i. For
            // example, with page 2 loaded and rows 5 to 7 fully visible, three checks run with
            // page 2 and positions 5, 6 and 7.
            ItemImpressionManager.get(requireContext())
                .checkViewForImpression(item, view, ImpressionContextType.LIST, pagination?.currentPage ?: 1, i, null)
        }
    }

    override fun onResume() {
        super.onResume()
        trackScreenView()
    }
}
