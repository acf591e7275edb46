/*
 * Hosts the main screen as a ConstraintLayout and drives its bottom navigation bar, an alert
 * banner with an optional popup box over a dimmed background, a favourites tooltip, a navigation
 * drawer and in-app update snackbars. The banner is shared state: showAlertBanner, the String
 * overload of showDialog and setBackEnabled each dispose the pending timers held in disposable and
 * showDisposable before changing it, and all timers run on the Android main thread through RxJava.
 * bannerActive records whether the banner takes space, and calculateBottomNavHeight adds the
 * banner height while it is set. showSnackbar and showActionSnackbar call showAlertBanner first
 * and only then start their own timers, so that order must be kept. setPresenter has to run before
 * setStoreFilter.
 */
package app.main

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.Consumer
import androidx.drawerlayout.widget.DrawerLayout

import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.browse.store.MoreFragment
import app.ui.feedback.ConfirmPopupBuilder
import app.ui.feedback.MaxHeightLinearLayout
import app.util.setFilteredOnClickListener
import app.util2.AnimatorCallbacks
import app.util2.TimeUtil
import app.util2.ItemViewUtils.dimPopupBackground
import app.util2.ItemViewUtils.dpToPx
import app.util2.ItemViewUtils.hideKeyboard
import app.util2.isTablet

import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.customview.AlertBanner
import com.app.tgtg.customview.BottomFadingScrollView
import com.app.tgtg.customview.MessageBarView
import com.app.tgtg.model.local.StoreFilter
import com.app.tgtg.model.remote.Order
import com.app.tgtg.util.CustomTypefaceSpan
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus

import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.main_view.view.*

import java.util.concurrent.TimeUnit

class MainView(context : Context) : ConstraintLayout(context), MainScreenView, InstallStateUpdatedListener {
    /**
     * The constructor context must be a MainActivity; any other context fails this cast when the
     * view is built.
     */
    private val activity = context as MainActivity
    /**
     * Assigned only in setPresenter; setStoreFilter reads it, so calling that earlier throws
     * because the lateinit property is still unset.
     */
    private lateinit var presenter : MainActivityCallbacks
    /**
     * The current banner timer, either the per-second countdown from showSnackbar or the one-shot
     * hide from showActionSnackbar; it is disposed whenever the banner is replaced or hidden so an
     * old timer cannot rewrite or hide a newer banner.
     */
    private var disposable : Disposable? = null
    /**
     * The pending delayed reveal animation; disposed before a new reveal is scheduled and when the
     * banner is hidden, so two reveals never race.
     */
    private var showDisposable : Disposable? = null
    /**
     * Set the first time the voucher popup is revealed in showDialog, so that popup appears at
     * most once for this view.
     */
    private var popupRevealed = false

    /**
     * Queried in onResume to find an update that has already finished downloading.
     */
    val appUpdateManager = AppUpdateManagerFactory.create(context)
    /**
     * isFirstBanner belongs to the voucher banner in showDialog and isFirstAlert to
     * showAlertBanner; each is true only until its first use, so the off-screen start position and
     * the one second delay apply once.
     */
    private var isFirstBanner = true
    private var isFirstAlert = true
    /**
     * Starts as false so the `as Boolean` reads in setBackEnabled and calculateBottomNavHeight
     * always find a value.
     */
    private val bannerActive = MutableLiveData<Boolean>().apply { setValue(false) }

    init {
        // Must run before any findViewById or synthetic view access below, since those views come
        // from this layout.
        inflate(activity, R.layout.main_view, this)
        findViewById<ConstraintLayout>(R.id.clPopupBackground).setOnClickListener{ closeNavigation() }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener{ closeNavigation() }

        // Any touch hides the tooltip; returning false leaves the event unconsumed so normal touch
        // handling still follows the performClick call.
        findViewById<View>(R.id.favoritesForSaleTooltip).setOnTouchListener { v, _ ->
            v.performClick()
            v.visibility = View.GONE
            false
        }

        findViewById<BottomNavigationView>(R.id.bottomNavigationBar).apply {
            // A null tint list draws the menu icons in their own colours, so the dot in
            // ic_favorites_dot keeps its colour.
            itemIconTintList = null
        }
    }

