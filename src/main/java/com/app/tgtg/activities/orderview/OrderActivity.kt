/*
 * Shows one order, whose id comes in the "ORDERID" extra, and rebuilds the screen each time the
 * view model's observed order changes. Each update picks a branch by the order state's ordinal,
 * sets which status views the list adapter holds, and shows, hides or animates the bottom sheet. A
 * saved previous state separates a real state change from the first delivery, so the rating
 * reminder, some result codes and the slide-out only run on a change. Countdown timers are
 * replaced on each update and cancelled in onDestroy. A receiver is registered in onStart and
 * unregistered in onStop, and it reruns the time-skew job when the clock, date or time zone
 * changes.
 */
package com.app.tgtg.activities.orderview

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.util.Consumer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import shared.android.app.data.local.AppSettings
import app.cache.dao.AppSettingsManager
import app.cache.dao.UserSession
import app.ui.feedback.ConfirmPopupBuilder
import app.ui.feedback.LoadingPopup
import app.error.ApiException
import app.event.EventObserver
import app.base.BaseActivity
import app.refund.reason.ContactReason
import app.util.setFilteredOnClickListener
import shared.android.app.screens.order.AfterSlideOutRunnable
import app.order.repository.ApplyPaddingRunnable
import app.order.repository.BottomSheetSlideRunnable
import app.order.repository.CollectCountdownTimer
import app.order.repository.ConfirmTapCountdownTimer
import app.order.repository.FlagSetConsumer
import app.order.repository.OrderAdapter
import app.order.repository.OrderRedeemedListener
import app.order.repository.OrderRepository
import app.order.repository.OrderViewModel
import app.order.repository.ShowConfirmedConsumer
import app.order.repository.ShowRedeemConsumer
import shared.android.app.screens.order.StartSlideOutRunnable
import app.order.repository.TapToCollectClick
import app.order.repository.UpdateTimeSkewJob
import app.order.repository.canCancel
import app.order.status.OrderRatingView
import app.order.status.OrderReminderCard
import app.order.status.OrderStatusView
import app.order.status.WhatsNextView
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import shared.android.app.services.notifications.RatingNotifier
import app.util2.AnimationCallbacks
import app.util2.AnimatorCallbacks
import app.util2.TimeUtil
import shared.android.app.utils.bindNameViews
import shared.android.app.utils.dpToPx
import shared.android.app.utils.isNetworkAvailable

import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.contactus.ContactUsActivity
import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactUsEntryData
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.order.OrderState
import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlinx.coroutines.launch

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import unnamed.OrderAnimationAction
import unnamed.OrderCollectedAction

class OrderActivity : BaseActivity() {

    /**
     * Both constants hold 0, and defaultCode is only an alias of DEFAULT_MODE, so changing one
     * changes what the prompt's answers read.
     */
    companion object {
        const val DEFAULT_MODE = 0

        // The unredeemed prompt's answers read the mode under this name.
        const val defaultCode = DEFAULT_MODE
    }

    /**
     * Tracks the collection-activated event, then fades the tap-to-collect view out over 250 ms;
     * when the fade ends, ShowRedeemConsumer gets this activity and the order id.
     */
    fun hideTapToCollect() {
        EventTrackingManager.instance.track(AnalyticsEvent.ACTION_COLLECTION_ACTIVATED)

        // The order must already be loaded: the non-null assertion throws if orderData holds null.
        val order = viewModel.orderData.value!!

        findViewById<LinearLayout>(R.id.tapToCollectView).animate().alpha(0f).setDuration(250L)
                .setListener(AnimatorCallbacks().apply {
                    endConsumer = ShowRedeemConsumer(this@OrderActivity, order.orderId)
                }).start()
    }

    // Attributes
    var tooltipShowing = false
    /**
     * Set in the ordinal-0 branch to true once the pickup interval's start has passed (redeemStart
     * <= 0), and copied into swipeActive there.
     */
    internal var collectionAvailable = false
    /**
     * collectionTimer counts down to the pickup interval's start and redeemTimer to the redeem
     * interval's start; both are built only while collection is not yet available, replaced on
     * each update and cancelled in onDestroy.
     */
    private var collectionTimer: CountDownTimer? = null
    private var redeemTimer: CountDownTimer? = null
    internal var sheetStartOffset = 0
    internal var sheetEndOffset = 0
    /**
     * Assigned in onCreate before any observer is registered; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var bottomsheetBehavior: BottomSheetBehavior<View>
    /**
     * When true, onResume sets up the review card again; the ordinal-0 branch resets it to false
     * once collection is available.
     */
    var ratingPromptShown = false

