/*
 * Declares what the main screen view offers. Through PresenterAware it is tied to a
 * MainActivityCallbacks, whose three listener interfaces match the drawer, bottom-bar selection
 * and reselection setters. The remaining methods cover drawer state, snackbars, dialogs, the debug
 * menu, tab selection, the title, loading, store filters, an order dialog and bottom navigation.
 */
package app.main

import android.view.View
import app.lifecycle.PresenterAware
import com.app.tgtg.model.local.StoreFilter
import com.app.tgtg.model.remote.Order
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView

interface MainScreenView : PresenterAware<MainActivityCallbacks> {
    fun isNavigationOpen(): Boolean
    fun closeNavigation()
    /**
     * Because MainActivityCallbacks implements all three listener types, one callbacks object can
     * be passed to this setter and the two bottom-bar setters.
     */
    fun setDrawerItemSelectedListener(listener: NavigationView.OnNavigationItemSelectedListener)
    fun setOnNavBarItemSelectedListener(listener: BottomNavigationView.OnNavigationItemSelectedListener)
    fun onNavItemReselected(dx: Int, dy: Int)
    fun setOnNavBarItemReselectedListener(listener: BottomNavigationView.OnNavigationItemReselectedListener)
    fun showSnackbar(
        textResource: Int,
        time: String,
        time2: String,
        animate: Boolean,
        popup: Boolean,
        logoUrl: String?,
        onClick: (View) -> Unit
    )
    fun showDebugMenu()
    fun setDebugMenuVisibility(isEnabled: Boolean)
    fun onResume()
    fun showHome()
    fun showActionSnackbar(
        textResource: Int,
        textResource2: Int,
        time2: String,
        animate: Boolean,
        popup: Boolean,
        logoUrl: String?,
        logoUrl2: String?,
        onClick: (View) -> Unit
    )
    fun setBackEnabled(isEnabled: Boolean)
    /**
     * This overload takes literal strings and a click handler that receives the View. The one
     * below takes resource ids, a positive button label and a no-argument handler.
     */
    fun showDialog(titleResource: String, textResource: String, onClick: (View) -> Unit)
    fun setLoading(favoriteDot: Boolean)
    fun showLoginPrompt()
    fun showDialog(titleResource: Int, textResource: Int, positiveText: Int, onPositiveButton: () -> Unit)
    fun selectTab(index: Int)
    fun isLoggedOut(): Boolean
    fun setStoreFilter(storeFilter: StoreFilter)
    /**
     * Receives the whole order list and separate callbacks for confirming and cancelling.
     */
    fun showOrderDialog(
        order: List<Order>, okCallback: () -> Unit,
        cancelCallback: () -> Unit
    )
    fun showTitle(text: String)
    fun setItemChecked(menuItemId: Int, isChecked: Boolean)
    fun setBottomNavigation(state: Boolean)
}
