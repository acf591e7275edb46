package app.order.list2

import android.os.Handler
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.fastadapter_extensions.items.ProgressItem
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener

class InactiveScrollListener(private val fragment: InactiveOrdersFragment, iItemAdapter: ItemAdapter<AbstractItem<*, *>>?) : EndlessRecyclerOnScrollListener(iItemAdapter) {

    override fun onLoadMore(currentPage: Int) {
        with(fragment) {

            val paginableViewModel = viewModel

            // At the end of the local list AND has no more orders => No more requests
            if (paginableViewModel.hasMore || currentPage == 0) {
                // Handler() binds to the calling thread's Looper; the block runs later, so
                // isRefreshing is read then, not now.
                Handler().post {
                    fragment.itemAdapter!!.clear()
                    // Append a progress item while a further page loads, unless a refresh is running
                    if (!fragment.swipeLayout.isRefreshing && currentPage != 0) {
                        val progressItem = ProgressItem().withEnabled(false)
                        fragment.itemAdapter!!.add(progressItem)
                    }
                }

                // The helper calls requireContext() on first use, so it is touched only while
                // attached.
                if (isAdded && getActivity() != null) {
                    fragment.progressHelper.show(fragment.view)

                    viewModel.fetchInactiveOrders(currentPage)
                }
            }
        }
    }
}
