/*
 * Shows the user's past orders as a paged list in a FastAdapter, with a loading popup,
 * swipe-to-refresh and a tap that opens the order screen. Pages are requested by
 * InactiveScrollListener, which calls fetchInactiveOrders on the view model. Each page delivered
 * through inactiveOrders is appended to the built-in item adapter. A second ItemAdapter, added at
 * position 1, is shared with the listener for its progress row. A reset clears the adapters and
 * returns the listener's page count to zero, so paging starts again from the first page.
 */
package app.order.list2

import android.content.Intent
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
import app.base.BaseActivity
import app.config.OrderGateway
import app.event.EventObserver
import app.order.list.OrderListItem
import app.orders.viewmodel.OrderListViewModel
import app.ui.events.ThrottledItemClickListener
import app.ui.feedback.LoadingPopup
import app.util.addPadding
import app.util2.dp
import app.util2.showErrorToast
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderActivity

/**
 * [Fragment] containing a [RecyclerView] instance with InactiveOrders.
 * A single shared instance is exposed via [instance].
 */
class InactiveOrdersFragment : Fragment() {
    /**
     * Created lazily with requireContext(), so it must first be touched while attached.
     * Dropped on detach so the next attach builds it with the new context.
     */
    private var progressPopup: LoadingPopup? = null
    /**
     * Every read returns a popup. The first read after attach creates it from the current context
     * and caches it in progressPopup.
     */
    internal val progressHelper: LoadingPopup
        get() = progressPopup ?: LoadingPopup(requireContext()).also { progressPopup = it }

    /**
     * Holds the disposal of the margin subscription made in onViewCreated; onDestroyView runs it
     * and then clears it.
     */
    private var disposeMargins: (() -> Unit)? = null

    private var recyclerView: RecyclerView? = null
    internal lateinit var viewModel: OrderListViewModel

    /**
     * This is the extra adapter registered at position 1 and handed to the scroll listener, which
     * puts its progress row here.
     */
    internal var itemAdapter: ItemAdapter<AbstractItem<*, *>>? = null
    /**
     * onViewCreated replaces this with a fresh instance, so each view gets its own adapter.
     */
    internal var fastAdapter: FastItemAdapter<AbstractItem<*, *>> = FastItemAdapter<AbstractItem<*, *>>()

    // Add a Pagination manager
    private var scrollListener: EndlessRecyclerOnScrollListener? = null

    lateinit var swipeLayout: SwipeRefreshLayout

    /**
     * Called when the tab becomes visible and when an empty list is refreshed. It scrolls to the
     * top, clears the progress row and all orders, then sets the listener back to page 0. It needs
     * onViewCreated to have set itemAdapter whenever a recycler exists, since itemAdapter is
     * dereferenced with !!.
     */
    fun resetScroll() {
        recyclerView?.apply {
            // Scroll up if not already here
            scrollToPosition(0)
            itemAdapter!!.clear()
            // And clear the old InactiveOrder list
            fastAdapter.itemAdapter.clear()
            fastAdapter.notifyAdapterDataSetChanged()
        }
        val listener = scrollListener
        if (listener != null) {
            listener.resetPageCount(0)
        } else {
            // With no listener there is no page count to reset, so only a log line is recorded.
            FirebaseCrashlytics.getInstance().log("Orderlist onScrollListener was null")
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.order_list_fragment, container, false)
    }
    override fun onDetach() {
        super.onDetach()

        // Reading progressHelper here creates a popup if none exists yet. The reference is then
        // dropped so the next attach builds one for its own context.
        if (progressHelper.isShowing) {
            progressHelper.hide()
        }
        progressPopup = null
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to this fragment, with a gateway built from the host activity.
        val factory = OrderListViewModel.Factory(OrderGateway(requireActivity()))
        viewModel = ViewModelProvider(this, factory).get(OrderListViewModel::class.java)

        recyclerView = view.findViewById<RecyclerView>(R.id.rvOrders)
        swipeLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)