    /**
     * Swaps the favourites icon between the dotted and plain drawables, then passes whether
     * favourites is the selected tab to this view's setSelected.
     */
    override fun setLoading(favoriteDot: Boolean) {
        val favoritesMenuItem = findViewById<BottomNavigationView>(R.id.bottomNavigationBar).menu.findItem(R.id.item_favourites)
        if (favoriteDot) {
            favoritesMenuItem.icon = resources.getDrawable(R.drawable.ic_favorites_dot, null)
        } else {
            favoritesMenuItem.icon = resources.getDrawable(R.drawable.ic_favorites, null)
        }

        val isSelected = findViewById<BottomNavigationView>(R.id.bottomNavigationBar).selectedItemId == R.id.item_favourites
        setSelected(isSelected)
    }

    override fun setBackEnabled(isEnabled : Boolean) {
        // ANDs the current flag with isEnabled: false clears it and true keeps the old value, so
        // this call can never mark the banner active.
        bannerActive.setValue(bannerActive.value as Boolean && isEnabled)
        disposable?.let {
            it.dispose()
            disposable = null
        }
        // Disposing an already disposed or finished task does nothing, so this is harmless when no
        // reveal is pending.
        showDisposable?.dispose()
        findViewById<AlertBanner>(R.id.alertBanner).apply {
            clearAnimation()
            // Slides the banner down by its own height while fading over 500 ms; only the end
            // callback sets it GONE, so it still takes touches while the animation runs.
            animate().alpha(0f).translationY(height.toFloat()).setDuration(500).setInterpolator(AccelerateInterpolator())
                    .setListener(AnimatorCallbacks(endConsumer = Consumer<Animator> {
                        this@MainView.findViewById<AlertBanner>(R.id.alertBanner).visibility = View.GONE
                    })).start()
        }
    }

    /**
     * Returns the bottom nav height, plus the banner height when the banner is active or
     * includePadding is true, truncating the float sum. Example: 168.0 px nav and 192.0 px banner
     * with bannerActive true gives 360; with both conditions false it gives 168.
     */
    fun calculateBottomNavHeight(includePadding : Boolean) : Int {
        val padding = resources.getDimension(R.dimen.bottom_nav_view_height)
        return (if (bannerActive.value as Boolean || includePadding) padding + resources.getDimension(
                R.dimen.alert_banner_height) else padding).toInt()
    }

    val bottomNavViewHeight : Int
        get() = calculateBottomNavHeight(false)

    /**
     * Returns the live data itself, so callers can observe it and also write to it.
     */
    val bannerIsActive: MutableLiveData<Boolean>
        get() = bannerActive

    /**
     * The menu is replaced in setBottomNavigation, so an id may be absent from the current menu;
     * such ids are ignored.
     */
    override fun setItemChecked(menuItemId : Int, isChecked: Boolean) {
        if (findViewById<BottomNavigationView>(R.id.bottomNavigationBar).menu.findItem(menuItemId) != null) {
            findViewById<BottomNavigationView>(R.id.bottomNavigationBar).menu.findItem(menuItemId).isChecked = isChecked
        }
    }

    override fun showHome() {
        findViewById<View>(R.id.favoritesForSaleTooltip).visibility = View.GONE
    }

    /**
     * Fades the popup box and triangle while lifting them by half the banner height over 300 ms,
     * then sets each GONE; the background fades separately and VisibilityHider hides it. Example:
     * a 200 px banner lifts both views to -100 px.
     */
    override fun closeNavigation() {
        for (view in arrayOf<View>(findViewById<BottomFadingScrollView>(R.id.svPopupBox), findViewById<ImageView>(R.id.ivTriangle))) {
            view.apply {
                clearAnimation()
                animate().alpha(0f).translationY(-alertBanner.height / 2f).setDuration(300)
                        .setInterpolator(AccelerateInterpolator())
                        .setListener(AnimatorCallbacks(endConsumer = Consumer<Animator> { visibility = View.GONE })).start()
            }
        }
        findViewById<ConstraintLayout>(R.id.clPopupBackground).apply {
            clearAnimation()
            animate().alpha(0f).setDuration(300).setInterpolator(AccelerateInterpolator())
                    .setListener(AnimatorCallbacks(endConsumer = VisibilityHider(this@MainView))).start()
        }
    }

