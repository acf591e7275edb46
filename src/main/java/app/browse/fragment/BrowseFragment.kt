/*
 * Hosts a two-page browse pager: page 0 is a BrowseListFragment, and page 1 is a map, either
 * BrowseMapGoogle or BrowseMapHuawei depending on the "_googlePlayAvailable" app setting.
 * onCreateView binds the pager, tab views, location header and filter list. resetFilter and a
 * "refresh" activity result go through refreshCurrentPage, which reloads only the visible page;
 * filter edits post a debounced ViewModelRunnable instead. The selected page is held in startPage
 * and saved per user on each page change, and onResume jumps the pager back to it.
 */
package app.browse.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.browse.adapters.BrowsePagerAdapter
import app.browse.item.BrowseListItem
import app.browse.list.BrowseListFragment
import app.browse.list.BrowseMapGoogle
import app.browse.list.BrowseMapHuawei
import app.browse.store.MyStoreBaseFragment
import app.browse.viewmodel.BrowseViewModel
import app.cache.dao.AppSettings2
import app.cache.dao.FilterStore
import app.cache.dao.UserSession
import app.util2.MainTab
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.main.fragments.browse.ui.filter.FilterListView
import com.app.tgtg.customview.LocationHeaderView
import com.app.tgtg.model.local.StoreFilter
import com.google.android.material.tabs.TabLayout

class BrowseFragment : MyStoreBaseFragment() {
    /**
     * Pager index applied in onResume; it comes from the "STARTPAGE" argument and is then
     * overwritten with 0 or 1 by the page listener.
     */
    private var startPage = defaultStartPage
    internal var pagerAdapter: BrowsePagerAdapter? = null
    private lateinit var mainActivity: MainActivity
    private var fragmentView: View? = null
    internal var browseRootView: View? = null
    internal var viewPager: ViewPager? = null
    private lateinit var filterList: FilterListView
    internal lateinit var locationHeaderView: LocationHeaderView
    private lateinit var mapBackground: View
    /**
     * Scoped to the activity, so isPaused and hasPendingRefresh set here are visible to other
     * fragments of the same activity.
     */
    private val viewModel: BrowseViewModel by activityViewModels()
    /**
     * Created on first use; the no-argument constructor binds it to the looper of the thread that
     * first touches it.
     */
    private val handler by lazy { Handler() }
    /**
     * Kept so a later onCreateView can remove the previous listener from the reused pager before
     * adding a new one.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    companion object {
        const val defaultStartPage = 0
    }

    override fun getScreenState(): MainTab {
        return MainTab.BROWSE
    }

    fun resetFilter() {
        FilterStore.instance.setStoreFilter(StoreFilter(false))
        // Redraws the filter items against the empty filter just stored, before the visible page
        // reloads.
        filterList!!.rebuildItems(false)

        // Refresh data
        refreshCurrentPage()
    }

    /**
     * The "refresh" extra takes precedence; otherwise a favorite change is patched into the list
     * page in place, and the map page is left as it is.
     */
    fun handleActivityResult(data: Intent) {
        val reload = data.getBooleanExtra("refresh", false)
        if (reload) {
            // Reload data
            mainActivity!!.shouldAnimate = true
            refreshCurrentPage()
        } else {
            if (data.getBooleanExtra("favorite_changed", false)) {
                val itemId = data.getStringExtra("itemId") ?: ""
                val favorite = data.getBooleanExtra("favorite", false)

                // Update the favorite state in the list
                val fragment = pagerAdapter?.getItem(0) as BrowseListFragment
                // Scans every adapter position, so each BrowseListItem with a matching itemId gets
                // the new flag and its own row change notification.
                for (i in 0 until fragment.itemAdapter.itemCount) {
                    val genericItem = fragment.itemAdapter.getItem(i)
                    if (genericItem is BrowseListItem) {
                        val item = (genericItem as BrowseListItem).item
                        if (item != null && item.information.itemId == itemId) {
                            item.favorite = favorite
                            fragment!!.itemAdapter.notifyItemChanged(i)
                        }
                    }
                }
            }
        }
    }