        val baseActivity = requireActivity() as BaseActivity
        // Bottom padding follows the activity margin plus 8.dp(); a bottom margin of 100 gives 100
        // + 8.dp(). The subscription is handed to the activity and is also disposed when this
        // view is destroyed.
        val bottomMarginDisposable = baseActivity.getMargins().subscribe {
            recyclerView?.addPadding(bottom = it.bottom + 8.dp())
        }
        baseActivity.addDisposable(bottomMarginDisposable)
        disposeMargins = { bottomMarginDisposable.dispose() }


        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@InactiveOrdersFragment.context).apply {
                orientation = RecyclerView.VERTICAL
            }
        }

        viewModel.inactiveOrders.observe(viewLifecycleOwner, Observer {
            progressHelper.hide()
            swipeLayout.isRefreshing = false
            // An empty page shows the empty view only when nothing is listed yet. For example,
            // with 20 orders already shown, an empty later page adds nothing and keeps the empty
            // view hidden.
            if (it.isEmpty() && fastAdapter.itemCount == 0) {
                setEmptyStateView(true)
                return@Observer
            }

            // Appends rather than replaces, so successive pages build up the list; the copy widens
            // the element type to AbstractItem.
            fastAdapter.itemAdapter.add(ArrayList<AbstractItem<*, *>>(it))
            // Hide the no InactiveOrders view
            setEmptyStateView(false)
        })

        // Observe if an error is fired.
        viewModel.errors.observe(viewLifecycleOwner, EventObserver { throwable ->
            progressHelper.hide()
            requireContext().showErrorToast(throwable)
        })

        // Setup Fast Adapter
        fastAdapter = FastItemAdapter<AbstractItem<*, *>>()
        // Register the selection extension and make items selectable
        fastAdapter.withSelectable(true)
        itemAdapter = ItemAdapter<AbstractItem<*, *>>()
        // Position 1 places this adapter after the built-in item adapter, so its progress row
        // appears below the orders.
        fastAdapter.addAdapter(1, itemAdapter!!)
        // The listener keeps this fragment and the progress adapter. It must exist before the
        // refresh handler and addOnScrollListener below dereference it with !!.
        scrollListener = InactiveScrollListener(this, itemAdapter)


        swipeLayout.setOnRefreshListener {
            progressHelper.show(this@InactiveOrdersFragment.view)
            // An empty list goes through the full reset. Otherwise only the orders are cleared and
            // the page count is set back to 0, without scrolling to the top or clearing the
            // progress row.
            if (fastAdapter.itemCount == 0) {
                resetScroll()
            } else {
                fastAdapter.itemAdapter.clear()
                scrollListener!!.resetPageCount(0)
            }
            swipeLayout.isRefreshing = false
        }
        fastAdapter.withOnClickListener(ThrottledItemClickListener { _, _, item, _ ->
            if (item is OrderListItem) {
                val activity = requireActivity()
                item.order!!.run {
                    activity.startActivityForResult(
                        Intent(activity, OrderActivity::class.java).apply {
                            putExtra("ORDERID", this@run.orderId)
                        }, 333)
                    activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
                }
            }
        })

        // Add Scroller listener
        recyclerView?.addOnScrollListener(scrollListener!!)
        recyclerView?.setAdapter(fastAdapter)
    }
    override fun onDestroyView() {
        // Disposing the margin subscription before the view goes stops later margin emissions from
        // padding the recycler of a destroyed view.
        disposeMargins?.invoke()
        disposeMargins = null
        super.onDestroyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Each time the tab becomes visible, the list is reset and paging starts over from page 0.
        if (isVisibleToUser) {
            resetScroll()
        }
    }

    /**
     * Toggles the shared error view and fills it with the no-inactive-orders texts. It does
     * nothing when the fragment has no view.
     */
    private fun setEmptyStateView(dataSourceIsEmpty: Boolean) {
        view?.apply {
            findViewById<LinearLayout>(R.id.error_view)?.visibility = if (dataSourceIsEmpty) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.error_title)?.setText(R.string.orders_list_error_no_inactive_orders_title)
            findViewById<TextView>(R.id.error_description)?.setText(R.string.orders_list_error_no_inactive_orders_description)
        }
    }

    /**
     * One lazily created fragment per process; every read of instance returns that same object.
     */
    companion object {
        private val instanceLazy: InactiveOrdersFragment by lazy {
            InactiveOrdersFragment()
        }

        val instance: InactiveOrdersFragment //Property with getter
            get() = instanceLazy

    }

}
