/*
 * Shows the user's favourite items as a paged list backed by an activity-scoped view model,
 * switching between the list, an animated empty state and an error view. onActivityCreated wires
 * observers on the view model's live data and one-shot events: new pages are appended, a selected
 * item is removed, and the end of the list or an emptied list shows the empty state.
 * Swipe-to-refresh clears the list and restarts paging, while the list's load-more handler fetches
 * each page. The margins subscription and the coroutine job belong to the current view and are
 * dropped in onDestroyView.
 */
package app.favorites.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.browse.store.MyStoreBaseFragment
import app.browse.item.BrowseListItem
import app.util.observeEvent
import app.util.setFilteredOnClickListener
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.analytics.ImpressionContextType
import app.model.filters.UiEvent
import app.ui.events.OnToggleListener
import app.util2.MainTab
import app.ui.feedback.LoadingPopup
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.model.remote.item.LatLngInfo
import kotlinx.android.synthetic.main.favorite_list.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Coroutines launched from this scope run on the main thread under the current job, which is a
 * SupervisorJob, so one failing child does not cancel its siblings.
 */
class FavoritesFragment : MyStoreBaseFragment(), CoroutineScope {
    internal var emptyAnimationView: LottieAnimationView? = null
    /**
     * Scoped to the host activity, so the same instance is shared with the activity and outlives
     * this fragment's view.
     */
    internal val viewModel: FavoriteListViewModel by activityViewModels()
    /**
     * Guards trackEmptyState so the screen event is sent once per visit; onPause clears it.
     */
    private var emptyStateTracked = false
    internal var latLngInfo: LatLngInfo? = null
    /**
     * Replaced after cancelling in onDestroyView, so coroutines started for a later view do not
     * inherit a cancelled job.
     */
    private var job: Job = SupervisorJob()
    /**
     * Holds the disposer for the margins subscription; stays null when the host is not
     * MainActivity.
     */
    private var disposeMargins: (() -> Unit)? = null
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * Created on first use because it needs an attached context.
     */
    private val loader: LoadingPopup by lazy {
        LoadingPopup(requireContext())
    }