    /**
     * Reported to analytics as "Swipe_Active": it follows collectionAvailable in the ordinal-0
     * branch and is forced false in the ordinal-1 branch.
     */
    private var swipeActive = false

    // Analytics values
    private var stateName: String? = null
    /**
     * Stays null until the first order arrives, so the first delivery never counts as a state
     * change.
     */
    private var previousState: OrderState? = null


    /**
     * Animates the sheet's peek height between two pixel values over 250 ms, for example from
     * dpToPx(92) down to 0, updating the behavior on every frame.
     */
    internal fun animateBottomSheet(startOffset: Int, endOffset: Int) {
        ValueAnimator.ofInt(startOffset, endOffset).apply {
            addUpdateListener { it -> bottomsheetBehavior.setPeekHeight(it.animatedValue as Int) }
            duration = 250
        }.start()
    }

    /**
     * Collapses the peek height to 0, then, 500 ms later and so after the 250 ms collapse has
     * ended, fades the dim view over 150 ms and sets it GONE so it takes no space or touches.
     */
    fun fadeOutDimView() {
        val halfY = bottomsheetBehavior.peekHeight
        animateBottomSheet(halfY, 0)
        // The no-argument Handler uses the calling thread's looper, here the main thread.
        Handler().postDelayed(
            {
                val bottomSheet = this@OrderActivity
                    bottomSheet.findViewById<ImageView>(R.id.dimView)
                        .animate()
                        .alpha(0.toFloat())
                        .setDuration(150L)
                        .setListener(AnimatorCallbacks().apply {
                            endConsumer = Consumer<Animator> {
                                bottomSheet.findViewById<ImageView>(R.id.dimView).setVisibility(View.GONE)
                            }
                        }).start()
            }, 500L )
    }


    override fun onResume() {
        super.onResume()
        // Notification permission is read again here because it can change while the screen is in
        // the background.
        if (ratingPromptShown) {
            if (AppSettings.appsettings.getBoolean("_googlePlayAvailable", false)) {
                googleReview.setupView(NotificationManagerCompat.from(this).areNotificationsEnabled())
            }
        }
        // A refresh delivers a new order to the observer in onCreate, which reruns the whole state
        // branch.
        viewModel.refreshOrder()

        // Before the first order stateName is null, so trackScreen returns without sending
        // anything.
        trackScreen(stateName, swipeActive)
    }

    var timeChangeReceiver = TimeChangeReceiver()

    /**
     * Does nothing when the state is null; otherwise sends the order screen event with the state
     * name, swipe flag and current notification permission.
     */
    fun trackScreen(state: String?, swipeActive: Boolean) {
        val _state = state ?: return
        EventTrackingManager.instance.trackEvent(AnalyticsEvent.SCREEN_ORDER, hashMapOf<String, Any>(
                "State" to _state,
                "Swipe_Active" to swipeActive,
                "Notification_Enabled" to NotificationManagerCompat.from(this).areNotificationsEnabled()
        ))
    }

    /**
     * Registration here pairs with unregistering in onStop; unregistering a receiver that is not
     * registered throws IllegalArgumentException, so the two must stay balanced.
     */
    override fun onStart() {
        super.onStart()

        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_TIME_CHANGED)
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
        filter.addAction(Intent.ACTION_DATE_CHANGED)

