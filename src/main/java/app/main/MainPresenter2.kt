/*
 * Presenter for the main screen: it registers itself with the view and navigator when constructed,
 * responds to bottom-navigation and drawer menu selections, and drives order banners and re-opt-in
 * prompts. Tab selections pass a fragment to showFilter, which records it on the navigator and
 * runs checkReceipts again. checkReceipts is the central path: on the main dispatcher it fetches
 * order lists from the model, may show a pending-order dialog, and then chooses a voucher check,
 * re-opt-in prompt or banner by how many orders there are. The boolean fields are state shared
 * between that coroutine, setRefreshing and enableOrderBanner. Preferences keyed by user id record
 * which prompts were already seen.
 */
package app.main

import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import app.api.ApiClient
import app.cache.dao.AppSettings2
import app.cache.dao.FilterStore
import app.cache.dao.UserSession
import app.discover.DiscoverCache
import app.browse.store.DiscoverFragment
import app.browse.store.MoreFragment
import app.browse.store.MyStoreBaseFragment
import app.browse.fragment.BrowseFragment
import app.favorites.list.FavoritesFragment
import app.util2.TimeUtil
import app.auth.social.UserService
import com.app.tgtg.R
import com.app.tgtg.activities.main.fragments.FragmentMyStore
import com.app.tgtg.model.local.StoreFilter
import com.app.tgtg.model.remote.trivia.Trivia
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * Implements MainActivityCallbacks: all UI work goes through view, all screen changes go through
 * navigator, and model supplies order data and app-variant flags.
 */