    override fun isNavigationOpen(): Boolean {
        // True only while loaderContainer is VISIBLE; INVISIBLE and GONE both count as closed.
        return findViewById<ConstraintLayout>(R.id.loaderContainer).visibility == View.VISIBLE
    }

    override fun onStateUpdate(state: InstallState) {
        // Only the DOWNLOADED status acts; every other install status is ignored.
        when (state.installStatus()) {
            InstallStatus.DOWNLOADED -> {
                showUpdateSnackbar()
            }
        }
    }

    /**
     * Shows an indefinite snackbar anchored to the bottom navigation bar once the activity reports
     * its margins. take(1) keeps later margin emissions from opening more snackbars, and the
     * subscription is handed to the activity's disposables.
     */
    fun showUpdateSnackbar() {
        // toUpperCase uses the default locale.
        val actionLabel = context.getString(R.string.in_app_update_download_complete_action).toUpperCase()
        activity.addDisposable(activity.getMargins().take(1).subscribe { margins ->
            com.google.android.material.snackbar.Snackbar.make(bottomNavigationBar, bottomNavigationBar.resources.getText(R.string.in_app_update_download_complete_snackbar), com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE).apply {
                // With an empty label no action button is shown.
                if (!TextUtils.isEmpty(actionLabel)) {
                    setAction(actionLabel, OuterClickListener(this@MainView))
                } else {
                    setAction(null, null)
                }
                val buttonTextColor = ContextCompat.getColor(this@MainView.context, android.R.color.white)
                setActionTextColor(buttonTextColor)

                // Margins are raw pixels; the bottom margin clears the nav bar and inset. Example:
                // bottomNavViewHeight 168 and margins.bottom 63 give 168 + 24 + 63 = 255 px.
                view.apply { layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply { setMargins (24, 24, 24, bottomNavViewHeight + 24 + margins.bottom) } }
                view.apply {
                    background = this@MainView.context.getDrawable(R.drawable.snackbar_bg)
                }

                show()
            }
        })
    }

    /**
     * Shared setup for showSnackbar and showActionSnackbar: marks the banner active, cancels the
     * old timer, sets title, click handler and logo, prepares the popup on phones, then schedules
     * the reveal. animate slides the banner in, popup shows the short popup texts, and plural
     * picks the plural strings.
     */
    private fun showAlertBanner(titleResource: Int, animate: Boolean, popup: Boolean, plural: Boolean, logoUrl: String?, onClick: (View) -> Unit) {
        bannerActive.setValue(true)
        disposable?.let {
            it.dispose()
            disposable = null
        }
        Log.d("FragmentBrowse", "showAlertBanner: $bannerActive")
        alertBanner.setFilteredOnClickListener(onClick)
        alertBanner.apply {
            findViewById<TextView>(R.id.voucherTitle).visibility = View.GONE
            findViewById<TextView>(R.id.tvBannerTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvBannerTitle).setText(titleResource)
        }
        alertBanner.loadStoreLogo(true, logoUrl)

        // The very first banner is shown after a one second delay
        var delay = 0L
        // Only the first alert waits 1000 ms. With animate it starts one banner height below its
        // rest position so the reveal slides it up; without animate it is made opaque at once.
        // Later alerts start immediately from their current position.
        if (isFirstAlert) {
            isFirstAlert = false
            delay = 1000L
            val bannerY = resources.getDimension(R.dimen.alert_banner_height)
            if (animate) {
                alertBanner.translationY = bannerY
            } else {
                alertBanner.alpha = 1f
            }
        }

        // On tablets, or when neither animate nor popup is set, the popup views keep their current
        // visibility, so the reveal's alpha animation only shows them if they were already
        // visible.
        if (!context.isTablet() && (animate || popup)) {
            // The popup box and triangle start 32 dp above their rest position and slide down to
            // zero in the reveal.
            val popupOffset = -dpToPx(32).toFloat()

            svPopupBox.translationY = popupOffset
            ivTriangle.translationY = popupOffset

            // Popup mode hides the detail rows and centres the top text; the other mode shows them
            // with the explanatory strings.
            val detailsVisibility = if (popup) View.GONE else View.VISIBLE
            tvBottomText.visibility = detailsVisibility
            ivBottomIcon.visibility = detailsVisibility
            ivTopIcon.visibility = detailsVisibility
            tvBottomTitle.visibility = detailsVisibility

            if (popup) {
                tvPopupTitle.setText(if (plural) R.string.banner_popup_alt_title_plural else R.string.banner_popup_alt_title)
                tvTopText.setText(if (plural) R.string.banner_popup_alt_description_plural else R.string.banner_popup_alt_description)
            } else {
                tvPopupTitle.setText(R.string.banner_whats_next)
                tvTopText.setText(R.string.banner_magic_bag_explanation)
                tvBottomTitle.setText(if (plural) R.string.banner_tap_to_get_order_plural else R.string.banner_tap_to_get_order)
            }
            tvTopText.gravity = if (popup) Gravity.CENTER else Gravity.START

            // The background is made visible but transparent so the reveal can fade it in.
            clPopupBackground.alpha = 0f
            clPopupBackground.visibility = View.VISIBLE
            svPopupBox.visibility = View.VISIBLE
            ivTriangle.visibility = View.VISIBLE
        }

        showDisposable?.dispose()
        // Runs after the delay on the main thread. setListener(null) drops end listeners left by
        // earlier hide animations on the same animators, such as the GONE callbacks from
        // setBackEnabled and closeNavigation, which would otherwise fire at the end of this
        // reveal.
        showDisposable = AndroidSchedulers.mainThread().scheduleDirect({
            alertBanner.visibility = View.VISIBLE
            if (animate || popup) {
                // Caps the popup height against its background before the views animate in.
                showLoginPrompt()
            }
            alertBanner.clearAnimation()
            for (view in arrayOf<View>(alertBanner, svPopupBox, ivTriangle)) {
                view.animate().setListener(null).translationY(0f).setInterpolator(LinearInterpolator()).setDuration(400).start()
            }
            for (view in arrayOf<View>(alertBanner, clPopupBackground, svPopupBox, ivTriangle)) {
                view.animate().setListener(null).alpha(1f).setInterpolator(LinearInterpolator()).setDuration(400).start()
            }
        }, delay, TimeUnit.MILLISECONDS)
    }

