/*
 * Hosts the app's main screen: it picks which bottom-navigation fragment to show and routes touch,
 * key, back, permission, activity-result and deep-link events to whichever fragment the navigator
 * reports as selected. onCreate builds the view, model, navigator and presenter before anything
 * else and then calls showDestination, so every other callback relies on those four fields already
 * being set. Item actions open an embedded checkout dialog, and payment callbacks are forwarded to
 * the fragment tagged EmbeddedPaymentFragment, found each time by that tag. The chosen tab name is
 * saved in onSaveInstanceState and read back in onCreate to restore the same destination.
 */
package com.app.tgtg.activities.main

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.app.tgtg.R
import app.base.BaseActivity
import app.checkout.itemactions.ItemActionListener
import com.app.tgtg.activities.checkout.fragments.EmbeddedCheckoutFragment
import app.checkout.adyen.payment.PaymentFragment
import app.discover.careers.IxneLorView
import app.browse.store.DiscoverFragment
import com.app.tgtg.activities.main.fragments.FragmentMyStore
import app.browse.store.MoreFragment
import app.browse.store.MyStoreBaseFragment
import app.browse.fragment.BrowseFragment
import app.browse.list.BrowseListFragment
import app.browse.list.BrowseMapGoogle
import app.browse.list.BrowseMapHuawei
import app.favorites.list.FavoritesFragment
import com.app.tgtg.activities.main.fragments.favorites.ItemListView
import app.cache.dao.AppSettings2
import app.cache.dao.FilterStore
import app.cache.dao.UserSession
import app.model.filters.UiEvent
import app.ui.events.OnToggleListener
import app.ui.events.RangeChangeListener
import com.app.tgtg.model.local.StoreFilter
import com.app.tgtg.model.remote.item.response.Item
import app.navigation.Navigator
import app.ui.feedback.ErrorMessageDialog
import app.ui.feedback.ThirdPartyPaymentSheet
import app.ui.feedback.SnackbarHelper
import app.util2.AnimatorCallbacks
import app.util2.AppEvent
import app.util2.MainTab
import com.app.tgtg.activities.main.fragments.browse.ui.filter.FilterListView
import app.main.AppUpdateSuccessListener
import app.main.MainActivityCallbacks
import app.main.MainModel
import app.main.MainModelImpl
import app.main.MainNavigator
import app.main.MainPresenter
import app.main.MainPresenter2
import app.main.MainView
import app.util2.ItemViewUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.tasks.TaskExecutors
import java.util.concurrent.TimeUnit
import androidx.core.util.Consumer

/**
 * Implements several listener interfaces so that child fragments and dialogs can call back into
 * the activity, which either forwards the call to the presenter or opens a checkout dialog.
 */
class MainActivity : BaseActivity(), OnToggleListener, RangeChangeListener, ErrorMessageDialog.FavoritesOverlayListener, ThirdPartyPaymentSheet.ToastHostListener, ItemActionListener {
    /**
     * The four lateinit fields are assigned only in onCreate; reading any of them before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var view: MainView
    lateinit var presenter: MainActivityCallbacks
    lateinit var navigator: MainPresenter
    lateinit var model: MainModel
    var shouldAnimate = true

    /**
     * Set by onActivityReenter when it has already handled a refresh result, so that the following
     * onActivityResult skips the same handling; onActivityResult always clears it again.
     */
    var pendingReenter: Boolean = false