    override fun getScreenState(): MainTab {
        return MainTab.FAVORITES
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.favorite_list, container, false)
    }

    /**
     * Fades the empty state from alpha 0 to 1 over 500 ms and runs EmptyStateAnimationStarter when
     * the fade ends.
     */
    private fun showEmptyState() {
        itemListView.visibility = View.GONE
        tvTitle.visibility = View.GONE
        errorView.visibility = View.GONE
        emptyState.apply {
            viewTreeObserver.addOnGlobalLayoutListener(GotoDiscoverLayoutListener(this, this@FavoritesFragment))
            alpha = 0f
            visibility = View.VISIBLE
            animate()
                .alpha(1f)
                .setDuration(500L)
                .withEndAction(EmptyStateAnimationStarter(this@FavoritesFragment))
                .start()
        }

        gotoDiscoverBtn.setFilteredOnClickListener(GotoDiscoverClickHandler(this))

        trackEmptyState(true)
    }

    internal fun showErrorState(errorEvent: UiEvent) {
        itemListView.visibility = View.GONE
        tvTitle.visibility = View.GONE
        emptyState.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        errorView.showError(errorEvent)
    }

    /**
     * Only the first call after a pause is sent, so if a page arrives first and the list is later
     * emptied, only Is_Empty=false is reported for that visit.
     */
    private fun trackEmptyState(isEmpty: Boolean) {
        if (!emptyStateTracked) {
            EventTrackingManager.instance.trackWithParam(AnalyticsEvent.SCREEN_FAVORITES, "Is_Empty", isEmpty)
            emptyStateTracked = true
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // An empty page is skipped when the list is also empty, for example an empty first page
        // with zero items, which leaves the empty state to the endOfList event; a page of 5
        // arriving while 10 are shown is appended.
        viewModel.itemsLiveData.observe(viewLifecycleOwner) {

            // The refresh spinner stops on every emission, including skipped ones.
            swipeRefreshLayout.isRefreshing = false

            if (it.isNotEmpty() || itemListView.getItemCount() != 0) {
                itemListView.pendingScrollUpdate = false
                itemListView.fastAdapter.itemAdapter.add(it)
                itemListView.visibility = View.VISIBLE
                itemListView.footerAdapter.clear()
                emptyState.visibility = View.GONE
                this.itemListView.visibility = View.VISIBLE
                this.tvTitle.visibility = View.VISIBLE
                trackEmptyState(false)
            }
        }

        viewModel.isLoading.observe(viewLifecycleOwner) {
            // The full-screen loader covers only the first page while the fragment is visible;
            // later pages load without it.
            if (it && isVisible && itemListView.currentPage == 1) {
                loader.show(view)
            } else {
                loader.hide()
            }
        }

        // Removes the item from the list; failures while looking it up are ignored
        viewModel.itemSelected.observeEvent(viewLifecycleOwner) { item ->
            itemListView.fastAdapter.runCatching {
                // Matches on itemId; first throws when nothing matches, and runCatching swallows
                // that.
                val adapterItem = itemListView.fastAdapter.itemAdapter.adapterItems.first {
                    (it as BrowseListItem).item?.information?.itemId == item.information.itemId
                }

                itemListView.fastAdapter.remove(
                    itemListView.fastAdapter.itemAdapter.getAdapterPosition(adapterItem.identifier)
                )
                itemListView.fastAdapter.notifyAdapterDataSetChanged()
            }

            // Once the last entry is gone, the empty state is shown and the activity is told
            // through onToggle(false) that no items are available.
            if (itemListView.getItemCount() == 0) {
                showEmptyState()
                (requireActivity() as? OnToggleListener)?.onToggle(false)
            }
        }

        viewModel.endOfList.observeEvent(viewLifecycleOwner) {
            if (it) {
                showEmptyState()
            }
        }

        viewModel.errorState.observeEvent(viewLifecycleOwner) {
            when (it) {
                is UiEvent.CallbackEvent -> {
                    // The incoming callback event is replaced by one carrying ItemListRefresher
                    // bound to this fragment, so its own callback is not used.
                    showErrorState(UiEvent.CallbackEvent(ItemListRefresher(this)))
                }
                else -> {
                    showErrorState(it)
                }
            }
        }

        viewModel.hasAvailableItems.observe(viewLifecycleOwner) {
            (requireActivity() as? OnToggleListener)?.onToggle(it)
        }

        // pendingScrollUpdate stays true until the next page arrives in the items observer; an
        // empty list is reset, otherwise items are cleared and paging restarts at page 1.
        swipeRefreshLayout?.setOnRefreshListener {
            itemListView.pendingScrollUpdate = true
            if (itemListView.fastAdapter.itemCount == 0) {
                itemListView.reset()
            } else {
                itemListView.fastAdapter.itemAdapter.clear()
                itemListView.scrollListener!!.resetPageCount(1)
            }
        }

        itemListView.impressionContextType = ImpressionContextType.FAVORITE_LIST
        // Each page looks up the location first when none is held, then loads the favourites.
        itemListView.onLoadMore = LoadMoreHandler(this, itemListView)

        // Started through the activity with request code 701, so the result reaches the activity's
        // onActivityResult, not this fragment's.
        itemListView.onItemClick = {
            val activity = requireActivity()
            val itemId = it.information.itemId!!
            val intent = Intent(activity, ItemViewActivity::class.java)
            intent.putExtra("item_id", itemId)
            intent.putExtra("enter_from", "favorites")
            intent.putExtra("bucketId", null as String?)
            activity.startActivityForResult(intent, 701)
            activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
        }
        // Runs after the handlers are set so the first load uses them.
        itemListView.reset()

        emptyAnimationView = emptyState.findViewById(R.id.emptyCardAnimation)
        emptyAnimationView?.run {
            // The composition loads asynchronously; repeatCount 0 plays it once and progress 0
            // holds the first frame until playback is started.
            LottieCompositionFactory.fromAsset(this@FavoritesFragment.context, "emptycard.json").addListener {
                setComposition(it)
                repeatCount = 0
                progress = 0f
            }
        }

        // Applies the activity's top and bottom margins to the list and the empty state
        if (activity is MainActivity) {
            val marginsSubscription =
                (activity as MainActivity).getMargins().subscribe {
                    // The top margin pads the favourites container; the list and the empty state
                    // get the bottom navigation height plus the bottom margin as bottom padding.
                    favView?.setPadding(favView.paddingLeft, it.top, favView.paddingRight, favView.paddingBottom)
                    itemListView?.setPadding(
                        itemListView.paddingLeft,
                        itemListView.paddingTop,
                        itemListView.paddingRight,
                        (activity as MainActivity).view.calculateBottomNavHeight(true) + it.bottom
                    )
                    emptyState?.setPadding(
                        emptyState.paddingLeft,
                        emptyState.paddingTop,
                        emptyState.paddingRight,
                        (activity as MainActivity).view.calculateBottomNavHeight(true) + it.bottom
                    )
                }
            disposeMargins = { marginsSubscription.dispose() }
        }
    }

    /**
     * Disposing the margins subscription first stops its callbacks from touching views that are
     * being destroyed.
     */
    override fun onDestroyView() {
        disposeMargins?.invoke()
        disposeMargins = null
        job.cancel()
        job = SupervisorJob()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Lets the next visit report the empty-state event again.
        emptyStateTracked = false
    }
}