    /**
     * time is the collection start and time2 its end, both parsed as UTC. The value named
     * secondsUntilNext holds milliseconds. diff is the seconds to the start minus 30 minutes.
     * Example: a start 2 hours away gives 7200 − 1800 = 5400, so a fixed start time is shown now
     * and the ticker begins 5400 s later. When diff is zero or less, no fixed text is set and the
     * ticker starts with that delay.
     */
    override fun showSnackbar(textResource: Int, time : String, time2 : String, animate: Boolean, popup: Boolean, logoUrl : String?, onClick: (View) -> Unit) {
        showAlertBanner(textResource, animate, popup, false, logoUrl, onClick)
        findViewById<AlertBanner>(R.id.alertBanner).setSecondLogoVisible(false)

        val dateMillis = TimeUtil.parseUtcMillis(time)
        val date2Millis = TimeUtil.parseUtcMillis(time2)
        val secondsUntilNext = dateMillis - TimeUtil.getCorrectedTimeMillis()
        var diff = TimeUnit.MILLISECONDS.toSeconds(secondsUntilNext)
        diff -= TimeUnit.MINUTES.toSeconds(30)
        // More than 30 minutes ahead: show a fixed time now, the countdown starts 30 minutes before
        if (diff > 0) {
            if (TimeUnit.MILLISECONDS.toSeconds(secondsUntilNext) > 0) {
                val displayDate = TimeUtil.formatDate(context, time)
                // Chooses the today, tomorrow or full date wording for the start time.
                val res = when {
                    TimeUtil.isToday(time) -> resources.getString(R.string.banner_collection_starts_at_xx_today, TimeUtil.formatUtcTime(context, time))
                    TimeUtil.isTomorrow(time) -> resources.getString(R.string.banner_collection_starts_at_xx_tomorrow, TimeUtil.formatUtcTime(context, time))
                    else -> resources.getString(R.string.banner_collection_starts_at_xx_date,
                            displayDate, TimeUtil.formatUtcTime(context, time))
                }
                findViewById<AlertBanner>(R.id.alertBanner).setSubtext(res)
            } else {
                val res = if (TimeUtil.isTomorrow(time2)) R.string.banner_collection_ends_at_tomorrow else R.string.banner_collection_ends_at_today
                findViewById<AlertBanner>(R.id.alertBanner).setSubtext(resources.getString(res, TimeUtil.formatUtcTime(context, time2)))
            }
        }

        // Every second, recomputes both gaps from the corrected clock. Before the start it shows
        // start text, between start and end it shows end text, and after the end it shows the
        // ended-at time.
        disposable = AndroidSchedulers.mainThread().schedulePeriodicallyDirect({
            val now = TimeUtil.getCorrectedTimeMillis()
            val secondsUntilNext1  = TimeUnit.MILLISECONDS.toSeconds(dateMillis - now)
            val secondsUntilNext2  = TimeUnit.MILLISECONDS.toSeconds(date2Millis - now)

            if (secondsUntilNext1 > 0) {
                findViewById<AlertBanner>(R.id.alertBanner).setSubtext(buildTimeText(secondsUntilNext1, time,
                        R.string.banner_collection_starts_at_xx_today,
                        R.string.banner_collection_starts_at_xx_tomorrow,
                        R.string.banner_collection_starts_at_xx_date,
                        R.string.banner_collection_starts_in,
                        R.string.banner_collection_starts_in_one_minute
                ))
            } else if (secondsUntilNext2 > 0) {
                findViewById<AlertBanner>(R.id.alertBanner).setSubtext(buildTimeText(secondsUntilNext2, time2,
                        R.string.banner_collection_ends_at_today,
                        R.string.banner_collection_ends_at_tomorrow,
                        -1,
                        R.string.banner_collection_ends_in,
                        R.string.banner_collection_ends_in_one_minute
                ))
            } else {
                findViewById<AlertBanner>(R.id.alertBanner).setSubtext(resources.getString(R.string.banner_collection_ended_at, TimeUtil.formatUtcTime(context, time2)))
            }
        }, diff, 1, TimeUnit.SECONDS)

        // Registered with the activity as well, so the ticker is disposed with the activity even
        // if no later banner replaces it.
        activity.addDisposable(disposable!!)
    }