    /**
     * Builds a new fragment for the requested tab together with the matching bottom-bar menu id,
     * hands both to presenter.showFilter and returns the fragment.
     */
    fun showDestination(destination: MainTab): MyStoreBaseFragment {
        // A logged-in user whose stored location is still the placeholder text is switched to the
        // "Your location" text before any tab is built.
        if ("No selected location" == AppSettings2.selectedLocation) {
            if (model.isLoggedIn()) {
                AppSettings2.selectedLocation = "Your location"
            }
        }
        // Stays item_discover for the DISCOVER tab and for the fallback branch that builds a
        // DiscoverFragment.
        var menuId = R.id.item_discover
        val fragment: MyStoreBaseFragment = when (destination) {
            MainTab.DISCOVER -> DiscoverFragment()
            MainTab.BROWSE, MainTab.LIST, MainTab.MAP -> {
                menuId = R.id.item_browse
                // List and map open their own page, plain browse reopens the page the user last saw
                val startPage = when (destination) {
                    MainTab.LIST -> 0
                    MainTab.MAP -> 1
                    else -> {
                        val user = UserSession.instance.userData.userId
                        // The start page is stored per user under the key userId +
                        // "_browseStartPage"; for userId "42" that is "42_browseStartPage", and it
                        // reads 0 when nothing is stored.
                        AppSettings2.usersettings.getInt(user + "_browseStartPage", 0)
                    }
                }
                val browseFragment = BrowseFragment()
                val bundle = Bundle()
                // BrowseFragment receives the page index through its arguments under the key
                // "STARTPAGE".
                bundle.putInt("STARTPAGE", startPage)
                browseFragment.arguments = bundle
                browseFragment
            }
            MainTab.FAVORITES -> {
                menuId = R.id.item_favourites
                FavoritesFragment()
            }
            MainTab.MORE -> {
                menuId = R.id.item_more
                MoreFragment()
            }
            MainTab.MY_STORE -> {
                menuId = R.id.item_my_store
                FragmentMyStore.newInstance(UserSession.instance.userSettings.myStoreUrl)
            }
            else -> if (presenter.isDrawerOpen()) {
                // Any other tab value opens My Store only while the presenter reports the drawer
                // as open, and otherwise opens Discover.
                menuId = R.id.item_my_store
                FragmentMyStore.newInstance(UserSession.instance.userSettings.myStoreUrl)
            } else {
                DiscoverFragment()
            }
        }
        presenter.showFilter(fragment, menuId)
        return fragment
    }

    /**
     * Passes the two ints on to presenter.onTabChanged unchanged.
     */
    override fun onRangeChanged(text: Int, icon: Int) {
        presenter.onTabChanged(text, icon)
    }

    /**
     * The loading state always follows the flag, but presenter.setRefreshing is called only when
     * more than seven days have passed since the per-user "_favoritesForSaleOverlayShown" time; a
     * missing value reads as 0, so the call is made whenever that time was never stored.
     */
    override fun onToggle(hasFavoritesForSale: Boolean) {
        view.setLoading(hasFavoritesForSale)
        if (System.currentTimeMillis() - AppSettings2.usersettings.getLong(UserSession.instance.userData.userId + "_favoritesForSaleOverlayShown", 0) > TimeUnit.DAYS.toMillis(7)) {
            presenter.setRefreshing(hasFavoritesForSale)
        }
    }

