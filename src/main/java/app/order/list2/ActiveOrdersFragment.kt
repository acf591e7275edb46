/*
 * Shows the user's active orders in a vertical list that is filled from the view model's
 * activeOrders stream. onViewCreated sets up the view model, the adapter, the loading popup and
 * swipe-to-refresh, then starts the first fetch. Each refresh path clears the adapter and calls
 * fetchActiveOrders, then waits for the observer to replace the list and hide the popup. When a
 * delivered list is empty, the shared error view appears with the no-active-orders texts. The
 * adapter is dropped in onDestroyView and rebuilt with the next view.
 */
package app.order.list2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.config.OrderGateway
import app.event.EventObserver
import app.orders.adapter.OrderListAdapter
import app.orders.viewmodel.OrderListViewModel
import app.ui.feedback.LoadingPopup
import app.util2.showErrorToast
import com.app.tgtg.R
import com.app.tgtg.model.remote.Order

/**
 * [Fragment] containing a [RecyclerView] instance with Active Orders.
 * A single shared instance is exposed via [instance].
 */
class ActiveOrdersFragment : Fragment() {

    private lateinit var swipeLayout: SwipeRefreshLayout

    internal var adapter: OrderListAdapter? = null

    /**
     * Built from requireActivity() in onViewCreated, so each new view uses the current host
     * activity.
     */
    private lateinit var progressHelper: LoadingPopup

    private lateinit var viewModel: OrderListViewModel

    /**
     * The visible list is cleared first, and the fetch runs only once onViewCreated has set the
     * view model. A call before the first view therefore only empties the adapter, and does
     * nothing at all while the adapter is null.
     */
    internal fun refreshOrders() {
        adapter?.clear()

        if (this::viewModel.isInitialized) {
            viewModel.fetchActiveOrders()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.order_list_fragment, container, false)
    }


    /**
     * Refetches each time the fragment becomes visible, but only while a view exists. The new list
     * arrives through the activeOrders observer.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (view != null && isVisibleToUser) {
            viewModel.fetchActiveOrders()
        }
    }

    /**
     * The popup is hidden only if onViewCreated has built it and it is still showing.
     */
    override fun onDetach() {
        super.onDetach()

        if (this::progressHelper.isInitialized && progressHelper.isShowing) {
            progressHelper.hide()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The gateway is built from the host activity, and the view model is scoped to this
        // fragment, so it outlives a view rebuild while the fragment lives.
        val factory = OrderListViewModel.Factory(OrderGateway(requireActivity()))
        viewModel = ViewModelProvider(this, factory).get(OrderListViewModel::class.java)

        // Allow swipe down to refresh your orders
        swipeLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        val orderlistOfActiveOrder = arrayListOf<Order>()
        // The adapter starts from an empty list, and the observer swaps in each delivered list.
        adapter = OrderListAdapter(orderlistOfActiveOrder, requireActivity())
        progressHelper = LoadingPopup(requireActivity())
        view.findViewById<RecyclerView>(R.id.rvOrders)?.apply {
            setLayoutManager(LinearLayoutManager(this@ActiveOrdersFragment.context).apply {
                orientation = RecyclerView.VERTICAL
            })
            setAdapter(this@ActiveOrdersFragment.adapter)
        }
        swipeLayout.setOnRefreshListener {
            adapter?.clear()
            progressHelper.show(view)
            viewModel.fetchActiveOrders()
            swipeLayout.isRefreshing = false
        }

        // Each emission replaces the whole adapter list rather than appending to it. For example,
        // an emission of zero orders leaves the list empty and shows the error view.
        viewModel.activeOrders.observe(viewLifecycleOwner, Observer {
            adapter!!.orders = it
            adapter!!.notifyDataSetChanged()
            progressHelper.hide()
            swipeLayout.isRefreshing = false
            val dataSourceIsEmpty = it.isEmpty()
            this@ActiveOrdersFragment.view?.apply {
                findViewById<LinearLayout>(R.id.error_view)?.visibility = if (dataSourceIsEmpty) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.error_title)?.setText(R.string.orders_list_error_no_active_orders_title)
                findViewById<TextView>(R.id.error_description)?.setText(R.string.orders_list_error_no_active_orders_description)
            }
        })

        // The popup is hidden on each error, so a failed fetch does not leave it open over the
        // list.
        viewModel.errors.observe(viewLifecycleOwner, EventObserver { throwable ->
            progressHelper.hide()
            requireContext().showErrorToast(throwable)
        })

        viewModel.fetchActiveOrders()
        progressHelper.show(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the adapter with the view. refreshOrders and the refresh listener reach it
        // through adapter?., so they tolerate the null.
        adapter = null
    }


    /**
     * One fragment is created lazily per process, and every read of instance returns that same
     * object, so its fields carry over between uses.
     */
    companion object {
        private val instanceLazy: ActiveOrdersFragment by lazy {
            ActiveOrdersFragment()
        }

        val instance: ActiveOrdersFragment //Property with getter
            get() = instanceLazy
    }


}