class MainPresenter2(
    
    val view: MainScreenView,
    val model: MainModel,
    val scope: CoroutineScope,
    val navigator: MainNavigator

) : MainActivityCallbacks {

    /**
     * Starts false and only enableOrderBanner sets it; checkReceipts clears it again after a
     * banner is shown with banners requested.
     */
    var canShowOrderBanner = false
    /**
     * Starts true, so the first banner may include the re-opt-in part; enableOrderBanner and a
     * shown banner both clear it.
     */
    var canShowReoptBanner = true
    /**
     * True while the pending-order dialog is open; both dialog callbacks reset it, and banner
     * parts are suppressed while it is set.
     */
    var isCheckingOrders = false
    /**
     * Set before the order fetch and cleared as soon as the fetch returns, so any checkReceipts
     * call in between returns early.
     */
    var isCheckingReceipts = false
    /**
     * Read by setRefreshing, which postpones its work while vouchers are being checked.
     */
    var isFetchingVouchers = false

    /**
     * Both collaborators get this presenter at construction, so they can call back before start
     * runs.
     */
    init {
        navigator.presenter = this
        view.setPresenter(this)
    }

    /**
     * Hides the debug menu, shows bottom navigation only when isDrawerOpen returns false, and
     * registers this presenter for drawer and nav-bar selection events.
     */
    override fun start() = 
        
        with(view) {
            
            setDebugMenuVisibility(false)
            setDrawerItemSelectedListener(this@MainPresenter2)
            setBottomNavigation(!isDrawerOpen())
            selectTab(R.font.open_sans_regular)
            setOnNavBarItemSelectedListener(this@MainPresenter2)
            setOnNavBarItemReselectedListener(this@MainPresenter2)
        
        }

    /**
     * Both ids are passed unchanged to the view's reselect handler.
     */
    override fun onTabChanged(itemId: Int, itemId1 : Int) {
        view.onNavItemReselected(itemId, itemId1)
    }

    /**
     * Each resume shows the login prompt and runs the receipt check with banners allowed. It also
     * starts a background user-data refresh and does not wait for it.
     */
    override fun onResume() {

        view.showLoginPrompt()
        checkReceipts(true)
        scope.launch {
            UserService().refreshUserDataQuietly()
        }
        view.onResume()
    }


    /**
     * Only the debug menu visibility follows the flag.
     */
    override fun setDrawerEnabled(isEnabled: Boolean) {
        with(view) {
            
            setDebugMenuVisibility(isEnabled)
        
        }
    }

    override fun showFilterDialog(newFragment : MyStoreBaseFragment) {}



    /**
     * When showBanners is true the check is skipped while the navigation is open. The work runs in
     * a coroutine on Dispatchers.Main, so field updates and view calls happen on the UI thread.
     */
    fun checkReceipts(showBanners : Boolean) {


        // Do not check orders while checking orders ;-)
        if (isCheckingReceipts || (showBanners && view.isNavigationOpen())) {
            return
        }
        // The flag is set before launching, so it already blocks reentry while the coroutine is
        // still pending.
        isCheckingReceipts = true

        scope.launch(Dispatchers.Main) {

            // The first list drives the banners below, and the second list drives the
            // pending-order dialog.
            val (orderList, pendingOrders) = model.fetchOrderLists()

            isCheckingReceipts = false

            // If there are pending orders, show order dialog
            if (pendingOrders.isNotEmpty()) {
                isCheckingOrders = true

                view.showOrderDialog(
                    order = pendingOrders,
                    okCallback = {
                        when {
                            // With one pending order, OK opens its voucher directly. With more
                            // than one, OK refreshes orders if any pending order id also appears
                            // in orderList, and clears filters otherwise.
                            pendingOrders.size == 1 -> {
                                navigator.showVoucher(pendingOrders[0])
                            }
                            pendingOrders.any { r -> orderList.any { t -> r.orderId == t.orderId } } -> {
                                navigator.refreshOrders()
                            }
                            else -> {
                                navigator.clearFilters()
                            }
                        }
                        isCheckingOrders = false
                    },
                    cancelCallback = {
                        isCheckingOrders = false
                    })
            }

            // Branches on the order count: zero leads to vouchers and re-opt-in prompts, one shows
            // a single-order banner, and two or more show a combined banner built from the first
            // two entries.
            val receipts = orderList
            when (receipts.size) {
                0 -> {

                    var voucherBannerShown = false

                    if (UserSession.instance.userSettings.hasAnyVouchers) {

                        isFetchingVouchers = true

                        // checkVouchers receives a mutable reference, and whatever it leaves in
                        // element is copied back into voucherBannerShown.
                        val shown = Ref.BooleanRef().apply { element = voucherBannerShown }
                        checkVouchers(this@MainPresenter2, shown)
                        voucherBannerShown = shown.element
 

                        // Cleared right after checkVouchers returns, which ends any wait in
                        // setRefreshing.
                        isFetchingVouchers = false

                    }


                    if (!voucherBannerShown) {

                        // Check if email re-optin needs to be triggerd
                        val createdUserTimeMilis = AppSettings2.usersettings.getLong(UserSession.instance.userData.userId + "_currentTimeForCreation", 0L)
                        // Timestamps default to 0 when never stored, and the checks below treat 0
                        // as unknown rather than as a very old time.
                        val lastOptinTimeMilis = AppSettings2.usersettings.getLong(UserSession.instance.userData.userId + "_currentTimeForOptIn", 0L)
                        val emailSeen = AppSettings2.usersettings.getBoolean(UserSession.instance.userData.userId + "_reOptInEmailPopupSeen", false)
                        val pushSeen = AppSettings2.usersettings.getBoolean(UserSession.instance.userData.userId + "_reOptInPushPopupSeen", false)
                        val currentTimeMilis = System.currentTimeMillis()
                        val diff = currentTimeMilis - lastOptinTimeMilis
                        // Three days, used both as the cooldown since the last opt-in prompt and
                        // as the minimum account age.
                        val daysToMilis = TimeUnit.DAYS.toMillis(3)

                        // Skips all prompts for business users, for users who saw both popups, and
                        // when the last prompt was under three days ago. For example, a prompt
                        // stored two days ago gives a diff below 259200000 ms, so nothing is
                        // shown.
                        if (UserSession.instance.userSettings.isBusiness || (pushSeen && emailSeen) || (lastOptinTimeMilis != 0L && diff < daysToMilis)) {

                        } else {
                            // Stamping the time here starts a new three-day cooldown even if
                            // neither popup ends up shown.
                            model.getAppVariant().setTimestampOptIn(currentTimeMilis)
                            // The email re-optin is only for users with an email who have not opted in to the newsletter

                            if (UserSession.instance.userData.email.isNullOrEmpty() || UserSession.instance.userData.newsletterOptIn || (createdUserTimeMilis != 0L && (currentTimeMilis - createdUserTimeMilis <  daysToMilis )) || (emailSeen)) {
                                // No email re-optin needed, check the push re-optin instead
                                if ((createdUserTimeMilis != 0L && (currentTimeMilis - createdUserTimeMilis < daysToMilis)) || pushSeen || model.isLoggedIn()) {

                                } else {
                                    // The push branch is reached only when the account creation
                                    // time is unknown or at least three days old, push was not
                                    // seen, and model.isLoggedIn() returns false. It also needs
                                    // the stored Google Play flag. The seen flag is set before the
                                    // delay, so a check running within those 2000 ms will not
                                    // schedule the prompt again.
                                    if (AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)) {

                                        model.getAppVariant().setPushSeen(true)
                                        // The user hasn't seen a push re-optin popup before, load it
                                        Handler().postDelayed({
                                            // Handler() binds to the current thread's looper,
                                            // which is the main looper inside this coroutine.
                                            navigator.showPushReOptIn()
                                        }, 2000)

                                    }
                                }
                            } else {
                                // Email prompt case: the user has an email, has not opted in to
                                // the newsletter, has an account of unknown age or at least three
                                // days old, and has not seen the popup. The popup is marked seen
                                // before the 2000 ms delay.
                                model.getAppVariant().setEmailSeen(true)
                                // The user hasn't seen a email re-optin popup before, load it
                                Handler().postDelayed({
                                    navigator.showEmailReOptIn()
                                }, 2000)
                            }
                        }
                    }
                }
                1 -> {
                    val order = receipts[0]
                    // pickupInterval is required on this path: its end is read with !!, and its
                    // start is forced with !! when passed to the view.
                    val pickupInterval = order.pickupInterval?.let { it.intervalStart }
                    val pickupIntervalEnd = order.pickupInterval!!.intervalEnd
                    // Each banner part needs banners requested and no open pending-order dialog,
                    // and each also needs its own permission field.
                    val showBannerSnackbar = showBanners && !isCheckingOrders && canShowOrderBanner
                    val showReoptinBanner = showBanners && !isCheckingOrders && canShowReoptBanner
                    // The item logo URL is preferred, the store logo is the fallback, and the
                    // result may be null.
                    val itemLogo = (order.itemLogo?.currentUrl ?: order.storeLogo?.currentUrl)

                    view.showSnackbar(R.string.banner_your_order,
                        pickupInterval!!,
                        pickupIntervalEnd!!,
                        showBannerSnackbar,
                        showReoptinBanner,
                        itemLogo,
                    ) {
                        // Tapping the banner disables back and clears loading before opening this
                        // order's voucher.
                        view.setBackEnabled(false)
                        view.setLoading(false)
                        navigator.showVoucher(order)
                    }

                    // Both permissions are consumed once a banner could be shown, so later checks
                    // show neither part until enableOrderBanner turns the order part back on.
                    if (showBanners && !isCheckingOrders) {
                        this@MainPresenter2.canShowOrderBanner = false
                        this@MainPresenter2.canShowReoptBanner = false
                    }
                }
                else -> {
                    // Only the first two orders appear; the banner time is the first order's
                    // interval end, forced non-null.
                    var receipt1 = receipts[0]
                    var receipt2 = receipts[1]
                    val pickupInterval = receipt1.pickupInterval?.let { it.intervalEnd }
                    val showBannerSnackbar = showBanners && !isCheckingOrders && canShowOrderBanner
                    val showReoptinBanner = showBanners && !isCheckingOrders && canShowReoptBanner
                    val itemLogo1 = (receipt1.itemLogo?.currentUrl ?: receipt1.storeLogo?.currentUrl)
                    val itemLogo2 = (receipt2.itemLogo?.currentUrl ?: receipt2.storeLogo?.currentUrl)

                    view.showActionSnackbar(R.string.banner_your_orders,
                        R.string.banner_tap_here_to_view_them,
                        pickupInterval!!,
                        showBannerSnackbar,
                        showReoptinBanner,
                        itemLogo1,
                        itemLogo2
                    ) {
                        view.setBackEnabled(false)
                        view.setLoading(false)
                        // With several orders, tapping opens the order list instead of a single
                        // voucher.
                        navigator.refreshOrders()
                    }

                    if (showBanners && !isCheckingOrders) {
                        this@MainPresenter2.canShowOrderBanner = false
                        this@MainPresenter2.canShowReoptBanner = false
                    }
                }
            }
        }
    }

    /**
     * Returns the stored isBusinessMode flag, falling back to the session's business setting when
     * the key is absent. start and the fallback menu branch use this result to choose the layout.
     */
    override fun isDrawerOpen() : Boolean {
        return AppSettings2.settings.getBoolean("isBusinessMode", UserSession.instance.userSettings.isBusiness)
    }

    override fun onNavigationItemReselected(menuItem: MenuItem) : Unit {

    }

    /**
     * Each tab passes a fragment to showFilter; the other ids are debug actions that mostly report
     * their effect through showTitle. Every branch then calls showHome, and true is always
     * returned.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {



            R.id.item_discover -> {

                showFilter(DiscoverFragment(), R.id.item_discover)
            }

            R.id.item_browse -> {
                val userId = UserSession.instance.userData.userId
                // The start page is stored per user id, defaults to 0, and reaches the fragment
                // under the STARTPAGE key.
                val startPage = AppSettings2.usersettings.getInt(userId + "_browseStartPage", 0)
                val browseFragment = BrowseFragment()
                val bundle = Bundle()
                bundle.putInt("STARTPAGE", startPage)
                browseFragment.arguments = bundle
                showFilter(browseFragment, R.id.item_browse)
            }

            R.id.item_favourites -> {
                showFilter(FavoritesFragment(), R.id.item_favourites)
            }

            R.id.item_my_store -> {
                // Reuses the MY_STORE fragment if the navigator finds one, and otherwise creates
                // one from the session's store URL.
                val myStoreFragment = navigator.findFragment("MY_STORE")
                    ?: FragmentMyStore.newInstance(UserSession.instance.userSettings.myStoreUrl)
                showFilter(myStoreFragment!!, R.id.item_my_store)
            }

            R.id.item_more -> {
                showFilter(MoreFragment(), R.id.item_more)
            }

            R.id.goToNewSuccessAnimation -> {
                navigator.showSuccessAnimation()
            }

            R.id.resetTriviaLibfile -> {
                model.getAppVariant()
                // Zeroes the stored index, then resetDiscoverState reopens Discover with its cache
                // timestamp cleared.
                AppSettings2.triviaLibfileIndex = 0
                resetDiscoverState()

                view.showTitle("Trivia libfile has been reset")
            }

            R.id.addWeekNumberTrivia -> {
                // Shifts the week number that Trivia uses by one; each of these week handlers
                // reopens Discover so the change appears.
                Trivia.DEBUG_weekNumber += 1
                resetDiscoverState()

                view.showTitle("Increased weeknumber to -> " + Trivia.DEBUG_weekNumber)
            }
            R.id.subtractWeekNumberTrivia -> {
                Trivia.DEBUG_weekNumber -= 1

                resetDiscoverState()
                view.showTitle("Decreased weeknumber to -> " + Trivia.DEBUG_weekNumber)
            }
            R.id.resetWeekNumberTrivia -> {
                // Restores the current week of the year from TimeUtil.
                Trivia.DEBUG_weekNumber = TimeUtil.weekOfYear

                resetDiscoverState()
                view.showTitle("Trivia weeknumber has been reset")
            }
            R.id.clearEmailSeen -> {
                // These three handlers clear the seen flags or the cooldown timestamp, so the
                // re-opt-in prompts in checkReceipts can appear again.
                model.getAppVariant().setEmailSeen(false)
                view.showTitle("Email re-opt-in has been reset")
            }
            R.id.clearPushSeen -> {
                model.getAppVariant().setPushSeen(false)
                view.showTitle("Push re-opt-in has been reset")
            }
            R.id.clearTimestampOptIn -> {
                model.getAppVariant().setTimestampOptIn(0L)
                view.showTitle("Timestamp cleared")
            }
            R.id.highLatency -> {
                // Each selection adds 500 to ApiClient.instanceCount. normalLatency sets it back
                // to 0.
                ApiClient.instanceCount += 500

                view.showTitle(String.format("Set artificial network latency to %s second(s)", ApiClient.instanceCount))
            }
            R.id.normalLatency -> {
                ApiClient.instanceCount = 0
                view.showTitle("Removed artificial network latency")
            }
            else -> {
                // Unknown ids fall back to My Store when isDrawerOpen is true, and to Discover
                // otherwise.
                if (isDrawerOpen()) {
                    showFilter(FragmentMyStore.newInstance(UserSession.instance.userSettings.myStoreUrl), R.id.item_my_store)
                } else {
                    showFilter(DiscoverFragment(), R.id.item_discover)
                }
            }
        }
        view.showHome()
        return true
    }

    /**
     * Allows the next order banner but without the re-opt-in part.
     */
    override fun enableOrderBanner(): Unit {
        canShowOrderBanner = true
        canShowReoptBanner = false
    }

    /**
     * Bottom navigation is hidden in business mode and shown otherwise.
     */
    override fun onBusinessModeChanged(isBusinessMode: Boolean) {
        view.setBottomNavigation(!isBusinessMode)
    }


    /**
     * Zeroing lastUpdateMillis marks the Discover cache as stale before Discover is selected
     * again.
     */
    fun resetDiscoverState() {
        DiscoverCache.lastUpdateMillis = 0L
        showFilter(DiscoverFragment(), R.id.item_discover)
    }


    /**
     * Records the selection on the navigator, checks the menu item and starts a banner-enabled
     * receipt check; it does not display the fragment itself.
     */
    override fun showFilter(filterFragment: MyStoreBaseFragment, item: Int) {
        navigator.selectedFilter = filterFragment
        view.setItemChecked(item, true)
        checkReceipts(true)
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        // Acts only while Discover is the selected fragment.
        if (navigator.selectedFilter !is DiscoverFragment) return

        when {

            // While receipts or vouchers are still being checked, retries every 1000 ms until both
            // flags clear.
            isRefreshing && (isCheckingReceipts || isFetchingVouchers) -> {
                Handler().postDelayed({ setRefreshing(isRefreshing) }, 1000)
            }
            // For logged-out users, stores the current time under a per-user key.
            isRefreshing && view.isLoggedOut() -> {
                val now = System.currentTimeMillis()
                AppSettings2.usersettings.edit()
                    .putLong(UserSession.instance.userData.userId + "_favoritesForSaleOverlayShown", now).apply()
            }

        }
    }

    /**
     * The string is kept as a pending email for closeDrawer to verify.
     */
    override fun setFilter(string: String) {
        pendingEmail = string
    }

    override fun closeDrawer() {

        checkReceipts(true)
        // The screen's resume check also registers the user's push token when it changed.
        scope.launch { checkPushToken() }
        // Copied into a local and cleared before launching, so each pending email is verified at
        // most once even if closeDrawer runs again.
        val email = pendingEmail
        if (email != null) {
            pendingEmail = null
            scope.launch {
                val response = model.verifyEmail(email)
                // On success the dialog's confirm refreshes Discover if it is still selected, and
                // user data is refreshed in a separate coroutine.
                if (response.isSuccessful) {
                    view.showDialog(
                            R.string.verify_email_title,
                            R.string.verify_email_description,
                            R.string.verify_email_btn_positive
                    ) {
                        if (navigator.selectedFilter is DiscoverFragment) {

                           (navigator.selectedFilter as DiscoverFragment).refreshDiscover()

                        }
                    }

                    scope.launch {
                        UserService().refreshUserDataQuietly()
                    }

                } else {

                    // On failure an error dialog is shown whose button does nothing more.
                    view.showDialog(
                            R.string.verify_email_title_error,
                            R.string.verify_email_description_error,
                            android.R.string.ok
                    ) { }
                }
            }
        }
    }

    override fun applyFilter(filter: StoreFilter) {
        navigator!!.applyStoreFilter(filter)
    }

    /**
     * Shows the debug menu and passes the stored store filter to the view.
     */
    override fun showEmptyState(): Unit {

                    view.showDebugMenu()
                    view.setStoreFilter(FilterStore.instance.getStoreFilter())
                
            }

    /**
     * The location header of Discover and Browse opens the location picker.
     */
    override fun onChangeLocation() {
        navigator.onStart()
    }

    override fun showOrdersScreen(): Unit {

                    navigator.refreshOrders()
                
            }

    /**
     * Holds at most one email awaiting verification; setFilter sets it and closeDrawer consumes
     * it.
     */
    var pendingEmail: String? = null

}
