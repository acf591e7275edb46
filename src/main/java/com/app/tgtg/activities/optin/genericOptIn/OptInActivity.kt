/*
 * Shows a full-screen opt-in for the newsletter or for push notifications, chosen by intent
 * extras. Those extras also select the texts, animation and analytics for the screen. The extras
 * must be read in onCreate before the lazily created view model is first touched, because its
 * factory captures the activity's fields at that moment. Buttons report analytics, then either run
 * the view model's update or post to finishEvent. Three LiveData observers decide how the screen
 * ends: the error observer closes with a toast, finishEvent either shows a settings popup or
 * closes, and navigation events open the next activity.
 */
package com.app.tgtg.activities.optin.genericOptIn

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieAnimationView
import com.app.tgtg.R
import app.cache.dao.AppSettings2
import app.cache.dao.LocationManager2
import app.cache.dao.UserSession
import app.ui.feedback.ConfirmPopupBuilder
import app.nav.ActivityTarget
import app.nav.NavigationTarget
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.base.BaseActivity
import app.optin.notification.OpenNotificationSettings
import app.optin.notification.OptInViewModel
import app.optin.notification.updateNotificationJob
import app.util2.ItemViewUtils
import androidx.lifecycle.Observer
import androidx.core.app.NotificationManagerCompat
import kotlinx.coroutines.launch
import app.util.observeEvent
import app.util.setFilteredOnClickListener

class OptInActivity : BaseActivity() {

    private var isReOptIn: Boolean = false
    private var notificationsEnabled = true

    private var optInType: String = "newsletter"

    /**
     * The factory runs on the first access to viewModel (the errorEvents line in onCreate), after
     * the intent extras have been read. A retained view model keeps the values it was built with.
     */
    private val viewModel: OptInViewModel by viewModels {
        OptInViewModel.OptInViewModelFactory(
            LocationManager2.get(this@OptInActivity).isAvailable(),
            isReOptIn,
            optInType,
            notificationsEnabled,
            isFromSignUp
        )
    }

    /**
     * Set only by the positive button, and read by the navigation observer to tell an accept from
     * a decline.
     */
    private var accepted: Boolean = false
    private var isFromSignUp: Boolean = false

