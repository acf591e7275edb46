/*
 * Decides at launch which screen the user lands on, and then closes itself. onCreate applies the
 * theme, sets the Facebook id, starts the remote config fetch, creates the update manager and user
 * service, and records whether the launching intent carries a "destination" extra or a
 * "DeepLinkPayload". Logged-out users go to the landing chooser, and logged-in users go through
 * onResponse. onResponse checks the destination extra first and the deep link payload second;
 * otherwise it syncs the push opt-in and opens the main screen. The UserCallback methods all fall
 * back to the landing chooser, and onResume offers an in-app update on its own.
 */
package com.app.tgtg.activities

import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat

import app.navigation.Navigator
import app.config.ConfigSyncListener
import app.config.RemoteConfigManager
import app.api.ApiClient
import app.cache.dao.UserSession
import app.base.updateStartupData
import app.access.LoginType
import app.util.launchAndForget
import app.refund.reason.ContactReason
import app.refund.reason.RefundReasonCategory
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.auth.social.UserService
import app.util2.AppEvent
import app.util2.ItemViewUtils
import app.util2.MainTab
import app.util2.syncPushSettings
import app.util2.TimeUtil

import com.app.tgtg.R
import com.app.tgtg.activities.access.LandingChooserActivity
import com.app.tgtg.activities.deeplink.DeepLinkPayload
import com.app.tgtg.activities.helpdesk.ui.ChooseTopicActivity
import com.app.tgtg.activities.ixnelor.IxneLorActivity
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.orderview.OrderActivity
import com.app.tgtg.activities.storeview.StoreViewActivity
import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.vouchers.addvoucher.AddVoucherActivity
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.ProfileActivity
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.solbenia.unlock.UnlockHiddenStoreActivity
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.notificationsettings.NotificationSettingsActivity
import com.app.tgtg.activities.tabmorestuff.contactus.ContactUsActivity
import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactUsEntryData
import com.app.tgtg.activities.tabmorestuff.orders.ui.OrderListView
import com.app.tgtg.activities.trivia.ShareableTriviaActivity
import com.app.tgtg.activities.trivia.TriviaActivity
import com.app.tgtg.activities.wecare.WeCareActivity
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.Server
import com.app.tgtg.model.remote.trivia.Trivia
import com.app.tgtg.model.remote.trivia.TriviaCategory
import com.facebook.FacebookSdk
import com.facebook.internal.WebDialog
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.leanplum.Leanplum
import com.leanplum.LeanplumActivityHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

/**
 * Acts as its own coroutine scope, so the launch call in onCreate runs under job on the main
 * dispatcher without needing an outside scope.
 */
class SplashActivity : AppCompatActivity(), UserService.UserCallback, CoroutineScope {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Set once in onCreate from the launching intent; when true, onResponse routes by the
     * destination extra and never looks at a deep link payload.
     */
    private var hasDestination: Boolean = false
    /**
     * Set in onCreate when the intent carries a DeepLinkPayload extra; onResponse only reads it
     * when hasDestination is false.
     */
    private var hasDeepLink: Boolean = false
    /**
     * Created in onCreate; onDestroy cancels its coroutineJob, and a null value only skips that
     * cancel.
     */
    var userService: UserService? = null

    /**
     * Assigned in onCreate, which always runs before onResume reads it, so the lateinit access
     * there is initialised.
     */
    private lateinit var updateManager: AppUpdateManager

    /**
     * Built again on each access, pairing job with the main dispatcher so coroutines started from
     * this activity run on the UI thread.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    private var job: Job = Job()

    /**
     * Any message from the user service sends the user to the landing chooser with FIRST_RUN set
     * to false, and closes the splash so back does not return to it.
     */
    override fun onMessage(accessToken: String?) {
        val i = Intent(this, LandingChooserActivity::class.java)
        i.putExtra("FIRST_RUN", false)
        startActivity(i)
        finish()
    }

    /**
     * Signs out through a new UserService instance before the same landing-chooser redirect as
     * onMessage.
     */
    override fun onStatusChanged(message: Int?) {
        UserService().signOut(this)
        val i = Intent(this, LandingChooserActivity::class.java)
        i.putExtra("FIRST_RUN", false)
        startActivity(i)
        finish()
    }