    /**
     * More than 30 minutes away gives a clock time using the today, tomorrow or date resource. 60
     * seconds or less gives the one-minute string. Anything between gives whole minutes,
     * truncated. Example: 1799 s gives "29", 61 s gives "1", and 60 s gives the one-minute string.
     */
    fun buildTimeText(secondsUntilNext: Long, time: String, textStartTodayResource: Int, textStartTomorrowResource: Int, textStartDateResource: Int, textStartInResource: Int, textStartOneMinuteResource: Int): String = when {
        (secondsUntilNext > TimeUnit.MINUTES.toSeconds(30)) -> when {
            TimeUtil.isToday(time) -> resources
                    .getString(textStartTodayResource,
                            TimeUtil.formatUtcTime(context, time))
            TimeUtil.isTomorrow(time) -> resources
                    .getString(textStartTomorrowResource,
                            TimeUtil.formatUtcTime(context, time))
            else -> {
                if (textStartDateResource != -1) resources
                        .getString(textStartDateResource,
                                TimeUtil.formatDate(context, time),
                                TimeUtil.formatUtcTime(context, time)) else ""
            }
        }
        secondsUntilNext <= 60 -> resources.getString(textStartOneMinuteResource)
        else -> resources.getString(textStartInResource, TimeUnit.SECONDS.toMinutes(secondsUntilNext).toString())
    }

    /**
     * Shows the plural banner with a fixed subtext and a second store logo, then schedules the
     * banner to hide ten minutes after time2. Example: an end 60 minutes away gives a delay of 70
     * minutes, or 4,200,000 ms.
     */
    override fun showActionSnackbar(textResource: Int, textResource2 : Int, time2 : String, animate: Boolean, popup: Boolean, logoUrl : String?, logoUrl2 : String?, onClick: (View) -> Unit) {
        Log.d("MainView", "showAlertBanner mutiple, p1:$animate, p2: $popup")
        showAlertBanner(textResource, animate, popup, true, logoUrl, onClick)
        findViewById<AlertBanner>(R.id.alertBanner).setSubtext(resources.getString(textResource2))
        findViewById<AlertBanner>(R.id.alertBanner).setSecondLogoVisible(true)
        findViewById<AlertBanner>(R.id.alertBanner).loadStoreLogo(false, logoUrl2)

        // Hide the banner ten minutes after the end time
        val diff = TimeUtil.parseUtcMillis(time2)
        val disableBackDiff = TimeUnit.MINUTES.toMillis(10)
        disposable = AndroidSchedulers.mainThread().scheduleDirect({
            // false clears bannerActive and animates the banner out.
            setBackEnabled(false)
        }, diff + disableBackDiff - TimeUtil.getCorrectedTimeMillis(), TimeUnit.MILLISECONDS)
        activity.addDisposable(disposable!!)
    }

