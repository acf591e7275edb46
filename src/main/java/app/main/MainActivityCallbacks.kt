package app.main

import app.browse.store.MyStoreBaseFragment
import app.lifecycle.Startable
import com.app.tgtg.model.local.StoreFilter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView

/**
 * One object serves as Startable and as the listener for drawer selection and bottom bar selection
 * and reselection.
 */
interface MainActivityCallbacks : Startable, NavigationView.OnNavigationItemSelectedListener,
    BottomNavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemReselectedListener {
    fun refreshScreen()
    fun showOrdersScreen()
    fun showEmptyState()
    fun selectConscious(storeFilter: StoreFilter)
    fun setTopBarVisible(b: Boolean)
    fun setDrawerEnabled(b: Boolean)
    fun setBottomBarVisible(b: Boolean)
    fun showFilterDialog(filterId: MyStoreBaseFragment)
    fun showFilter(filterId: MyStoreBaseFragment, filterIndex: Int)
    fun showLoading()
    fun hideLoading()

    /**
     * Gets the index of the tab that was shown and the index of the one tapped again.
     */
    fun onNavItemReselected(currentIndex: Int, newIndex: Int)

    fun handleBackPressed(): Boolean

    fun handleDeepLink(link: String)

}