    /**
     * Position 0 resets the list and sets isPaused; position 1 calls reload(false) on the map that
     * matches the Play setting and sets hasPendingRefresh. With a null pager only the location is
     * refreshed.
     */
    fun refreshCurrentPage() {
        // Refresh location and reload list or map
        locationHeaderView!!.refreshLocation()
        if (viewPager != null && viewPager!!.getCurrentItem() == 0) {
            (pagerAdapter?.getItem(0) as BrowseListFragment).resetList()
            viewModel!!.isPaused = true
        } else if (viewPager != null && viewPager!!.getCurrentItem() == 1 && AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)) {
            (pagerAdapter?.getItem(1) as BrowseMapGoogle).reload(false)
            viewModel!!.hasPendingRefresh = true
        } else if (viewPager != null && viewPager!!.getCurrentItem() == 1) {
            (pagerAdapter?.getItem(1) as BrowseMapHuawei).reload(false)
            viewModel!!.hasPendingRefresh = true
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getInt yields 0 when the key is absent, so a bundle without "STARTPAGE" opens the list.
        if (arguments != null) {
            startPage = arguments!!.getInt("STARTPAGE")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        mainActivity = activity as MainActivity

        // Inflated once per fragment instance; later onCreateView calls re-bind listeners and
        // adapters to the same view tree.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.browse, null)
        }

        viewPager = fragmentView!!.findViewById<View>(R.id.browseListViewPager) as ViewPager?
        viewPager?.offscreenPageLimit = 1
        val tabs = fragmentView!!.findViewById<View>(R.id.tabLayout) as TabLayout
        browseRootView = fragmentView!!.findViewById(R.id.browseRoot)

        // A new adapter is built for each onCreateView, using childFragmentManager so pages are
        // nested under this fragment.
        pagerAdapter = BrowsePagerAdapter(childFragmentManager, mainActivity!!)

        // Set up the ViewPager with the sections adapter.
        viewPager?.setAdapter(pagerAdapter)
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom tab views must be
        // set after this call.
        tabs.setupWithViewPager(viewPager)

        // Customize tabs
        var tab = tabs.getTabAt(0)
        tab!!.setCustomView(pagerAdapter!!.createTabView(0))
        tab = tabs.getTabAt(1)
        tab!!.setCustomView(pagerAdapter!!.createTabView(1))

        mapBackground = fragmentView!!.findViewById(R.id.mapBackground)

        // Without this removal, a reused pager would fire both the old and the new listener on
        // each page change.
        pageChangeListener?.let { viewPager?.removeOnPageChangeListener(it) }
        pageChangeListener = object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Position 0 hides mapBackground and marks tab 0 selected; any other position shows it
            // and marks tab 1 selected. The same position decides the saved start page and whether
            // the pager sits below filterLayout or aligns to the parent top.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    mapBackground.visibility = View.GONE

                    // Customize tabs
                    var tab = tabs.getTabAt(0)
                    // The current custom view is read back from the TabLayout and passed to
                    // selectTab or deselectTab; if the adapter is null, the tab's custom view is
                    // cleared.
                    tab!!.setCustomView(if (pagerAdapter != null)
                        pagerAdapter!!.selectTab(requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.customView!!, 0)
                    else
                        null)
                    tab = tabs.getTabAt(1)
                    tab!!.setCustomView(if (pagerAdapter != null)
                        pagerAdapter!!.deselectTab(requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.customView!!, 1)
                    else
                        null)

                    // Remember selected position in settings
                    val id = UserSession.instance.userData.userId
                    // The key is the user id plus a suffix, so user id 42 stores under
                    // "42_browseStartPage".
                    AppSettings2.usersettings.edit().putInt(id + "_browseStartPage", 0).apply()
                    startPage = defaultStartPage
                } else {
                    mapBackground.visibility = View.VISIBLE

                    // Customize tabs
                    var tab = tabs.getTabAt(0)
                    tab!!.setCustomView(if (pagerAdapter != null)
                        pagerAdapter!!.deselectTab(requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.customView!!, 0)
                    else
                        null)
                    tab = tabs.getTabAt(1)
                    tab!!.setCustomView(if (pagerAdapter != null)
                        pagerAdapter!!.selectTab(requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.customView!!, 1)
                    else
                        null)

                    // Remember selected position in settings
                    val id = UserSession.instance.userData.userId
                    AppSettings2.usersettings.edit().putInt(id + "_browseStartPage", 1).apply()
                    startPage = 1
                }


                // Move the pager according to position
                val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                if (position == 0)
                    params.addRule(RelativeLayout.BELOW, R.id.filterLayout)
                else
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                viewPager?.layoutParams = params
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        }
        viewPager?.addOnPageChangeListener(pageChangeListener!!)


        // Set margins to avoid navigation and status bar after "bannerIsActive"
        val bannerObserver = Observer { no: Any? ->
            val b=no as Boolean
                // Each emission adds a new getMargins subscription that feeds PaddingConsumer,
                // registered with the activity's disposables.
                mainActivity!!.addDisposable(mainActivity!!.getMargins().subscribe(PaddingConsumer(this)))


        }

        // Tied to viewLifecycleOwner, so the observer detaches when this view is destroyed.
        mainActivity!!.view.bannerIsActive.observe(viewLifecycleOwner, bannerObserver)

        // Header
        locationHeaderView = fragmentView!!.findViewById(R.id.locationView)
        val headerText = getString(R.string.bottom_navigation_browse)
        (locationHeaderView!!.findViewById<View>(R.id.tvTitle) as TextView).text = headerText
        locationHeaderView!!.refreshLocation()
        // Location changes are handed to the activity's presenter.
        locationHeaderView!!.onChangeLocation = {
            mainActivity!!.presenter.onChangeLocation()
        }

        // List of filter items
        filterList = fragmentView!!.findViewById<View>(R.id.filterList) as FilterListView
        // removeCallbacksAndMessages(null) drops any pending runnable before posting a new one
        // after delay ms, so a burst of changes causes one reload. The screen-view call then goes
        // to the visible page, chosen as in refreshCurrentPage.
        filterList!!.onFilterChanged = { delay ->
            // Refresh data
            val r = ViewModelRunnable(this)
            handler!!.removeCallbacksAndMessages(null)
            handler!!.postDelayed(r, delay)

            filterList!!.rebuildItems(false)

            if (viewPager != null && viewPager!!.getCurrentItem() == 0) {
                (pagerAdapter?.getItem(0) as BrowseListFragment).trackScreenView()
            } else if (viewPager != null && viewPager!!.getCurrentItem() == 1 && AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)) {
                (pagerAdapter?.getItem(1) as BrowseMapGoogle).logScreenView()
            } else if (viewPager != null && viewPager!!.getCurrentItem() == 1) {
                (pagerAdapter?.getItem(1) as BrowseMapHuawei).trackScreenView()
            }
        }
        // Opening the filter asks the presenter to show its empty state.
        filterList!!.onOpenFilter = {
            mainActivity!!.presenter.showEmptyState()
        }
        filterList!!.onClearFilter = {
            resetFilter()
        }

        return fragmentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Refresh the header and filter list
        locationHeaderView!!.refreshLocation()
        filterList!!.rebuildItems(false)
        // Jumps without animation; if the page actually changes, onPageSelected then re-saves it
        // and adjusts tabs and layout.
        viewPager?.setCurrentItem(startPage, false)
    }


}
