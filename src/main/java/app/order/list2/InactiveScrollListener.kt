package app.order.list2

import android.os.Handler

class InactiveScrollListener(private val fragment: InactiveOrdersFragment, iItemAdapter: b.j.a.m.a<b.j.a.o.a<*, *>>?) : b.j.b.b.a(iItemAdapter) {

    override fun e(currentPage: Int) {
        with(fragment) {

            val paginableViewModel = viewModel

            // At the end of the local list AND has no more orders => No more requests
            if (paginableViewModel.hasMore || currentPage == 0) {
                // Handler() binds to the calling thread's Looper; the block runs later, so
                // isRefreshing is read then, not now.
                Handler().post {
                    fragment.itemAdapter!!.g()
                    // Append a progress item while a further page loads, unless a refresh is running
                    if (!fragment.swipeLayout.isRefreshing && currentPage != 0) {
                        val progressItem = b.j.b.a.a()
                        progressItem.b_4 = false
                        fragment.itemAdapter!!.f(progressItem)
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