    /**
     * Outside sign-up, back does not close the screen directly. It runs the same view model update
     * as the negative button, and closing is left to the observers.
     */
    override fun onBackPressed() {
        if (isFromSignUp) {
            super.onBackPressed()
        } else {
            viewModel.updateNotification()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ItemViewUtils.applyStatusBarColor(window, this, android.R.color.white)

        setContentView(R.layout.opt_in_template)

        notificationsEnabled = NotificationManagerCompat.from(this@OptInActivity).areNotificationsEnabled()

        isFromSignUp = getIntent().getBooleanExtra("IS_FROM_SIGN_UP", false)
        // A missing extra falls back to the newsletter flow, so every type other than "newsletter"
        // takes the push-style paths below.
        optInType = getIntent().getStringExtra("OPT_IN_TYPE") ?: "newsletter"
        isReOptIn = getIntent().getBooleanExtra("IS_REOPTIN", false)
        // Only the newsletter re-opt-in gets a close button, and it routes through onBackPressed
        // so it behaves exactly like back.
        if (isReOptIn && optInType == "newsletter") {
            with(findViewById<ImageView>(R.id.btnClose)) {
                visibility = View.VISIBLE
                this.setFilteredOnClickListener {
                    onBackPressed()
                }
            }
        }

        // Expects a Boolean. When it is true, a popup offers to open the notification settings and
        // the screen stays open. When it is false, the screen slides down and closes.
        val finishObserver = Observer<Any> {
            val noNotificationsPermission = it as Boolean
            if (noNotificationsPermission) {
                ConfirmPopupBuilder(this).also {
                    it.setTitle(R.string.order_card_push_alert_title)
                    it.setMessage(R.string.order_card_push_alert_description)
                    it.setPositiveText(R.string.order_card_push_alert_positive_btn)
                    it.setPositiveAction(OpenNotificationSettings(this))
                    it.setNegativeText(R.string.order_card_push_alert_negative_btn)
                    it.allCaps = false
                    it.negativeColor = R.color.dark_gray
                    it.show()
                }
            } else {
                finish()
                overridePendingTransition(R.anim.stay, R.anim.slide_out_from_top_to_bottom)
            }
        }

        // Only ActivityTarget values are acted on. The first newsletter opt-in closes and opens
        // the target. Otherwise, an accepted re-opt-in with notifications disabled opens the
        // target on top of this screen and stores the popup-seen flag. Every other case just
        // closes.
        val navigationObserver = Observer<Any> {
            val activityTarget = it as NavigationTarget?
            if (activityTarget is ActivityTarget) {
                if (isReOptIn || optInType != "newsletter") {
                    if (isReOptIn && !notificationsEnabled && accepted) {
                        // The key is prefixed with the user id, so the flag is tracked per user.
                        val preferences = AppSettings2.usersettings
                        preferences.edit().putBoolean(
                            UserSession.instance.userData.userId + "_reOptInPushPopupSeen",
                            true
                        ).apply()
                        startActivity(activityTarget.createIntent(this@OptInActivity))
                        overridePendingTransition(
                            R.anim.slide_in_from_right_to_left,
                            R.anim.slide_out_from_right_to_left
                        )
                    } else {
                        finish()
                        overridePendingTransition(R.anim.stay, R.anim.slide_out_from_top_to_bottom)
                    }
                } else {
                    finish()
                    startActivity(activityTarget.createIntent(this@OptInActivity))
                    overridePendingTransition(
                        R.anim.slide_in_from_right_to_left,
                        R.anim.slide_out_from_right_to_left
                    )
                }
            }
        }

        // Any error event shows a busy-servers toast and closes the screen.
        viewModel.errorEvents.observeEvent(this) {
            Toast.makeText(this, R.string.generic_error_servers_are_busy, Toast.LENGTH_SHORT).show()
            finish()
        }

        viewModel.navigationEvents.observe(this, navigationObserver)
        viewModel.finishEvent.observe(this, finishObserver)

        // The re-opt-in branch must come first, because a newsletter re-opt-in also matches the
        // plain newsletter branch below.
        when {
            isReOptIn && optInType == "newsletter" -> {
                findViewById<TextView>(R.id.header).text = getResources().getText(R.string.newsletter_re_opt_in_title)
                findViewById<TextView>(R.id.description).text =
                    getResources().getText(R.string.newsletter_re_opt_in_description)
                findViewById<Button>(R.id.btnPositive).text =
                    getResources().getText(R.string.newsletter_re_opt_in_positive_button)
                findViewById<Button>(R.id.btnNegative).text =
                    getResources().getText(R.string.newsletter_re_opt_in_negative_button)
            }
            optInType == "newsletter" -> {
                findViewById<TextView>(R.id.header).text = getResources().getText(R.string.newsletter_opt_in_title)
                findViewById<TextView>(R.id.description).text =
                    getResources().getText(R.string.newsletter_opt_in_description)
                findViewById<Button>(R.id.btnPositive).text =
                    getResources().getText(R.string.newsletter_opt_in_postitive_button)
                findViewById<Button>(R.id.btnNegative).text =
                    getResources().getText(R.string.newsletter_opt_in_negative_button)
            }
            else -> {
                findViewById<ImageView>(R.id.screenImage).setImageResource(R.drawable.notifications_alarm_clock)
                findViewById<TextView>(R.id.header).text = getResources().getText(R.string.push_opt_in_title)
                findViewById<TextView>(R.id.description).text = getResources().getText(R.string.push_opt_in_description)
                findViewById<Button>(R.id.btnPositive).text = getResources().getText(R.string.push_opt_in_btn_positive)
                findViewById<Button>(R.id.btnNegative).text = getResources().getText(R.string.push_opt_in_btn_negative)
            }
        }

        // accepted is set before anything else, so a navigation event produced by the update below
        // already sees the accept.
        findViewById<Button>(R.id.btnPositive).setFilteredOnClickListener {
            accepted = true
            if (isReOptIn && optInType == "newsletter") {
                EventTrackingManager.trackWithParam(
                    AnalyticsEvent.ACTION_EMAIL_REOPTIN_ACCEPTED,
                    "Answer", true
                )
            } else if (optInType == "newsletter") {
                EventTrackingManager.track(
                    AnalyticsEvent.CORE_SIGNUP_OPTIN_EMAIL_ACCEPTED
                )
            } else if (optInType == "push") {
                // Only the exact type "push" is tracked; any other non-newsletter type sends no
                // accept event.
                EventTrackingManager.trackWithParam(
                    AnalyticsEvent.ACTION_PUSH_REOPTIN_ACCEPTED,
                    "Answer", true
                )
            }

            // Newsletter accepts record the choice on the user and run the update job in the view
            // model's scope. Every other type posts true to finishEvent, which shows the
            // notification-settings popup.
            if (viewModel.optInType == "newsletter") {
                UserSession.instance.userData.setWantsNewsletter(true)
                viewModel.viewModelScope.launch {
                    updateNotificationJob(viewModel, true)
                }
            } else {
                viewModel.finishEvent.setValue(true)
            }
        }

        // The update runs first, and analytics follow. A first-time newsletter decline sends no
        // event, and an email re-opt-in decline reuses the accepted event with Answer false.
        findViewById<Button>(R.id.btnNegative).setFilteredOnClickListener {
            viewModel.updateNotification()

            if (isReOptIn && optInType == "newsletter") {
                EventTrackingManager.trackWithParam(
                    AnalyticsEvent.ACTION_EMAIL_REOPTIN_ACCEPTED,
                    "Answer", false
                )
            } else if (optInType == "push") {
                EventTrackingManager.trackWithParam(
                    AnalyticsEvent.ACTION_PUSH_REOPTIN_ACCEPTED,
                    "Answer", false
                )
            }
        }

        // Each emitted margin change shifts the close button and the graphics down by topDelta and
        // the negative button up by bottomDelta. The subscription is registered through
        // addDisposable.
        addDisposable(getMargins().subscribe {
            ItemViewUtils.addTopMargin(findViewById<ImageView>(R.id.btnClose), it.topDelta)
            ItemViewUtils.addTopMargin(findViewById<ConstraintLayout>(R.id.graphics), it.topDelta)
            ItemViewUtils.addBottomMargin(findViewById<Button>(R.id.btnNegative), it.bottomDelta)
        })

        // A repeat count of 1 makes the loaded animation play twice in total. Every non-newsletter
        // type uses the notifications asset.
        if (optInType == "newsletter") {
            LottieCompositionFactory.fromAsset(applicationContext, "megaphone.json")
                .addListener {
                    findViewById<LottieAnimationView>(R.id.animation).setComposition(it)
                    findViewById<LottieAnimationView>(R.id.animation).setRepeatCount(1)
                    findViewById<LottieAnimationView>(R.id.animation).playAnimation()
                }
        } else {
            LottieCompositionFactory.fromAsset(applicationContext, "notifications.json")
                .addListener {
                    findViewById<LottieAnimationView>(R.id.animation).setComposition(it)
                    findViewById<LottieAnimationView>(R.id.animation).setRepeatCount(1)
                    findViewById<LottieAnimationView>(R.id.animation).playAnimation()
                }
        }

        // Source is "Signup" for a first opt-in and "First_Reoptin" for a re-opt-in. Types other
        // than "newsletter" and "push" send no screen event.
        if (optInType == "newsletter") {
            EventTrackingManager.trackWithParam(
                AnalyticsEvent.SCREEN_MARKETING_EMAIL,
                "Source", (if (!isReOptIn) "Signup" else "First_Reoptin")
            )
        } else if (optInType == "push") {
            EventTrackingManager.trackWithParam(
                AnalyticsEvent.SCREEN_PUSH_OPT_IN,
                "Source", (if (!isReOptIn) "Signup" else "First_Reoptin")
            )
        }
    }
}