    override fun showDebugMenu() {
        // Only hides the keyboard; the context must be a MainActivity.
        hideKeyboard(context as MainActivity)
    }

    /**
     * Shows the voucher form of the banner, with fixed voucher title, text and icon and the
     * subtext hidden. The banner becomes VISIBLE at once and is animated into place after 1000 ms.
     */
    override fun showDialog(titleResource: String, textResource: String, onClick: (View) -> Unit) {
        bannerActive.setValue(true)
        disposable?.let {
            it.dispose()
            disposable = null
        }

        findViewById<AlertBanner>(R.id.alertBanner).apply {
            setFilteredOnClickListener(onClick)

            findViewById<TextView>(R.id.voucherTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvBannerTitle).visibility = View.GONE
            findViewById<TextView>(R.id.tvBannerSubtext).visibility = View.GONE
        }

        alertBanner.findViewById<TextView>(R.id.voucherTitle).setText(R.string.active_voucher_banner_title)
        alertBanner.findViewById<ImageView>(R.id.ivStoreLogo).setImageResource(R.drawable.ic_voucher_circle)

        alertBanner.visibility = View.VISIBLE

        tvPopupTitle.setText(R.string.active_voucher_popup_title)
        tvTopText.setText(R.string.active_voucher_popup_description)


        // On the first voucher banner only, the banner starts one banner height down and the popup
        // 32 dp up, so the delayed animation slides them in; this is separate from isFirstAlert.
        if (isFirstBanner) {
            isFirstBanner = false
            val bannerY = resources.getDimension(R.dimen.alert_banner_height)

            alertBanner.translationY = bannerY
            val popupOffset = dpToPx(-32).toFloat()

            svPopupBox.translationY = popupOffset
            ivTriangle.translationY = popupOffset
        }

        // The voucher popup is revealed only once and not over the MoreFragment
        showDisposable?.dispose()
        showDisposable = AndroidSchedulers.mainThread().scheduleDirect({
            alertBanner.clearAnimation()
            // Runs on every call; on later calls the banner already sits at zero, so this only
            // makes sure it is opaque.
            alertBanner.animate().translationY(0f).alpha(1f).setInterpolator(LinearInterpolator()).setDuration(400).setListener(null).start()
            // The popup is revealed only when the selected filter is not a MoreFragment and it has
            // not been revealed before; otherwise only the banner animates.
            if (activity.navigator.selectedFilter !is MoreFragment && !popupRevealed) {
                popupRevealed = true
                alertBanner.clearAnimation()
                for (view in arrayOf<View>(alertBanner, findViewById<BottomFadingScrollView>(R.id.svPopupBox), ivTriangle)) {
                    view.animate().setListener(null).translationY(0f).setInterpolator(LinearInterpolator()).setDuration(400).start()
                }
                for (view in arrayOf<View>(alertBanner, findViewById<ConstraintLayout>(R.id.clPopupBackground))) {
                    view.animate().setListener(null).alpha(1f).setInterpolator(LinearInterpolator()).setDuration(400).start()
                }
                tvBottomText.visibility = View.GONE
                ivBottomIcon.visibility = View.GONE
                ivTopIcon.visibility = View.GONE
                tvBottomTitle.visibility = View.GONE

                tvTopText.gravity = Gravity.CENTER
                clPopupBackground.visibility = View.VISIBLE
                svPopupBox.visibility = View.VISIBLE
                ivTriangle.visibility = View.VISIBLE
                svPopupBox.alpha = 1f
            }
        }, 1000, TimeUnit.MILLISECONDS)
    }