    /**
     * Intercepts touches only while the Browse fragment shows its second page (index 1, the map),
     * where it updates the radius overlay and toggles the item list before normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val fragment = navigator.selectedFilter
        if (fragment is BrowseFragment && ev != null) {
            val browseFragment = fragment
            if (browseFragment.viewPager != null) {
                if (browseFragment.viewPager!!.currentItem == 1) {
                    // The "_googlePlayAvailable" flag decides which map class page 1 is cast to:
                    // BrowseMapGoogle here, otherwise BrowseMapHuawei further down.
                    if (AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)) {
                        val browseMapFragment = browseFragment.pagerAdapter!!.getItem(1) as BrowseMapGoogle
                        // On finger down the radius overlay is redrawn, and an error in the Cancel
                        // or Reset state calls showLocationLayout.
                        if (ev.action == MotionEvent.ACTION_DOWN) {
                            val overlay = browseMapFragment.overlayView
                            overlay?.updateRadius()
                            if (browseMapFragment.errorShown) {
                                val errorState = browseMapFragment.errorState
                                if (errorState == UiEvent.Cancel || errorState == UiEvent.Reset) {
                                    browseMapFragment.showLocationLayout()
                                }
                            }
                        }
                        // On finger up, only a touch whose y lies above the list's top edge takes
                        // part in the hide or show logic.
                        if (ev.action == MotionEvent.ACTION_UP) {
                            browseMapFragment.getViewById<ViewGroup>(R.id.itemList)?.let {
                                // A tap above the list hides it, or shows it again when it is hidden
                                if (ev.y < (browseMapFragment.getViewById<ViewGroup>(R.id.itemList) ?: return@let).y) {
                                    if (!browseMapFragment.isAnimating) {
                                        if ((browseMapFragment.getViewById<ViewGroup>(R.id.itemList) ?: return@let).visibility == View.VISIBLE) {
                                            if (browseMapFragment.getViewById<ViewGroup>(R.id.itemList) != null && browseMapFragment.getViewById<ViewGroup>(R.id.itemList) != null) {
                                                // Fades the visible list to alpha 0 over 250 ms; the
                                                // start callback sets isAnimating and the end
                                                // callback sets the list to GONE.
                                                val animator = (browseMapFragment.getViewById<ViewGroup>(R.id.itemList) ?: return@let).animate().alpha(0f).setDuration(250)
                                                val animatorCallbacks = AnimatorCallbacks()
                                                animatorCallbacks.startConsumer = Consumer { browseMapFragment.isAnimating = true }
                                                animatorCallbacks.endConsumer = Consumer { browseMapFragment.getViewById<ViewGroup>(R.id.itemList)?.visibility = View.GONE }
                                                animator.setListener(animatorCallbacks)
                                            }
                                        } else {
                                            // When the list is not visible, the view model's
                                            // itemListHidden is set to true instead of running an
                                            // animation.
                                            browseMapFragment.viewModel.itemListHidden.value = true
                                        }
                                    }
                                    else{
                                        browseMapFragment.viewModel.itemListHidden.value = true
                                    }
                                }
                            }
                            // isAnimating is reset to false on each finger up, after the branch
                            // above.
                            browseMapFragment.isAnimating = false
                        }
                        // Returns here so that, when the flag is set, the BrowseMapHuawei block
                        // below is never reached for the same event.
                        return super.dispatchTouchEvent(ev)
                    }
                }
            }
            // Reached for page 1 only when the flag is false; it mirrors the block above using the
            // BrowseMapHuawei member names.
            if (browseFragment.viewPager != null) {
                if (browseFragment.viewPager!!.currentItem == 1) {
                    val browseMapHuaweiFragment = browseFragment.pagerAdapter!!.getItem(1) as BrowseMapHuawei
                    if (ev.action == MotionEvent.ACTION_DOWN) {
                        val overlay = browseMapHuaweiFragment.overlay
                        overlay?.updateRadius()
                        if (browseMapHuaweiFragment.errorShown) {
                            val errorState = browseMapHuaweiFragment.currentError
                            if (errorState == UiEvent.Cancel || errorState == UiEvent.Reset) {
                                // Here a Cancel or Reset error calls hideErrorView rather than
                                // showLocationLayout.
                                browseMapHuaweiFragment.hideErrorView()
                            }
                        }
                    }
                    if (ev.action == MotionEvent.ACTION_UP) {
                        browseMapHuaweiFragment.getCachedView<ViewGroup>(R.id.itemList)?.let {
                            // A tap above the list hides it, or shows it again when it is hidden
                            if (ev.y < (browseMapHuaweiFragment.getCachedView<ViewGroup>(R.id.itemList) ?: return@let).y) {
                                if (!browseMapHuaweiFragment.markerAnimating) {
                                    if ((browseMapHuaweiFragment.getCachedView<ViewGroup>(R.id.itemList) ?: return@let).visibility == View.VISIBLE) {
                                        if (browseMapHuaweiFragment.getCachedView<ViewGroup>(R.id.itemList) != null && browseMapHuaweiFragment.getCachedView<ViewGroup>(R.id.itemList) != null
                                        ) {
                                            // Same 250 ms fade to alpha 0, with markerAnimating
                                            // playing the role of isAnimating.
                                            val animator = (browseMapHuaweiFragment.getCachedView<ViewGroup>(R.id.itemList) ?: return@let).animate().alpha(0f).setDuration(250)
                                            val animatorCallbacks = AnimatorCallbacks()
                                            animatorCallbacks.startConsumer = Consumer { browseMapHuaweiFragment.markerAnimating = true }
                                            animatorCallbacks.endConsumer = Consumer { browseMapHuaweiFragment.getCachedView<ViewGroup>(R.id.itemList)?.visibility = View.GONE }
                                            animator.setListener(animatorCallbacks)
                                        }
                                    } else
                                        browseMapHuaweiFragment.viewModel.itemListHidden.value = true
                                }
                                else
                                browseMapHuaweiFragment.viewModel.itemListHidden.value = true
                            }
                        }
                        browseMapHuaweiFragment.markerAnimating = false
                    }
                }
            }
        }
        // Every other fragment, page or action reaches normal dispatch without extra handling.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The primary action, secondary action and dismiss each build the checkout dialog through a
     * different factory method, all with REDIRECT_URL, and show it under the same TAG_CHECKOUT
     * tag.
     */
    override fun onItemPrimaryAction(item: Item, enterFrom: String, showDialog: Boolean) {
        val embeddedCheckoutFragment = EmbeddedCheckoutFragment.create(item, enterFrom, REDIRECT_URL, true, showDialog)
        embeddedCheckoutFragment.show(supportFragmentManager, TAG_CHECKOUT)
    }