        registerReceiver(timeChangeReceiver, filter)
    }

    override fun onStop() {
        super.onStop()
        unregisterReceiver(timeChangeReceiver)
    }

    /**
     * Any touch anywhere dismisses the tooltip, and the event is still passed on to super, so the
     * touch also reaches the view under it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if(tooltipShowing) {
            tooltipShowing = false
            // Moves the tooltip back up the 16 dp it moved down when shown; a ViewPropertyAnimator
            // starts on the next frame even without start(), and the end callback sets it GONE.
            findViewById<LinearLayout>(R.id.tooltip).animate().alpha(0f).yBy(-dpToPx(16).toFloat()).setDuration(250L)
                .setListener(AnimatorCallbacks().apply {
                    endConsumer = Consumer<Animator> {
                        findViewById<LinearLayout>(R.id.tooltip).setVisibility(View.GONE)
                    }
                })
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Cancelling the timers stops their ticks from reaching a destroyed activity, and hiding the
     * popup avoids leaking its window.
     */
    override fun onDestroy() {
        super.onDestroy()
        collectionTimer?.cancel()
        redeemTimer?.cancel()
        dialogHelper.hide()
    }

    /**
     * Does nothing while no order is loaded; the request code 1000 is the one onActivityResult
     * checks.
     */
    fun openContactUs() {
        val order = viewModel.orderData.value
        if(order != null) {
            val orderActivity = this
            val entryData = ContactUsEntryData(ContactReason.BAD_ORDER_EXPERIENCE, true, order, true, "order")
            val intent = Intent(orderActivity, ContactUsActivity::class.java)
            intent.putExtra("entryData", entryData)
            orderActivity.startActivityForResult(intent, 1000)
            orderActivity.overridePendingTransition(R.anim.slide_in_from_right_to_left,
                    R.anim.slide_out_from_right_to_left)
        }
    }


    /**
     * Only result 1002 for request 1000 is handled: it is passed on as this screen's own result
     * and the screen closes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000) {
            when (resultCode) {
                1002 -> {
                    setResult(1002)
                    onBackPressed()
                }
            }
        }
    }



    /**
     * The back button and onActivityResult also close through here, so they get the same reverse
     * slide transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
    }

    /**
     * Sets 16 dp of horizontal padding and no vertical padding on the order list.
     */
    fun applyRecyclerPadding() {
        findViewById<RecyclerView>(R.id.rvOrder).setPadding(dpToPx(16), 0, dpToPx(16), 0)
    }

    /**
     * The status views are created once per activity and reused, so every state branch puts the
     * same instances into the adapter.
     */
    internal val collectionHeader: OrderStatusView by lazy {
        OrderStatusView(this)
    }

    val details: WhatsNextView by lazy { WhatsNextView(this) }

    val redeem: OrderRatingView by lazy { OrderRatingView(this, this) }

    val googleReview: OrderReminderCard by lazy { OrderReminderCard(this) }

    /**
     * The factory builds the repository from the application context, so the view model, which
     * outlives configuration changes, holds no reference to this activity.
     */
    val viewModel: OrderViewModel by viewModels {
        OrderViewModel.Factory(OrderRepository(applicationContext))
    }

    internal val dialogHelper: LoadingPopup by lazy { LoadingPopup(this) }

    // The order screen's helpers reach the view model, the loading popup and the sheet's
    // behavior under these names.
    val orderViewModel: OrderViewModel
        get() = viewModel

    fun getDialogHelper(): LoadingPopup = dialogHelper

    fun getBottomSheetBehavior(): BottomSheetBehavior<View> = bottomsheetBehavior

    // The redeem fade reaches the screen's views through this lookup.
    fun findCachedViewById(id: Int): View? = findViewById(id)


    /**
     * The sheet behavior must be assigned before the observers are registered, because the order
     * observer sets its peek height.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.order_view_container)

        val title = findViewById<TextView>(R.id.tvToolbarTitle)
        title.setText(getString(R.string.order_toolbar_title))

        val backButton = findViewById<ImageButton>(R.id.ivToolbarBack)
        backButton.setFilteredOnClickListener {
            onBackPressed()
        }

        // BottomSheetBehavior.from throws IllegalArgumentException unless the view's layout params
        // carry a BottomSheetBehavior.
        bottomsheetBehavior = BottomSheetBehavior.from(findViewById<CoordinatorLayout>(R.id.orderBottomSheet))

        if (intent.hasExtra("ORDERID")) {
            // The fetch starts before the observer is added; LiveData hands the latest value to
            // the observer once it becomes active.
            viewModel.fetchOrder(intent.getStringExtra("ORDERID")!!)

            viewModel.orderData.observe(this) { order: Order? ->
                dialogHelper.hide()

                // A null order or a null state both end with an error toast and close the screen.
                if(order?.state == null) {
                    Toast.makeText(this, R.string.generic_err_undefined_error, Toast.LENGTH_LONG).show()
                    finishAfterTransition()
                } else {
                    adapter.order = order
                    // The upper-cased enum name is the analytics "State" value; toUpperCase uses
                    // the default locale.
                    stateName = order.state!!.name.toUpperCase()

                    bindNameViews(this, findViewById(R.id.storeNameBottomSheet),
                        order.storeNameAndBranch,
                        findViewById(R.id.tvBottomsheetItemName), order.itemName,
                        order.quantity!!
                    )

                    // Example: the first delivery with ordinal 0 finds previousState null, so this
                    // is false; a later refresh with ordinal 1 gives true, and a refresh that
                    // keeps ordinal 0 gives false.
                    val isStateChange = previousState != null && order.state != previousState
                    previousState = order.state

                    // The branches depend on the declaration order of OrderState's constants;
                    // reordering them sends each order down a different branch.
                    when (order.state?.ordinal) {
                        0 -> {
                            adapter.setItems(mutableListOf(collectionHeader, details))

                            findViewById<TextView>(R.id.tvBottomSheetQuantityLabel).text = getString(R.string.order_status_quantity).format(order.quantity)

                            val bottomSheetView = findViewById<ViewGroup>(R.id.orderBottomSheet)
                            // The sheet's current height is the slide distance, so it starts fully
                            // below its place; if the sheet has not been laid out yet the height
                            // is 0 and there is no slide.
                            val bottomPadding = bottomSheetView.height.toFloat()

                            val anim = TranslateAnimation(0f, 0f, bottomPadding, 0f)
                            anim.duration = 500
                            anim.fillAfter = true
                            anim.interpolator = DecelerateInterpolator()

                            anim.setAnimationListener(AnimationCallbacks(OrderAnimationAction(0, this@OrderActivity), OrderAnimationAction(1, this@OrderActivity)))


                            // The slide starts 500 ms after the update, and the padding is applied
                            // at 1000 ms, when the 500 ms slide has ended.
                            Handler().postDelayed(
                                    BottomSheetSlideRunnable(
                                            this,
                                            anim
                                    ), 500L
                            )

                            Handler().postDelayed(
                                ApplyPaddingRunnable(this), 1000L)

                            val collectionStart: Long
                            val redeemStart: Long

                            // Both values are milliseconds until an interval starts, measured from
                            // the corrected clock when online and the device clock otherwise; for
                            // example, a pickup start at 10:00 seen at 9:30 gives 1,800,000, and
                            // it turns negative once the start has passed.
                            if(isNetworkAvailable(this)) {
                                collectionStart = TimeUtil.parseUtcMillis(order.redeemInterval!!.intervalStart) - TimeUtil.getCorrectedTimeMillis()
                                redeemStart =  TimeUtil.parseUtcMillis(order.pickupInterval!!.intervalStart) -TimeUtil.getCorrectedTimeMillis()
                            } else {
                                collectionStart = TimeUtil.parseUtcMillis(order.redeemInterval!!.intervalStart) - System.currentTimeMillis()
                                redeemStart =  TimeUtil.parseUtcMillis(order.pickupInterval!!.intervalStart) -System.currentTimeMillis()
                            }
                            collectionAvailable = redeemStart <= 0

                            bottomsheetBehavior.setPeekHeight(dpToPx(92))

                            // Setup the tooltip
                            val userId = UserSession.instance.userData.userId
                            // The tooltip shows once per user, keyed by the user id plus
                            // "_orderViewTooltipSeen"; the flag is written at once, not when the
                            // animation ends, so it will not show again even if the screen closes
                            // during the 1500 ms delay.
                            if (!AppSettings.usersettings.getBoolean(userId + "_orderViewTooltipSeen", false)) {
                                findViewById<LinearLayout>(R.id.tooltip).apply {
                                    alpha = 0f
                                    visibility = View.VISIBLE
                                    animate()
                                        .alpha(1f)
                                        .yBy(dpToPx(16).toFloat())
                                        .setDuration(250L)
                                        .setStartDelay(1500L)
                                        .setListener(AnimatorCallbacks().apply {
                                            endConsumer = FlagSetConsumer(this@OrderActivity)
                                        })
                                }
                                AppSettings.usersettings.edit()
                                    .putBoolean(UserSession.instance.userData.userId + "_orderViewTooltipSeen", true)
                                    .apply()
                            }

                            // More than 75 minutes (4,500,000 ms) before pickup starts, and only
                            // when Play is marked available, the review card goes at index 1,
                            // between the status header and the details.
                            if(redeemStart > TimeUnit.MINUTES.toMillis(75)) {
                                if (AppSettings.appsettings.getBoolean("_googlePlayAvailable", false)) {
                                    adapter.let {
                                        it.items.add(1, googleReview)
                                        it.notifyItemInserted(2)
                                    }
                                }
                            }

                            // Once pickup has started, help replaces cancel and the collect button
                            // is enabled with its click handler; no timers are started here.
                            if(collectionAvailable) {
                                ratingPromptShown = false
                                collectionHeader.setNeedHelpVisible(true)
                                collectionHeader.setCancelVisible(false)
                                findViewById<Button>(R.id.tapToCollectBtn).apply {
                                    isEnabled = true
                                    setFilteredOnClickListener(TapToCollectClick(this@OrderActivity))
                                    text = getString(R.string.order_bottom_sheet_collection_tap_to_collect)
                                }
                            } else {
                                // Before pickup starts, exactly one of cancel and help is shown,
                                // chosen by whether the order can still be cancelled.
                                collectionHeader.setCancelVisible(order.canCancel())
                                collectionHeader.setNeedHelpVisible(!order.canCancel())

                                // The old timers are cancelled first, so a refresh never leaves
                                // two sets ticking.
                                collectionTimer?.cancel()
                                redeemTimer?.cancel()

                                collectionTimer = null
                                redeemTimer = null

                                // Both timers tick every 1000 ms and each gets this activity and
                                // its own start offset.
                                collectionTimer = CollectCountdownTimer(this, redeemStart, 1000).start()
                                redeemTimer = ConfirmTapCountdownTimer(this, collectionStart, 1000).start()
                            }

                            findViewById<OrderRedeemer>(R.id.orderRedeemer).setRedeemListener(OrderRedeemedListener(this))
                            swipeActive = collectionAvailable
                        }
                        1 -> {
                            // The reminder is scheduled only on a change into this state while the
                            // screen is open, not when the screen opens with the order already in
                            // it.
                            if (isStateChange) {
                                // Schedule the rating reminder, moved to the next day's rating window when it falls outside it
                                if (RatingNotifier.instance == null) {
                                    RatingNotifier.instance = RatingNotifier(this)
                                }
                                val notifier = RatingNotifier.instance!!
                                if (UserSession.instance.userData.wantsPushNotifications()) {
                                    // In UTC, with SimpleDateFormat's default lenient parsing,
                                    // "00:90:00" rolls the 90 minutes into 01:30:00, so
                                    // parse(delay).time is 5,400,000 ms after the epoch, used as
                                    // the delay.
                                    val sdf = SimpleDateFormat("HH:mm:ss")
                                    sdf.timeZone = TimeZone.getTimeZone("UTC")
                                    val delay = "00:" + 90.toString() + ":00"
                                    if (delay.isNotEmpty()) {
                                        // The window bounds are read as "HH:mm", with hours from
                                        // characters 0–1 and minutes from 3–4, for example
                                        // "09:00"; a null or shorter string throws inside the try,
                                        // and the catch then skips scheduling.
                                        val purchaseRatingStart = AppSettingsManager.instance.settings.purchaseRatingStart
                                        val purhaseRatingEnd = AppSettingsManager.instance.settings.purhaseRatingEnd
                                        try {
                                            val now = Calendar.getInstance()
                                            val startCalendar = now.clone() as Calendar
                                            startCalendar.set(Calendar.HOUR_OF_DAY, purchaseRatingStart!!.substring(0, 2).toInt())
                                            startCalendar.set(Calendar.MINUTE, purchaseRatingStart.substring(3, 5).toInt())
                                            startCalendar.set(Calendar.SECOND, 0)
                                            val startTime = startCalendar.time
                                            val endCalendar = now.clone() as Calendar
                                            endCalendar.set(Calendar.HOUR_OF_DAY, purhaseRatingEnd!!.substring(0, 2).toInt())
                                            endCalendar.set(Calendar.MINUTE, purhaseRatingEnd.substring(3, 5).toInt())
                                            endCalendar.set(Calendar.SECOND, 0)
                                            val endTime = endCalendar.time
                                            val notifyCalendar = now.clone() as Calendar
                                            val notifyDate = Date()
                                            notifyDate.time = System.currentTimeMillis() + sdf.parse(delay)!!.time
                                            notifyCalendar.time = notifyDate
                                            val notifyTime = notifyCalendar.time
                                            val delayDate = Date()
                                            delayDate.time = sdf.parse(delay)!!.time
                                            var delayMillis = delayDate.time
                                            // Example: with a 09:00–21:00 window and local time
                                            // 20:00, the notify time 21:30 is after the end, so
                                            // the delay becomes the time until 09:00 tomorrow, 13
                                            // hours.
                                            if (notifyTime.before(startTime) || notifyTime.after(endTime)) {
                                                val tomorrow = startCalendar.clone() as Calendar
                                                tomorrow.add(Calendar.DATE, 1)
                                                delayMillis = tomorrow.time.time - System.currentTimeMillis()
                                            }
                                            val description = notifier.context.getString(R.string.order_rating_notification_description)
                                            val header = if (order.storeName != null) {
                                                notifier.context.getString(R.string.order_rating_notification_header_with_name)
                                                        .format(order.storeName)
                                            } else {
                                                notifier.context.getString(R.string.order_rating_notification_header_no_name)
                                            }
                                            // The trigger time is based on elapsedRealtime, so
                                            // later changes to the wall clock do not move it.
                                            notifier.scheduleNotification(notifier.buildNotification(header, description, order),
                                                    SystemClock.elapsedRealtime() + delayMillis)
                                        } catch (e: Exception) {
                                        }
                                    }
                                }
                            }

                            // When the collection time or collection state flag is set, the sheet
                            // is collapsed and its dim view faded; otherwise the list scrolls to
                            // the top and the redeemer fades out.
                            val hide = order.hasCollectionTimeChanged || order.hasCollectionStateChanged

                            adapter.setItems(mutableListOf(collectionHeader, redeem))

                            if (hide) {
                                fadeOutDimView()
                            } else {
                                findViewById<RecyclerView>(R.id.rvOrder).smoothScrollToPosition(0)
                                // When the 250 ms fade of the redeemer ends, ShowConfirmedConsumer
                                // receives this activity.
                                findViewById<OrderRedeemer>(R.id.orderRedeemer).animate().alpha(0f).setDuration(250L).setListener(AnimatorCallbacks().apply {
                                    endConsumer = ShowConfirmedConsumer<Animator>(this@OrderActivity)
                                }
                                ).start()

                                applyRecyclerPadding()
                            }

                            // The caller gets result 130 only when this state was reached while
                            // the screen was open.
                            if (isStateChange) {
                                setResult(130)
                            }

                            swipeActive = false
                        }
                        2 -> {
                            adapter.setItems(mutableListOf(collectionHeader))

                            if (isStateChange) {
                                val bottomSheetView = findViewById<ViewGroup>(R.id.orderBottomSheet)
                                // 1.2 times the sheet's height carries it fully out of view; the
                                // 500 ms after-slide delay matches the animation's duration.
                                val slideDistance = (bottomSheetView.height * 1.2).toFloat()

                                val anim = TranslateAnimation(0f, 0f, 0f, slideDistance)
                                anim.duration = 500
                                anim.fillAfter = true

                                // Posting to the sheet view runs the slide after any pending
                                // layout of that view.
                                findViewById<CoordinatorLayout>(R.id.orderBottomSheet).post(StartSlideOutRunnable(this, anim))
                                Handler().postDelayed(AfterSlideOutRunnable(this), 500L)

                                setResult(123)
                            } else {
                                // When the screen opens with the order already in this state, the
                                // sheet is hidden at once without animation or a result code.
                                findViewById<CoordinatorLayout>(R.id.orderBottomSheet).setVisibility(View.GONE)
                            }

                            findViewById<RecyclerView>(R.id.rvOrder).smoothScrollToPosition(0)
                            applyRecyclerPadding()
                        }
                        3 -> {
                            adapter.setItems(mutableListOf(collectionHeader))

                            findViewById<CoordinatorLayout>(R.id.orderBottomSheet).setVisibility(View.GONE)

                            // The popup asks whether the order was collected; its two answers are
                            // OrderCollectedAction with 0 and 1, and it is not focusable.
                            ConfirmPopupBuilder(this).apply {
                                setTitle(R.string.order_status_unredeemed_popup_title)

                                val messageText = SpannableStringBuilder()
                                messageText.append(getString(R.string.order_status_unredeemed_popup_content) + " \n\n")
                                val boldSpan = StyleSpan(Typeface.BOLD)
                                // The span starts after the intro and blank lines, so only the
                                // store name and date are bold; for example, if the intro plus "
                                // \n\n" is 40 characters, the bold runs from index 40 to the end
                                // of the date.
                                val start = messageText.length
                                messageText.append(order.storeName + "\n " +
                                    TimeUtil.formatDateWithYear(this@OrderActivity, order.pickupInterval?.intervalStart))
                                messageText.setSpan(boldSpan, start, messageText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                messageText.append("\n\n" + getString(R.string.order_status_unredeemed_popup_question))
                                this.messageText = SpannedString(messageText)

                                setPositiveText(R.string.order_status_unredeemed_popup_collected_positive)
                                setPositiveAction(OrderCollectedAction(0, this@OrderActivity))
                                setNegativeText(R.string.order_status_unredeemed_popup_collected_negative)
                                setNegativeAction(OrderCollectedAction(1, this@OrderActivity))

                                focusable = false
                                show()
                            }
                            EventTrackingManager.instance.track(AnalyticsEvent.SCREEN_UNREDEEMED_PROMPT)
                        }
                        // Unlike the other result codes, 131 is set on every delivery of this
                        // state, not only on a change.
                        4 -> {
                            adapter.setItems(mutableListOf(collectionHeader))
                            findViewById<CoordinatorLayout>(R.id.orderBottomSheet).setVisibility(View.GONE)

                            setResult(131)
                        }
                    }

                    // Tracking runs after the branch, so swipeActive reflects the state just
                    // shown.
                    trackScreen(stateName, swipeActive)

                    // A new layout manager and the same adapter are assigned on every update.
                    findViewById<RecyclerView>(R.id.rvOrder).apply {
                        layoutManager = LinearLayoutManager(this@OrderActivity).also {
                            it.orientation = RecyclerView.VERTICAL
                        }
                        adapter = this@OrderActivity.adapter
                    }

                }
            }
            // ORDER_NOT_REDEEMABLE resets the redeemer's progress to 0; the three cancel failures
            // hide the loading popup and get their own message; any other code, and any error that
            // is not an ApiException, gets the generic message.
            viewModel.errorLiveData.observe(this, EventObserver {
                @StringRes val messageRes = when (it) {
                    is ApiException -> when (it.code) {
                        "ORDER_NOT_REDEEMABLE" -> {
                            findViewById<OrderRedeemer>(R.id.orderRedeemer).setProgress(0)
                            R.string.generic_err_undefined_error
                        }
                        "CANCEL_FAILED_ALREADY_REDEEMED" -> {
                            dialogHelper.hide()
                            R.string.cancel_order_error_already_redeemed
                        }
                        "CANCEL_FAILED_ALREADY_CANCELLED" -> {
                            dialogHelper.hide()
                            R.string.cancel_order_error_already_cancelled
                        }
                        "CANCEL_FAILED_DEADLINE_EXCEEDED" -> {
                            dialogHelper.hide()
                            R.string.cancel_order_error_deadline_exceeded
                        }
                        else -> R.string.generic_err_undefined_error
                    }
                    else -> R.string.generic_err_undefined_error
                }

                Toast.makeText(this, getString(messageRes), Toast.LENGTH_LONG).show()
            })

            applyToolbarPadding()
        } else {
            // Without an order id no observers are registered; the screen shows an error and
            // closes.
            Toast.makeText(this, R.string.error_no_order, Toast.LENGTH_LONG).show()
            finishAfterTransition()
        }
    }

    /**
     * Property initializers run during construction, so the adapter exists before onCreate even
     * though it is declared after it.
     */
    var adapter = OrderAdapter()


    /**
     * An inner class so it can reach the activity's view model; it shows a short toast with the
     * broadcast's action and runs UpdateTimeSkewJob in viewModelScope, which is cancelled when the
     * view model is cleared.
     */
    inner class TimeChangeReceiver() : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            Toast.makeText(context, "time change ${intent?.action}", Toast.LENGTH_SHORT).show()

            val order = viewModel

            order.viewModelScope.launch {
                UpdateTimeSkewJob(order).execute()
            }
        }
    }
}