    override fun showTitle(text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * Caps the popup box 200 dp shorter than its background. Example: a 1600 px background at 3x
     * density gives 1600 − 600 = 1000, so a 1200 px box becomes 1000 and a 900 px box is left
     * alone. An unmeasured background gives a negative limit and is skipped.
     */
    override fun showLoginPrompt() {
        // Keeps the popup box at least 200dp shorter than its background
        val maxHeight = clPopupBackground.height - dpToPx(200)
        if (maxHeight > 0 && svPopupBox.height > maxHeight) {
            svPopupBox.apply {
                layoutParams = layoutParams.apply { height = maxHeight }
            }
        }
    }

    /**
     * index is passed to ResourcesCompat.getFont as a font resource id, and the typeface is
     * spanned over every menu title; the `!!` throws if no font is returned.
     */
    override fun selectTab(index: Int) {
        val customtypeface = ResourcesCompat.getFont(context, index)

        for (i in 0 until bottomNavigationBar.menu.size()) {
            val mi = bottomNavigationBar.menu.getItem(i)
            val mNewTitle = SpannableString(mi.title)
            mNewTitle.setSpan(CustomTypefaceSpan("", customtypeface!!), 0, mNewTitle.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            mi.title = mNewTitle
        }
    }

    /**
     * Width is the screen width less 64 dp, capped at 400 dp, and height is limited to the screen
     * height less 64 dp. Example at 3x density: a 1080 px screen gives 1080 − 192 = 888, under the
     * 1200 cap; a 2560 px screen is capped to 1200.
     */
    override fun showOrderDialog(orders: List<Order>, onPositiveButton: () -> Unit, onDismiss: () -> Unit) {
            val size = Point()
            activity.windowManager.defaultDisplay.getSize(size)
            var width = size.x - dpToPx(64)
            val maxHeight = size.y - dpToPx(64)

            // Set a fixed width if it is greater than 400dp
            if (width > dpToPx(400)) {
                width = dpToPx(400)
            }
            val linearLayout = MaxHeightLinearLayout(context).apply {
                inflateWithMaxHeight(maxHeight, R.layout.collection_changed_popup)
            }

            // Initialize a new instance of popup window
            val mPopupWindow = PopupWindow(
                    linearLayout, width, ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // Get the widgets reference from custom view
            val logo : ImageView = linearLayout.findViewById(R.id.logo)

            linearLayout.apply {
                // dismiss() fires the dismiss listener set below, so a positive tap calls
                // onDismiss and then onPositiveButton.
                findViewById<View>(R.id.btnPositive).setFilteredOnClickListener {
                    mPopupWindow.dismiss()
                    onPositiveButton.invoke()
                }
                // Removing the listener before dismissing makes onDismiss run once, not twice.
                findViewById<View>(R.id.btnNegative).setFilteredOnClickListener {
                    onDismiss.invoke()
                    mPopupWindow.setOnDismissListener(null)
                    mPopupWindow.dismiss()
                }
            }

            mPopupWindow.apply {
                // Set a dismiss on outside touch
                isOutsideTouchable = true
                // Covers outside touches and the positive button, because both end in dismiss().
                setOnDismissListener {
                    onDismiss.invoke()
                }

                // Finally, show the popup window at the center of the content view
                Handler().postDelayed({
                    if (!activity.isFinishing) {
                        showAtLocation(activity.findViewById<View>(android.R.id.content), Gravity.CENTER, 0, 0)
                        dimPopupBackground(mPopupWindow)
                    }
                }, 2000)

            }

        // Tracked immediately with the order count, whether or not the popup is later shown.
        EventTrackingManager.instance.trackWithParam(AnalyticsEvent.SCREEN_ORDER_CHANGED_ALERT, "Order_Changed_Count", orders.size)
    }

    override fun showDialog(titleResource: Int, textResource: Int, positiveText: Int, onPositiveButton: () -> Unit) {
        // The context must be an Activity for ConfirmPopupBuilder.
        ConfirmPopupBuilder(context as Activity).apply {
            setTitle(titleResource)
            setMessage(textResource)
            setPositiveText(positiveText)
            setPositiveAction(onPositiveButton)
        }.show()
    }

    /**
     * Waits 3000 ms, then fades the view out while lifting it 40 px over 400 ms, and sets it GONE
     * at the end; isLoggedOut uses it as the tooltip's end action.
     */
    class FadeOutRunnable(private val view: View) : Runnable {
        override fun run() {
            view.run {
                animate().run {
                    duration = 400
                    alpha(0f)
                    translationY(-40f)
                    startDelay = 3000
                    withEndAction { view.visibility = View.GONE }
                    start()
                }
            }
        }
    }

    /**
     * Animator end callback used by closeNavigation to set the dimmed popup background GONE once
     * its fade ends.
     */
    class VisibilityHider(private val target : MainView) : Consumer<Animator> {
        override fun accept(t: Animator?) {
            target.findViewById<ConstraintLayout>(R.id.clPopupBackground).visibility = View.GONE
        }

    }

    override fun setDrawerItemSelectedListener(listener: NavigationView.OnNavigationItemSelectedListener) {
        findViewById<NavigationView>(R.id.navigationDrawer).setNavigationItemSelectedListener(listener)
    }

    /**
     * Clearing the menu also drops its saved state. The selected id is read first and reapplied
     * after the new menu is inflated, so the same tab stays selected when it exists in both menus.
     */
    override fun setBottomNavigation(state: Boolean) {
        val selectedId = findViewById<BottomNavigationView>(R.id.bottomNavigationBar).selectedItemId
        findViewById<BottomNavigationView>(R.id.bottomNavigationBar).menu.clear() // Clear saved menu state
        if (!state) {
            findViewById<BottomNavigationView>(R.id.bottomNavigationBar).inflateMenu(R.menu.bottom_navigation_mystore)
        } else {
            findViewById<BottomNavigationView>(R.id.bottomNavigationBar).inflateMenu(R.menu.bottom_navigation)
        }
        findViewById<BottomNavigationView>(R.id.bottomNavigationBar).selectedItemId = selectedId
    }

    override fun onResume() {
        // An update downloaded while the app was in the background shows its snackbar again on
        // each resume until it is installed.
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            when {
                (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) -> {
                    showUpdateSnackbar()
                }
            }
        }
    }

    override fun setOnNavBarItemReselectedListener(listener: BottomNavigationView.OnNavigationItemReselectedListener) {
        findViewById<BottomNavigationView>(R.id.bottomNavigationBar).setOnNavigationItemReselectedListener(listener)
    }

    override fun onNavItemReselected(dx: Int, dy: Int) {
        // Passes the reselect offsets straight to the message bar.
        findViewById<MessageBarView>(R.id.messageBar).show(dx, dy)
    }

    override fun setOnNavBarItemSelectedListener(listener: BottomNavigationView.OnNavigationItemSelectedListener) {
        findViewById<BottomNavigationView>(R.id.bottomNavigationBar).setOnNavigationItemSelectedListener(listener)
    }

    override fun setPresenter(presenter: MainActivityCallbacks) {
        this.presenter = presenter
    }

    override fun setStoreFilter(storeFilter: StoreFilter) {
        // The keyboard is hidden before the filter reaches the presenter; setPresenter must have
        // run first.
        hideKeyboard(activity)
        presenter.applyFilter(storeFilter)
    }

    override fun setDebugMenuVisibility(isEnabled: Boolean) {
        // Locks the drawer closed when disabled, so it cannot be swiped open.
        findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(if (!isEnabled) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    /**
     * Returns false, changing nothing, while the popup background is visible or a non-voucher
     * banner is showing; a voucher banner does not block. Otherwise the tooltip starts transparent
     * 20 px up, fades in over 400 ms, and FadeOutRunnable hides it after 3 seconds; true is
     * returned.
     */
    override fun isLoggedOut(): Boolean {
        if (findViewById<ConstraintLayout>(R.id.clPopupBackground).visibility == View.VISIBLE) {
            return false
        }
        if (findViewById<AlertBanner>(R.id.alertBanner).visibility == View.VISIBLE && findViewById<AlertBanner>(R.id.alertBanner).findViewById<TextView>(R.id.voucherTitle).visibility != View.VISIBLE) {
            return false
        }
        val tooltip = findViewById<View>(R.id.favoritesForSaleTooltip)
        tooltip.apply {
            alpha = 0f
            translationY = -20f

            visibility = View.VISIBLE
            animate().apply {
                duration = 400
                alpha(1.0f)
                translationY(0f)
                startDelay = 0
                withEndAction(FadeOutRunnable(tooltip))
            }.start()
        }
        return true
    }
}