    override fun onItemSecondaryAction(item: Item, enterFrom: String) {
        val embeddedCheckoutFragment = EmbeddedCheckoutFragment.createUserAborted(item, enterFrom, REDIRECT_URL)
        embeddedCheckoutFragment.show(supportFragmentManager, TAG_CHECKOUT)
    }

    override fun onPurchaseFlowClosed(closePurchaseFlow: Boolean) {
        // Does nothing when no fragment with this tag is attached.
        val paymentFragment = supportFragmentManager.findFragmentByTag("EmbeddedPaymentFragment") as PaymentFragment?
        paymentFragment?.cancelOrderAndDismiss(closePurchaseFlow)
       }

    override fun onItemDismiss(item: Item, enterFrom: String) {
        val embeddedCheckoutFragment = EmbeddedCheckoutFragment.newInstanceNoProvider(item, enterFrom, REDIRECT_URL, true)
        embeddedCheckoutFragment.show(supportFragmentManager, TAG_CHECKOUT)
    }

    /**
     * Handles only RESULT_OK with a "favorite_changed" or "refresh" extra, refreshing Browse or
     * Discover, and marks the result as handled for onActivityResult.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)
        if (resultCode == RESULT_OK && data != null && (data.hasExtra("favorite_changed") || data.hasExtra("refresh"))) {
            pendingReenter=true
            val fragment = navigator.selectedFilter
            if (fragment is BrowseFragment) {
                fragment.handleActivityResult(data)
            } else if (fragment is DiscoverFragment) {
                fragment.handleRefresh(data)
            }
        }
    }
    /**
     * The shared refresh handling runs here only when onActivityReenter has not already done it;
     * after that, the request code selects an extra action.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (!pendingReenter) {
            if (resultCode == RESULT_OK && data != null && (data.hasExtra("favorite_changed") || data.hasExtra("refresh"))) {
                val fragment = navigator.selectedFilter
                if (fragment is BrowseFragment) {
                    fragment.handleActivityResult(data)
                } else if (fragment is DiscoverFragment) {
                    fragment.handleRefresh(data)
                }
            }
        }
        pendingReenter =false
        when (requestCode) {
            // For request 222 on RESULT_OK, Browse refreshes its current page, Discover refreshes,
            // and Favorites resets its item list.
            222 -> if (resultCode == RESULT_OK) {
                val fragment = navigator.selectedFilter
                if (fragment is BrowseFragment) {
                    fragment.refreshCurrentPage()
                } else if (fragment is DiscoverFragment) {
                    fragment.refreshDiscover()
                } else if (fragment is FavoritesFragment) {
                    (fragment.requireView().findViewById<ItemListView?>(R.id.itemListView)!!).reset()
                }
            }
            // Request 223 refreshes Browse or Discover whatever the result code is.
            223 -> {
                val fragment = navigator.selectedFilter
                if (fragment is BrowseFragment) {
                    fragment.refreshCurrentPage()
                } else if (fragment is DiscoverFragment) {
                    fragment.refreshDiscover()
                }
            }
            // Request 654 on RESULT_OK with data refreshes the Browse page and rebuilds its filter
            // list, passing false.
            654 -> if (resultCode == RESULT_OK && data != null) {
                val currentNavigator = navigator.selectedFilter
                if (currentNavigator is BrowseFragment) {
                    currentNavigator.refreshCurrentPage()
                    currentNavigator.requireView().findViewById<FilterListView>(R.id.filterList).rebuildItems(false)
                }
            }
            // Request 710 on RESULT_OK tells the presenter that business mode is on and reopens
            // the main screen on the My Store tab.
            710 -> if (resultCode == RESULT_OK) {
                presenter.onBusinessModeChanged(true)
                Navigator.openMainWithDestination(this, MainTab.MY_STORE)
            }
            // Contact form result: message sent, or go back
            1000 -> if (resultCode == 1001) {
                // The snackbar waits 600 ms before it shows; it uses the same setup as the 1267
                // case below.
                val snackbarHelper = SnackbarHelper(this)
                snackbarHelper.setMessage(R.string.contact_us_message_sent)
                snackbarHelper.activity = this
                snackbarHelper.delay = 600
                snackbarHelper.scheduleShow()
            } else if (resultCode == 1002) {
                onBackPressed()
            }
            // Web view result: message sent
            1234 -> if (resultCode == 1267) {
                val snackbarHelper = SnackbarHelper(this)
                snackbarHelper.setMessage(R.string.webview_message_sent)
                snackbarHelper.activity = this
                snackbarHelper.delay = 600
                snackbarHelper.scheduleShow()
            }
            // Result for the embedded payment fragment
            1245 -> {
                // Passes the result code and data through to the payment fragment when one with
                // this tag is attached.
                val fragment = supportFragmentManager.findFragmentByTag("EmbeddedPaymentFragment") as PaymentFragment?
                fragment?.onGooglePayResult(resultCode, data)
            }
        }
    }

    /**
     * The default back behaviour runs only on Discover; every other tab instead selects a home tab
     * in the bottom bar.
     */
    override fun onBackPressed() {
        if (navigator.selectedFilter is DiscoverFragment) {
            super.onBackPressed()
        } else {
            val menuId = if (UserSession.instance.userSettings.isBusiness) {
                // A business user goes to My Store unless "isBusinessMode" is stored as false; a
                // missing value falls back to isBusiness, which is true on this branch.
                if (AppSettings2.settings.getBoolean("isBusinessMode", UserSession.instance.userSettings.isBusiness)) {
                    R.id.item_my_store
                } else {
                    R.id.item_discover
                }
            } else {
                R.id.item_discover
            }
            // Changes the tab through the bottom bar's selected item rather than calling
            // showDestination directly.
            view.findViewById<BottomNavigationView>(R.id.bottomNavigationBar).selectedItemId = menuId
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var eventActionPerformed = false
        // requestWindowFeature must run before setContentView, which comes later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = window
        ItemViewUtils.applyStatusBarColor(window, this, R.color.background_beige)

        view = MainView(this)
        model = MainModelImpl(this)
        val mainNavigator = MainNavigator(this)
        navigator = mainNavigator
        // The presenter receives the same MainNavigator instance that is stored in navigator, so
        // both share one view of the selected fragment.
        presenter = MainPresenter2(
                view = view,
                model = model,
                scope = this,
                navigator = mainNavigator)
        setContentView(view)
        // presenter.start runs before the token, action and tab handling below, all of which call
        // into it.
        presenter.start()
        if (intent.hasExtra("TOKEN") && intent.getStringExtra("TOKEN") != null) {
            val token = intent.getStringExtra("TOKEN")!!
            // A non-null "TOKEN" extra is handed to presenter.setFilter.
            presenter.setFilter(token)
        }
        val intent = intent
        if (intent.hasExtra("ACTION")) {
            // The "ACTION" extra must hold an AppEvent; any other value makes this cast throw.
            when (intent.getSerializableExtra("ACTION") as AppEvent) {
                AppEvent.SHOW_SPLASH -> {
                    val mainView = view
                    mainView.onResume()
                    // The app-update info listener runs on the main thread and gets the view
                    // through AppUpdateSuccessListener.
                    mainView.appUpdateManager.appUpdateInfo.addOnSuccessListener(TaskExecutors.MAIN_THREAD, AppUpdateSuccessListener(mainView))
                    IxneLorView.logoAnimationPending = true
                }
                AppEvent.FORCE_SHOW_DISCOVER -> {
                    // Opens the discover tab below
                    eventActionPerformed = true
                }
                AppEvent.PURCHASE_COMPLETE -> {
                    presenter.showOrdersScreen()
                }
                else -> {
                }
            }
        }
        // A filter in saved state takes priority over one in the intent; when neither has a
        // filter, the stored filter is left as it is.
        val filter: StoreFilter? = when {
            savedInstanceState != null -> savedInstanceState.getParcelable<StoreFilter?>("FILTER")
            intent.hasExtra("FILTER") -> intent.getParcelableExtra("FILTER")
            else -> null
        }
        if (filter != null) {
            FilterStore.instance.setStoreFilter(filter)
        }
        val tab = when {
            // The saved tab name comes from onSaveInstanceState; when it is missing, the name
            // "DEFAULT" is used, and valueOf throws unless MainTab has a constant with that name.
            savedInstanceState != null -> MainTab.valueOf(savedInstanceState.getString("CURRENT_FRAGMENT_TAG") ?: "DEFAULT")
            // FORCE_SHOW_DISCOVER takes priority over a "DESTINATION" extra, and with neither
            // present the screen opens on BROWSE.
            eventActionPerformed -> MainTab.DISCOVER
            intent.hasExtra("DESTINATION") -> intent.getSerializableExtra("DESTINATION") as MainTab
            else -> MainTab.BROWSE
        }
        showDestination(tab)
        applyMarginsToViews(view.findViewById<View>(R.id.topView),
                view.findViewById<BottomNavigationView>(R.id.bottomNavigationBar))
    }

    /**
     * While My Store is selected, a back key press always returns true, so the activity's default
     * handling does not get the key even when the web view has no history to go back to.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (navigator.selectedFilter is FragmentMyStore) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back navigates inside the store web view instead of leaving the screen
                    val fragment = navigator.selectedFilter as FragmentMyStore
                    if (fragment.webView.canGoBack()) {
                        fragment.webView.goBack()
                    }
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * A redirect whose URI starts with the same scheme as REDIRECT_URL is forwarded to the payment
     * fragment's redirect component, if that fragment is attached.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.data?.also {
            if (it.toString().startsWith("adyencheckout://")) {
                val paymentFragment = supportFragmentManager.findFragmentByTag("EmbeddedPaymentFragment") as PaymentFragment?
                paymentFragment?.redirectComponent?.handleRedirectResponse(it)
            }
        }
    }
    /**
     * Reacts to every request code in the same way, based only on the fragment that is currently
     * selected.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val currentNavigator = navigator.selectedFilter
        if (currentNavigator is BrowseFragment) {
            val fragment = currentNavigator
            val yourLocationStr = getString(R.string.location_picker_your_location)
            fragment.locationHeaderView.showLocationTitle(yourLocationStr)
            fragment.locationHeaderView.setLocationIcon(R.drawable.ic_map_marker)
            // The location is set to "Your location" and the header is updated even when
            // permission was denied or the grant array is empty.
            AppSettings2.selectedLocation = "Your location"
            // An empty grant array skips the error hiding, but the page is still refreshed below.
            if (grantResults.isNotEmpty()) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (fragment.viewPager != null && fragment.viewPager!!.currentItem == 0) {
                        // Page 0 is cast to BrowseListFragment and page 1 to one of the two map
                        // classes, chosen by "_googlePlayAvailable" as in dispatchTouchEvent.
                        val fra = fragment.pagerAdapter!!.getItem(0) as BrowseListFragment
                        fra.hideErrorView()
                    } else if (fragment.viewPager != null && fragment.viewPager!!.currentItem == 1
                            && AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)) {
                        val fra = fragment.pagerAdapter!!.getItem(1) as BrowseMapGoogle
                        fra.showLocationLayout()
                    } else if (fragment.viewPager != null && fragment.viewPager!!.currentItem == 1) {
                        (fragment.pagerAdapter!!.getItem(1) as BrowseMapHuawei).hideErrorView()
                    }
                }
            }
            fragment.refreshCurrentPage()
        } else if (currentNavigator is DiscoverFragment) {
            // Discover gets the same location value and then reloads; Favorites only resets its
            // item list.
            AppSettings2.selectedLocation = "Your location"
            val myStore = currentNavigator
            myStore.refreshDiscover()
        } else if (currentNavigator is FavoritesFragment) {
            (currentNavigator.requireView().findViewById<ItemListView?>(R.id.itemListView)!!).reset()
        }
    }

    override fun onResume() {
        super.onResume()
        // The drawer is closed every time the activity returns to the foreground.
        presenter.closeDrawer()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This name is read back through MainTab.valueOf in onCreate, so it must match a MainTab
        // constant.
        outState.putString("CURRENT_FRAGMENT_TAG", navigator.currentTabName)
    }

    /**
     * After 500 ms on the main looper, the payment fragment is looked up by tag; if it is gone by
     * then, nothing happens.
     */
    override fun onPaymentSheetShown() {
        Handler(Looper.getMainLooper()).postDelayed({
            val paymentFragment = supportFragmentManager.findFragmentByTag("EmbeddedPaymentFragment") as PaymentFragment?
            paymentFragment?.showLoadingIfNeeded()
        }, 500)
    }

    companion object {
        /**
         * Passed to every checkout dialog; onNewIntent checks incoming URIs against the same
         * scheme.
         */
        private const val REDIRECT_URL = "adyencheckout://com.app.tgtg.itemview"
        /**
         * Shared by all checkout dialogs shown from the item-action callbacks.
         */
        private const val TAG_CHECKOUT = "CHECKOUT"
    }
}
