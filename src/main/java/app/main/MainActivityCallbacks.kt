/*
 * Declares the callbacks the main screen host exposes to its view: it is Startable, listens for
 * drawer selections and bottom-bar selections and reselections, and adds hooks for drawer state,
 * store filters and filter dialogs, refresh state, business mode, empty state, the orders screen
 * and location changes.
 */
package app.main

import app.browse.store.MyStoreBaseFragment
import app.lifecycle.Startable
import com.app.tgtg.model.local.StoreFilter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView

/**
 * The drawer and bottom-bar selection listeners both declare onNavigationItemSelected(MenuItem)
 * with the same signature, so one override serves both.
 */
interface MainActivityCallbacks : Startable, NavigationView.OnNavigationItemSelectedListener,
    BottomNavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemReselectedListener {
    /**
     * Gets the scroll deltas of the shown tab, passed on to the message bar.
     */
    fun onTabChanged(itemId: Int, itemId1: Int)
    fun onResume()
    fun setDrawerEnabled(isEnabled: Boolean)
    fun showFilterDialog(newFragment: MyStoreBaseFragment)
    fun isDrawerOpen(): Boolean
    fun enableOrderBanner()
    fun onBusinessModeChanged(isBusinessMode: Boolean)
    fun showFilter(filterFragment: MyStoreBaseFragment, item: Int)
    fun setRefreshing(isRefreshing: Boolean)
    fun setFilter(string: String)
    fun closeDrawer()
    fun applyFilter(filter: StoreFilter)
    fun showEmptyState()
    fun showOrdersScreen()
    fun onChangeLocation()
}
