package app.main

import android.view.View
import app.lifecycle.PresenterAware
import com.app.tgtg.model.local.StoreFilter
import com.app.tgtg.model.remote.Order
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView

/**
 * View side of the main screen, paired with a MainActivityCallbacks presenter.
 */
interface MainScreenView : PresenterAware<MainActivityCallbacks> {
    fun getIsNavigationOpen(): Boolean
    fun closeNavigation()
    /**
     * This and the other two listener setters take the activity, which implements all three
     * listener types.
     */
    fun setDrawerItemSelectedListener(mainActivity: NavigationView.OnNavigationItemSelectedListener)
    fun setOnNavBarItemSelectedListener(mainActivity: BottomNavigationView.OnNavigationItemSelectedListener)
    fun onNavItemReselected(currentIndex: Int, newIndex: Int)
    fun setOnNavBarItemReselectedListener(mainActivity: BottomNavigationView.OnNavigationItemReselectedListener)
    /**
     * hideListener receives the snackbar View once it is hidden; actionLabel is required here.
     */
    fun showSnackbar(
        actionType: Int,
        topMessage: String,
        bottomMessage: String,
        isError: Boolean,
        isLong: Boolean,
        actionLabel: String,
        hideListener: (View) -> Unit
    )

    fun showDebugMenu()
    fun setDebugMenuVisibility(b: Boolean)
    fun onResume()
    fun showHome()
    /**
     * Unlike showSnackbar, actionLabel may be null and an icon drawable id is passed.
     */
    fun showActionSnackbar(
        actionType: Int,
        drawable: Int,
        topMessage: String,
        isSuccess: Boolean,
        isLong: Boolean,
        actionLabel: String?,
        bottomMessage: String,
        hideListener: (View) -> Unit
    )

    fun setBackEnabled(b: Boolean)
    fun showDialog(title: String?, message: String?, listener: (View) -> Unit)
    fun setLoading(b: Boolean)
    fun showLoginPrompt()
    fun showBadge(badgeId: Int, count: Int, icon: Int, listener: () -> Unit)
    fun selectTab(tabId: Int)
    fun getIsLoggedOut(): Boolean
    fun setStoreFilter(filter: StoreFilter)
    /**
     * Each listener is run for one of the dialog's two choices over pendingOrders.
     */
    fun showOrderDialog(
        pendingOrders: List<Order>, yListener: () -> Unit,
        nPeekListener: () -> Unit
    )

    fun showTitle(title: String)
    fun setItemChecked(itemId: Int, isChecked: Boolean)
    fun setBottomNavigation(drawable: Int)
    
}