    /**
     * Error path: the same landing-chooser redirect as onMessage, but without signing out.
     */
    override fun onError(message: Int?) {
        val i = Intent(this, LandingChooserActivity::class.java)
        i.putExtra("FIRST_RUN", false)
        startActivity(i)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the window is created with it.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        LeanplumActivityHelper(this)
        setContentView(R.layout.splash_view)
        WebDialog.setWebDialogTheme(R.style.AppTheme)
        // Creates the server configuration when nothing has set it yet, so the non-null assertion
        // on the next statement holds.
        if (ApiClient.server == null) {
            ApiClient.server = Server()
        }
        // Chooses the Facebook application id by the server's production flag.
        FacebookSdk.setApplicationId(if (ApiClient.server!!.production) "FACEBOOK_APP_ID_PRODUCTION" else "FACEBOOK_APP_ID_DEVELOPMENT")
        // Captured before routing; onResponse tests this flag ahead of hasDeepLink, so a
        // destination extra wins when both are present.
        hasDestination = intent.hasExtra("destination")
        // The notification-opened event is tracked only when the launching intent carries the
        // from_rating_notification extra, whatever its value.
        if (intent.hasExtra("from_rating_notification")) {
            EventTrackingManager.track(AnalyticsEvent.NOTIFICATION_OPENED)
        }
        // The fetch runs asynchronously, and ConfigSyncListener is only told about success; the
        // routing below does not wait for it.
        RemoteConfigManager.config.fetch().addOnSuccessListener(ConfigSyncListener)
        hasDeepLink = intent.hasExtra("DeepLinkPayload")
        // Must be assigned here because onResume reads updateManager straight after creation.
        updateManager = AppUpdateManagerFactory.create(this)
        userService = UserService()
        // The startup data refresh runs in this activity's scope while routing continues without
        // waiting for it.
        launch { updateStartupData(this@SplashActivity, true) }
        // A logged-in session goes straight to onResponse as an existing user; anyone else gets
        // the landing chooser and the splash finishes.
        if (UserSession.getInstance().isLoggedIn) {
            if (UserSession.getInstance().isLoggedIn) {
                onResponse(LoginType.EXISTING_USER)
            } else {
                onError(null)
            }
        } else {
            val i = Intent(this, LandingChooserActivity::class.java)
            i.putExtra("FIRST_RUN", false)
            startActivity(i)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Asks Play Core for update info on every resume. Only when the availability code equals 3
        // does it start an update flow with type 1 and request code 1268, and a failed intent send
        // is only printed.
        updateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == 3) {
                try {
                    updateManager.startUpdateFlowForResult(appUpdateInfo, 1, this@SplashActivity, 1268)
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Routing order: destination extra, then deep link payload, then the plain main screen. Only
     * the last branch reads loginType, and only to decide whether to sync push settings.
     */
    override fun onResponse(loginType: LoginType) {
        if (hasDestination) {
            val i = intent
            val destination = i.getStringExtra("destination")
            // Example: destination "rating" with stock_id "42" opens OrderActivity for order 42.
            // Without stock_id, the order list opens instead. "favorites" or "favourites" opens
            // the favorites tab, and any other value, including a missing string, opens the
            // default main screen.
            when (destination) {
                "rating" -> if (i.hasExtra("stock_id")) {
                    val orderId = i.getStringExtra("stock_id")!!
                    val orderIntent = Intent(this, OrderActivity::class.java)
                    orderIntent.putExtra("ORDERID", orderId)
                    orderIntent.putExtra("from_rating_notification", true)
                    // NEW_TASK together with CLEAR_TASK replaces the whole task with the order
                    // screen, so nothing launched earlier stays underneath it.
                    orderIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivityForResult(orderIntent, 333)
                    finish()
                    overridePendingTransition(
                        R.anim.slide_in_from_right_to_left,
                        R.anim.slide_out_from_right_to_left
                    )
                } else {
                    val orderIntent = Intent(this, OrderListView::class.java)
                    startActivityForResult(orderIntent, 1000)
                    finish()
                    overridePendingTransition(
                        R.anim.slide_in_from_right_to_left,
                        R.anim.slide_out_from_right_to_left
                    )
                }
                "favorites", "favourites" -> {
                    Navigator.openMainWithDestination(this, MainTab.FAVORITES)
                    overridePendingTransition(
                        R.anim.fade_in,
                        R.anim.fade_out
                    )
                }
                else -> openMainScreen()
            }
        } else if (hasDeepLink) {
            val i = intent
            // A missing payload, or one without a type, skips both the tracking and the routing
            // and falls through to openMainScreen below.
            val deepLinkPayload = i.getParcelableExtra<DeepLinkPayload>("DeepLinkPayload")
            if (deepLinkPayload != null && deepLinkPayload.type != null) {

                val eventName: String
                // Maps the payload type, and for stores and storesfilter its subtype or search
                // text, to the Deeplink_Type analytics value; types without a case here, such as
                // settings, report "root". Example: storesfilter reports "stores/filter" when
                // isNullOrEmpty holds for the search text, and "stores/search" for a search text
                // of "bread".
                eventName = when (deepLinkPayload.type) {
                    "trivia" -> "trivia"
                    "stores" -> {
                        if (deepLinkPayload.subType == "wecare") {
                            "stores/wecare"
                        } else if (deepLinkPayload.subType == "map") {
                            "stores/map"
                        } else {
                            "stores/list"
                        }
                    }
                    "item" -> "item"
                    "store" -> "store"
                    "how-it-works" -> "how-it-works"
                    "campaigncode" -> "campaign/code"
                    "unlockhidden" -> "unlock/hidden"
                    "contactus" -> "contactus"
                    "contactus/order" -> "contactus/order"
                    "receipts" -> "receipts/list"
                    "receiptslast" -> "receipts/last"
                    "receiptsrate" -> "receipts/rate"
                    "storecollaboration" -> "store/collaboration"
                    "receiptsdetails" -> "receipts/details"
                    "storesfavorites" -> "stores/favorites"
                    "storesfilter" -> if (ItemViewUtils.isNullOrEmpty(deepLinkPayload.storeFilter?.searchText)) {
                        "stores/filter"
                    } else "stores/search"
                    "storesdetails" -> "stores/details"
                    "blog" -> "blog"
                    "email-confirmation" -> "email-confirmation"
                    else -> "root"
                }

                // Tracking runs before routing, so every typed payload is logged even when its
                // screen later falls back to main.
                EventTrackingManager.instance
                    .trackWithParam(AnalyticsEvent.DEEPLINK_OPENED, "Deeplink_Type", eventName)

                // Each case only starts its screen; the finish after this when closes the splash
                // whichever case ran, including the else fallback.
                when (deepLinkPayload.type) {
                    "item" -> {
                        // item and storesdetails behave the same: a non-empty id opens
                        // ItemViewActivity with that id as item_id, and an empty id opens main.
                        if (deepLinkPayload.id.length > 0) {
                            val itemIntent = Intent(this, ItemViewActivity::class.java)
                            itemIntent.putExtra("item_id", deepLinkPayload.id)
                            if (deepLinkPayload.deeplinkId != null) {
                                itemIntent.putExtra("deeplink_id", deepLinkPayload.deeplinkId)
                            }
                            // The cast to String? selects the string overload of putExtra, so
                            // bucketId is stored as an explicit null string extra.
                            itemIntent.putExtra("bucketId", null as String?)
                            startActivityForResult(itemIntent, 701)
                            overridePendingTransition(
                                R.anim.slide_in_from_right_to_left,
                                R.anim.slide_out_from_right_to_left
                            )
                        } else {
                            Navigator.openMain(this)
                        }
                    }
                    "store" -> {
                        // store and storecollaboration behave the same: a non-empty id opens
                        // StoreViewActivity marked as coming from a deep link and not as we-care.
                        if (deepLinkPayload.id.length > 0) {
                            //we have a deeplink with ID set up
                            val storeIntent = Intent(this, StoreViewActivity::class.java)
                            if (deepLinkPayload.id != null) {
                                storeIntent.putExtra("store_id", deepLinkPayload.id)
                            }
                            storeIntent.putExtra("from_deeplink", true)
                            storeIntent.putExtra("we_care", false)
                            startActivity(storeIntent)
                        } else {
                            //no ID just open main
                            Navigator.openMain(this)
                        }
                    }
                    "storesdetails" -> {
                        if (deepLinkPayload.id.length > 0) {
                            val itemIntent = Intent(this, ItemViewActivity::class.java)
                            itemIntent.putExtra("item_id", deepLinkPayload.id)
                            if (deepLinkPayload.deeplinkId != null) {
                                itemIntent.putExtra("deeplink_id", deepLinkPayload.deeplinkId)
                            }
                            itemIntent.putExtra("bucketId", null as String?)
                            startActivityForResult(itemIntent, 701)
                            overridePendingTransition(
                                R.anim.slide_in_from_right_to_left,
                                R.anim.slide_out_from_right_to_left
                            )
                        } else {
                            Navigator.openMain(this)
                        }
                    }
                    "contactus" -> {
                        startActivity(Intent(this, ChooseTopicActivity::class.java))
                        overridePendingTransition(
                            R.anim.slide_in_from_right_to_left,
                            R.anim.slide_out_from_right_to_left
                        )
                    }
                    "blog" -> {
                        // The blog opens in a web view at the session's blog URL only when the
                        // network is available; offline, it shows a toast and the splash then
                        // finishes with no new screen from this branch.
                        if (ItemViewUtils.isNetworkAvailable(this)) {
                            EventTrackingManager.track(AnalyticsEvent.SCREEN_BLOG)
                            Navigator.openInWebView(
                                    this,
                                    "blog",
                                    UserSession.getInstance().userSettings.blogUrl,
                                    R.string.webview_blog_title
                            )
                        } else {
                            Toast.makeText(
                                    this,
                                    R.string.generic_error_unable_to_connect_to_internet_please_try_again_later,
                                    Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    "unlockhidden" -> {
                        // The payload id, when set, is handed to the unlock screen as its code.
                        val unlockIntent = Intent(this, UnlockHiddenStoreActivity::class.java)
                        if (deepLinkPayload.id != null) {
                            unlockIntent.putExtra("code", deepLinkPayload.id)
                        }
                        startActivityForResult(unlockIntent, 234)
                        overridePendingTransition(
                            R.anim.slide_in_from_right_to_left,
                            R.anim.slide_out_from_right_to_left
                        )
                        finish()
                    }
                    "receipts" -> {
                        // receipts and receiptslast both open the order list with request code
                        // 1000 and the same slide animation.
                        startActivityForResult(Intent(this, OrderListView::class.java), 1000)
                        overridePendingTransition(
                            R.anim.slide_in_from_right_to_left,
                            R.anim.slide_out_from_right_to_left
                        )
                    }
                    "receiptslast" -> {
                        startActivityForResult(Intent(this, OrderListView::class.java), 1000)
                        overridePendingTransition(
                            R.anim.slide_in_from_right_to_left,
                            R.anim.slide_out_from_right_to_left
                        )
                    }
                    "receiptsrate" -> {
                        // receiptsrate and receiptsdetails both open OrderActivity for the payload
                        // id in a cleared task; they differ only in the from_rating_notification
                        // flag, true here and false there.
                        val orderIntent = Intent(this, OrderActivity::class.java)
                        orderIntent.putExtra("ORDERID", deepLinkPayload.id)
                        orderIntent.putExtra("from_rating_notification", true)
                        orderIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivityForResult(orderIntent, 333)
                        finish()
                        overridePendingTransition(
                            R.anim.slide_in_from_right_to_left,
                            R.anim.slide_out_from_right_to_left
                        )
                    }
                    "email-confirmation" -> {
                        // Opens main with the splash action, like openMainScreen, but passes the
                        // payload id as TOKEN; this is the only path that fills TOKEN.
                        val mainIntent = Intent(this, MainActivity::class.java)
                            .putExtra("DESTINATION", MainTab.DEFAULT)
                            .putExtra("ACTION", AppEvent.SHOW_SPLASH)
                            .putExtra("FILTER", null as Parcelable?)
                            .putExtra("TOKEN", deepLinkPayload.id)
                        startActivity(mainIntent)
                        finish()
                    }
                    "receiptsdetails" -> {
                        val orderIntent = Intent(this, OrderActivity::class.java)
                        orderIntent.putExtra("ORDERID", deepLinkPayload.id)
                        orderIntent.putExtra("from_rating_notification", false)
                        orderIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivityForResult(orderIntent, 333)
                        finish()
                        overridePendingTransition(
                            R.anim.slide_in_from_right_to_left,
                            R.anim.slide_out_from_right_to_left
                        )
                    }
                    "storesfavorites" -> {
                        Navigator.openMainWithDestination(this, MainTab.FAVORITES)
                    }
                    "storesfilter" -> {
                        // Subtype "map" selects the map tab and anything else the list tab; the
                        // payload's store filter is passed on as FILTER with no special action.
                        val destination = if ("map" == deepLinkPayload.subType) MainTab.MAP else MainTab.LIST
                        val mainIntent = Intent(this, MainActivity::class.java)
                            .putExtra("DESTINATION", destination)
                            .putExtra("ACTION", AppEvent.NONE)
                            .putExtra("FILTER", deepLinkPayload.storeFilter)
                            .putExtra("TOKEN", null as String?)
                        startActivity(mainIntent)
                        overridePendingTransition(
                            R.anim.slide_in_from_right_to_left,
                            R.anim.slide_out_from_right_to_left
                        )
                        finish()
                    }
                    "storecollaboration" -> {
                        if (deepLinkPayload.id.length > 0) {
                            //we have a deeplink with ID setup
                            val storeIntent = Intent(this, StoreViewActivity::class.java)
                            if (deepLinkPayload.id != null) {
                                storeIntent.putExtra("store_id", deepLinkPayload.id)
                            }
                            storeIntent.putExtra("from_deeplink", true)
                            storeIntent.putExtra("we_care", false)
                            startActivity(storeIntent)
                        } else {
                            //no ID setup just openMain
                            Navigator.openMain(this)
                        }
                    }
                    "how-it-works" -> {
                        val howItWorksIntent = Intent(this, IxneLorActivity::class.java)
                        howItWorksIntent.putExtra("IS_FROM_SIGN_UP", false)
                        startActivity(howItWorksIntent)
                        overridePendingTransition(
                            R.anim.slide_in_from_right_to_left,
                            R.anim.slide_out_from_right_to_left
                        )
                    }
                    "contactus/order" -> {
                        // Both paths set the consumer support type and the bad-order reason, and
                        // hide reason selection; only a non-empty id also attaches an Order built
                        // from that id.
                        val data = ContactUsEntryData()
                        if (deepLinkPayload.id.length > 0) {
                            data.order = Order(orderId = deepLinkPayload.id)
                            data.supportType = RefundReasonCategory.CONSUMER
                            data.reason = ContactReason.BAD_ORDER_EXPERIENCE
                            data.shouldshowReasonSelection = false
                        } else {
                            data.supportType = RefundReasonCategory.CONSUMER
                            data.reason = ContactReason.BAD_ORDER_EXPERIENCE
                            data.shouldshowReasonSelection = false
                        }
                        val contactIntent = Intent(this, ContactUsActivity::class.java)
                        contactIntent.putExtra("entryData", data)
                        startActivityForResult(contactIntent, 1000)
                        overridePendingTransition(
                            R.anim.slide_in_from_right_to_left,
                            R.anim.slide_out_from_right_to_left
                        )
                    }
                    "settings" -> {
                        // Subtypes "notifications" and "email" open notification settings; any
                        // other subtype, including none, opens the profile with a slide animation.
                        if (deepLinkPayload.subType == "notifications" || deepLinkPayload.subType == "email") {
                            startActivity(Intent(this, NotificationSettingsActivity::class.java))
                        } else {
                            startActivity(Intent(this, ProfileActivity::class.java))
                            overridePendingTransition(
                                R.anim.slide_in_from_right_to_left,
                                R.anim.slide_out_from_right_to_left
                            )
                        }
                    }
                    "stores" -> {
                        // Subtype "map" opens the map tab, "wecare" opens WeCareActivity, and
                        // anything else, including none, opens the list tab.
                        if (deepLinkPayload.subType == "map") {
                            Navigator.openMainWithDestination(this, MainTab.MAP)
                        } else if (deepLinkPayload.subType == "wecare") {
                            startActivity(Intent(this, WeCareActivity::class.java))
                        } else {
                            Navigator.openMainWithDestination(this, MainTab.LIST)
                        }
                    }
                    "campaigncode" -> {
                        val voucherIntent = Intent(this, AddVoucherActivity::class.java)
                        // The payload id is passed straight to the voucher screen as its code.
                        voucherIntent.putExtra("code", deepLinkPayload.id)
                        startActivity(voucherIntent)
                        finish()
                    }
                    "trivia" -> {
                        // The trivia for the current week of the year decides the screen: DEFAULT
                        // opens main, SHAREABLE opens the shareable screen, and any other category
                        // opens the regular trivia screen with the trivia attached.
                        val trivia = Trivia.getTrivia(TimeUtil.weekOfYear)
                        if (trivia.category === TriviaCategory.DEFAULT) {
                            openMainScreen()
                        } else {
                            val triviaIntent = if (trivia.category === TriviaCategory.SHAREABLE) {
                                Intent(this, ShareableTriviaActivity::class.java)
                            } else {
                                Intent(this, TriviaActivity::class.java)
                            }
                            triviaIntent.putExtra("TRIVIA", trivia)
                            startActivity(triviaIntent)
                            overridePendingTransition(
                                R.anim.slide_in_from_right_to_left,
                                R.anim.slide_out_from_right_to_left
                            )
                        }
                    }
                    else -> openMainScreen()
                }
            } else {
                openMainScreen()
            }
            // Closes the splash after every deep link outcome, including paths that already called
            // finish themselves.
            finish()
        } else {
            // For an existing user with a user id, compares the system notification setting with
            // the stored preference. Example: notifications are off while the stored flag says
            // true, so optIn is false; push_opt_in is sent as false, the stored flag becomes false
            // and a sync is launched. When the two match, nothing is sent.
            if (loginType === LoginType.EXISTING_USER) {
                val data = UserSession.getInstance().userData
                if (!data.userId.isNullOrEmpty()) {
                    // Push Notification tracking and Syncing
                    val optIn = NotificationManagerCompat.from(this).areNotificationsEnabled()
                    if (optIn != data.wantsPushNotifications()) {

                        // Leanplum Push notifications opt-in track
                        val params = HashMap<String, Any?>()
                        params["push_opt_in"] = optIn
                        Leanplum.setUserAttributes(params)

                        data.setWantsPushNotifications(optIn)
                        // Fire-and-forget, so the server sync does not hold up opening the main
                        // screen.
                        launchAndForget { syncPushSettings(data) }
                    }
                }
            }
            // Opened for every non-destination, non-deep-link launch, whether or not the push
            // settings differed.
            openMainScreen()
        }
    }

    /**
     * Default entry into MainActivity: default tab, splash action, and null filter and token
     * extras typed to their Parcelable and String overloads; the splash then finishes.
     */
    fun openMainScreen() {
        val i = Intent(this, MainActivity::class.java)
        i.putExtra("DESTINATION", MainTab.DEFAULT)
        i.putExtra("ACTION", AppEvent.SHOW_SPLASH)

        // pass the filter
        i.putExtra("FILTER", null as Parcelable?)
        //pass the token
        i.putExtra("TOKEN", null as String?)

        startActivity(i)
        finish()
    }


    /**
     * Cancels the user service's coroutine job when the activity is destroyed, if onCreate got far
     * enough to create the service.
     */
    override fun onDestroy() {
        super.onDestroy()
        userService?.let {
            it.coroutineJob.cancel()
        }
    }
}
