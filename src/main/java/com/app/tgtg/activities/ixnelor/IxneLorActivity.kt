/*
 * Shows a scrolling walkthrough of six steps, each joined to the next by a dotted-line Lottie
 * animation, and reveals the steps one at a time as the user scrolls. onCreate sets the screen up
 * for one of two entries: after sign-up (the IS_FROM_OPT_IN extra) or from inside the app. It then
 * fades in the app icon and hands its end to FirstStepAnimationConsumer. A scroll listener calls
 * checkStepReached, which uses isViewInScrollRange to test whether the next dotted line is on
 * screen and then calls showStep. showStep runs playDottedLine and, in its end callback, calls
 * revealStepViews for the following step, records currentStep and clears isAnimating, so steps
 * start strictly in order and never overlap.
 */
package com.app.tgtg.activities.ixnelor

import android.animation.Animator
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.base.BaseActivity
import app.util.setFilteredOnClickListener
import app.ixnelor.IxneLorLayoutRelayE
import app.ixnelor.FirstStepAnimationConsumer
import app.ixnelor.IxneLorLayoutRelayD
import app.ixnelor.IxneLorLayoutRelayF
import app.ixnelor.NavigationViewModel
import app.ixnelor.IxneLorLayoutRelayB
import app.ixnelor.IxneLorLayoutRelayC
import app.cache.dao.LocationManager2
import app.nav.ActivityTarget
import app.nav.NavigationTarget
import app.util2.AnimatorCallbacks
import app.util2.AppEvent
import app.util2.ItemViewUtils
import app.util2.MainTab

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.app.tgtg.R
import com.app.tgtg.activities.helpdesk.ui.ChooseTopicActivity
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.customview.BottomFadingScrollView

class IxneLorActivity : BaseActivity() {
    /**
     * Built in onCreate from the current location setting and fromOptIn. Being lateinit, any
     * access before onCreate throws.
     */
    lateinit var viewModel: NavigationViewModel

    /**
     * The last step whose animations have finished: 0 before any, then 1 through 6.
     * checkStepReached only ever asks for currentStep + 1, and at 6 it stops looking.
     */
    var currentStep = 0
    /**
     * True from the moment playDottedLine starts loading a line until that step's end callback
     * runs, so scroll events during loading and fading cannot start a second step.
     */
    var isAnimating = false
    /**
     * Read from the IS_FROM_OPT_IN extra and false when the extra is absent. It decides the texts,
     * whether skip or back is shown and what the primary button does. It also decides whether back
     * can relaunch MainActivity and whether the read-more link is ever revealed.
     */
    var fromOptIn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ItemViewUtils.applyStatusBarColor(window, this, R.color.background_beige)
        setContentView(R.layout.how_does_it_work)
        fromOptIn = intent.getBooleanExtra(
            "IS_FROM_OPT_IN", false
        )
        // Location state is read once here. This screen passes no later change on to the view
        // model.
        viewModel =
            NavigationViewModel(
                LocationManager2.get(this).isLocationEnabled(),
                fromOptIn
            )
        if (fromOptIn) {
            findViewById<TextView>(R.id.toolbarTitle).text =
                getString(R.string.how_does_it_work_after_signup_title)
            findViewById<Button>(R.id.btnPositive).text =
                getString(R.string.how_does_it_work_primary_action_after_signup)
            findViewById<TextView>(R.id.skipButton).isVisible = true
            findViewById<ImageButton>(R.id.btnBack).isVisible = false
            // Observed only after sign-up, the one path that calls navigateAfterLogin. Targets
            // other than ActivityTarget are ignored, and this screen finishes before the next one
            // starts so it does not stay in the back stack.
            viewModel.navigation.observe(this, { target: NavigationTarget? ->
                if (target is ActivityTarget) {
                    finish()
                    startActivity(target.createIntent(this))
                    overridePendingTransition(
                        R.anim.slide_in_from_right_to_left,
                        R.anim.slide_out_from_right_to_left
                    )
                }
            })
        } else {
            findViewById<TextView>(R.id.toolbarTitle).text =
                getString(R.string.how_does_it_work_title)
            findViewById<Button>(R.id.btnPositive).text =
                getString(R.string.how_does_it_work_primary_action)
            findViewById<TextView>(R.id.skipButton).isVisible = false
            findViewById<ImageButton>(R.id.btnBack).isVisible = true
        }
        // Routed through onBackPressed so the on-screen button gets the same MainActivity relaunch
        // check and exit transition as system back.
        findViewById<ImageButton>(R.id.btnBack).setFilteredOnClickListener {
            onBackPressed()
        }
        // After sign-up this asks the view model to navigate, and the observer above turns that
        // into a new screen. Otherwise the button behaves like back.
        findViewById<Button>(R.id.btnPositive).setFilteredOnClickListener {
            if (fromOptIn) {
                viewModel.navigateAfterLogin()
            } else {
                onBackPressed()
            }
        }
        // The skip event is tracked on every tap, but navigation happens only after sign-up, the
        // only case in which this button is made visible.
        findViewById<TextView>(R.id.skipButton).setFilteredOnClickListener {
            EventTrackingManager.track(AnalyticsEvent.ACTION_SKIP_HOW_IT_WORKS)
            if (fromOptIn) {
                viewModel.navigateAfterLogin()
            }
        }
        findViewById<TextView>(R.id.readMoreText).setFilteredOnClickListener {
            startActivity(
                Intent(
                    this,
                    ChooseTopicActivity::class.java
                )
            )
            overridePendingTransition(
                R.anim.slide_in_from_right_to_left,
                R.anim.slide_out_from_right_to_left
            )
        }
        // On each inset emission the toolbar height becomes the top inset plus
        // ItemViewUtils.dpToPx(65), and the scroll view keeps a bottom margin equal to the bottom
        // inset. requestLayout is needed because changing layoutParams in place does not start a
        // new layout pass by itself.
        addDisposable(getMargins().subscribe { insets ->
            findViewById<ViewGroup>(R.id.toolbar).layoutParams.height =
                insets.top + ItemViewUtils.dpToPx(65)
            findViewById<ConstraintLayout>(R.id.toolbar).requestLayout()

            (findViewById<ScrollView>(R.id.scrollView).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                insets.bottom
        })
        applyMargins(arrayOf(findViewById(R.id.toolbarTitle), findViewById(R.id.btnBack)), arrayOf())
        // onDestroy removes this same scrollListener instance, so the listener must stay one
        // stored value.
        findViewById<ScrollView>(R.id.scrollView)
            .viewTreeObserver
            .addOnScrollChangedListener(scrollListener)

        // The icon starts fully transparent and fades in over 200 ms. While currentStep is 0 the
        // scroll listener starts nothing, so this fade's end callback is the point where setup
        // hands on.
        val rootImage = findViewById<ImageView>(R.id.appIconImage)
        rootImage.alpha = 0f
        findViewById<ImageView>(R.id.appIconImage).animate().alpha(1f)
            .setDuration(200)
            .setListener(
                AnimatorCallbacks(
                    endConsumer = FirstStepAnimationConsumer(this)
                )
            )

        // Example: after sign-up the event carries Source Onboarding and Card_Placement
        // After_Opt_In. From anywhere else both values are Discover.
        val eventProps = HashMap<String, Any>()
        eventProps["Source"] = if (fromOptIn) "Onboarding" else "Discover"
        eventProps["Card_Placement"] = if (fromOptIn) "After_Opt_In" else "Discover"
        EventTrackingManager.trackEvent(AnalyticsEvent.SCREEN_HOW_IT_WORKS, eventProps)
    }

    /**
     * Declared as a property, so it is created with the activity and is already non-null when
     * onCreate registers it.
     */
    val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        checkStepReached()
    }

    /**
     * Returns at once while a step is animating or after step 6. Otherwise it checks only the
     * dotted line that belongs to step currentStep + 1. Example: with currentStep 2 it tests
     * thirdStepDottedAnimation and, if that line is on screen, calls showStep(3). With currentStep
     * 0 no branch matches, so scrolling alone never starts step 1.
     */
    fun checkStepReached() {
        if (isAnimating || currentStep == 6) {
            return
        }
        when (currentStep) {
            1 -> {
                if (currentStep < 2) {
                    val lottieAnimationView: LottieAnimationView =
                        findViewById(R.id.secondStepDottedAnimation)
                    if (isViewInScrollRange(lottieAnimationView)) {
                        showStep(currentStep + 1)
                    }
                }
            }
            2 -> {
                if (currentStep < 3) {
                    val lottieAnimationView: LottieAnimationView =
                        findViewById(R.id.thirdStepDottedAnimation)
                    if (isViewInScrollRange(lottieAnimationView)) {
                        showStep(currentStep + 1)
                    }
                }
            }
            3 -> {
                if (currentStep < 4) {
                    val lottieAnimationView: LottieAnimationView =
                        findViewById(R.id.fourthStepDottedAnimation)
                    if (isViewInScrollRange(lottieAnimationView)) {
                        showStep(currentStep + 1)
                    }
                }
            }
            4 -> {
                if (currentStep < 5) {
                    val lottieAnimationView: LottieAnimationView =
                        findViewById(R.id.fifthStepDottedAnimation)
                    if (isViewInScrollRange(lottieAnimationView)) {
                        showStep(currentStep + 1)
                    }
                }
            }
            5 -> {
                if (currentStep < 6) {
                    val lottieAnimationView: LottieAnimationView =
                        findViewById(R.id.lastStepDottedAnimation)
                    if (isViewInScrollRange(lottieAnimationView)) {
                        showStep(currentStep + 1)
                    }
                }
            }
            6 -> {
                findViewById<ScrollView>(R.id.scrollView).viewTreeObserver
                    .removeOnScrollChangedListener(scrollListener)
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * getDrawingRect gives the scroll view's visible rectangle in scrolled content coordinates,
     * and the view's y and half-height point are compared with it. The view counts when its top is
     * strictly below the visible top and its middle is strictly above the visible bottom. Example:
     * a 1000 px scroll view scrolled by 400 has top 400 and bottom 1400. A 300 px view at y 1200
     * has its middle at 1350 and counts; at y 1300 the middle is 1450 and it does not.
     */
    fun isViewInScrollRange(view: View): Boolean {
        val scrollBounds = Rect()
        findViewById<BottomFadingScrollView>(R.id.scrollView).getDrawingRect(scrollBounds)
        val top: Float = view.y
        // view.height / 2 is integer division, so an odd height rounds down before being added.
        val bottom: Float = top + (view.height / 2)
        return scrollBounds.top < top && scrollBounds.bottom > bottom
    }

    /**
     * Steps 1 to 5 follow one pattern. Each plays its own dotted line, going left on odd steps and
     * right on even ones, then fades in its view and number. When the number has faded in, the
     * next step's line, view and number are made visible at zero alpha, the step is recorded, and
     * a layout listener is attached to the next line. Step 5 hands on to the last line, with
     * btnPositive and readMoreText in place of a view and number. Step 6 plays the straight line
     * and only records completion. Any other number does nothing.
     */
    fun showStep(step: Int) {
        when (step) {
            1 -> {
                val dottedLineView =
                    findViewById<LottieAnimationView>(R.id.firstStepDottedAnimation)
                val viewToReveal: LinearLayout = findViewById(R.id.firstStepView)
                val temperatureIndicator = findViewById<TextView>(R.id.firstStepNumber)
                // Inside the end callback the same names are declared again for the next step's
                // views, shadowing this step's.
                playDottedLine(
                    dottedLineView,
                    "how_does_it_work_line_going_left.json",
                    viewToReveal,
                    temperatureIndicator,
                    AnimatorCallbacks(
                        endConsumer = {
                            val dottedLineView =
                                findViewById<LottieAnimationView>(R.id.secondStepDottedAnimation)
                            val viewToReveal: LinearLayout = findViewById(R.id.secondStepView)
                            val temperatureIndicator = findViewById<TextView>(R.id.secondStepNumber)
                            revealStepViews(dottedLineView, viewToReveal, temperatureIndicator)
                            isAnimating = false
                            currentStep = step
                            findViewById<ImageView>(R.id.secondStepDottedAnimation)
                                .viewTreeObserver
                                .addOnGlobalLayoutListener(IxneLorLayoutRelayB(this))
                        }
                    )
                )
            }
            2 -> {
                val dottedLineView =
                    findViewById<LottieAnimationView>(R.id.secondStepDottedAnimation)
                val viewToReveal: LinearLayout = findViewById(R.id.secondStepView)
                val temperatureIndicator = findViewById<TextView>(R.id.secondStepNumber)
                playDottedLine(
                    dottedLineView,
                    "how_does_it_work_line_going_right.json",
                    viewToReveal,
                    temperatureIndicator,
                    AnimatorCallbacks(
                        endConsumer = {
                            val dottedLineView =
                                findViewById<LottieAnimationView>(R.id.thirdStepDottedAnimation)
                            val viewToReveal: LinearLayout = findViewById(R.id.thirdStepView)
                            val temperatureIndicator = findViewById<TextView>(R.id.thirdStepNumber)
                            revealStepViews(dottedLineView, viewToReveal, temperatureIndicator)
                            isAnimating = false
                            currentStep = step
                            findViewById<ImageView>(R.id.thirdStepDottedAnimation)
                                .viewTreeObserver
                                .addOnGlobalLayoutListener(IxneLorLayoutRelayC(this))
                        }
                    )
                )
            }
            3 -> {
                val dottedLineView =
                    findViewById<LottieAnimationView>(R.id.thirdStepDottedAnimation)
                val viewToReveal: LinearLayout = findViewById(R.id.thirdStepView)
                val temperatureIndicator = findViewById<TextView>(R.id.thirdStepNumber)
                playDottedLine(
                    dottedLineView,
                    "how_does_it_work_line_going_left.json",
                    viewToReveal,
                    temperatureIndicator,
                    AnimatorCallbacks(
                        endConsumer = {
                            val dottedLineView =
                                findViewById<LottieAnimationView>(R.id.fourthStepDottedAnimation)
                            val viewToReveal: LinearLayout = findViewById(R.id.fourthStepView)
                            val temperatureIndicator = findViewById<TextView>(R.id.fourthStepNumber)
                            revealStepViews(dottedLineView, viewToReveal, temperatureIndicator)
                            isAnimating = false
                            currentStep = step
                            findViewById<ImageView>(R.id.fourthStepDottedAnimation)
                                .viewTreeObserver
                                .addOnGlobalLayoutListener(IxneLorLayoutRelayD(this))
                        }
                    )
                )
            }
            4 -> {
                val dottedLineView =
                    findViewById<LottieAnimationView>(R.id.fourthStepDottedAnimation)
                val viewToReveal: LinearLayout = findViewById(R.id.fourthStepView)
                val temperatureIndicator = findViewById<TextView>(R.id.fourthStepNumber)
                playDottedLine(
                    dottedLineView,
                    "how_does_it_work_line_going_right.json",
                    viewToReveal,
                    temperatureIndicator,
                    AnimatorCallbacks(
                        endConsumer = {
                            val dottedLineView =
                                findViewById<LottieAnimationView>(R.id.fifthStepDottedAnimation)
                            val viewToReveal: LinearLayout = findViewById(R.id.fifthStepView)
                            val temperatureIndicator = findViewById<TextView>(R.id.fifthStepNumber)
                            revealStepViews(dottedLineView, viewToReveal, temperatureIndicator)
                            isAnimating = false
                            currentStep = step
                            findViewById<ImageView>(R.id.fifthStepDottedAnimation)
                                .viewTreeObserver
                                .addOnGlobalLayoutListener(IxneLorLayoutRelayE(this))
                        }
                    )
                )
            }
            5 -> {
                val dottedLineView =
                    findViewById<LottieAnimationView>(R.id.fifthStepDottedAnimation)
                val viewToReveal: LinearLayout = findViewById(R.id.fifthStepView)
                val temperatureIndicator = findViewById<TextView>(R.id.fifthStepNumber)
                playDottedLine(
                    dottedLineView,
                    "how_does_it_work_line_going_left.json",
                    viewToReveal,
                    temperatureIndicator,
                    AnimatorCallbacks(
                        endConsumer = {
                            val dottedLineView =
                                findViewById<LottieAnimationView>(R.id.lastStepDottedAnimation)
                            val viewToReveal: Button = findViewById(R.id.btnPositive)
                            val temperatureIndicator = findViewById<TextView>(R.id.readMoreText)
                            revealStepViews(dottedLineView, viewToReveal, temperatureIndicator)
                            isAnimating = false
                            currentStep = step
                            findViewById<ImageView>(R.id.lastStepDottedAnimation)
                                .viewTreeObserver
                                .addOnGlobalLayoutListener(IxneLorLayoutRelayF(this))
                        }
                    )
                )
            }
            // Nothing follows the final step, so once currentStep is 6 checkStepReached returns
            // early on every later scroll.
            6 -> {
                playDottedLine(
                    dottedLineView = findViewById(R.id.lastStepDottedAnimation),
                    fileName = "how_does_it_work_line_going_straight.json",
                    viewToReveal = findViewById<Button>(R.id.btnPositive),
                    temperatureIndicator = findViewById<TextView>(R.id.readMoreText),
                    animationListener = AnimatorCallbacks(endConsumer = {
                        isAnimating = false
                        currentStep = step
                    })
                )
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Prepares the next step before its turn. The view and number get alpha 0 before being made
     * visible, so they take their place in the layout without showing until playDottedLine fades
     * them in. After sign-up the read-more link is set GONE instead, so that flow never shows it.
     */
    fun revealStepViews(
        dottedLineView: LottieAnimationView,
        viewToReveal: View,
        temperatureIndicator: View
    ) {
        dottedLineView.isVisible = true
        viewToReveal.alpha = 0f
        viewToReveal.isVisible = true
        temperatureIndicator.alpha = 0f
        temperatureIndicator.isVisible = !(
            fromOptIn &&
                temperatureIndicator == findViewById<TextView?>(R.id.readMoreText)
            )
    }

    /**
     * Marks a step as animating and loads the named asset. Once the asset has loaded, the line
     * plays once on dottedLineView. When the line ends, viewToReveal fades in after a 700 ms delay
     * over 200 ms, and then temperatureIndicator fades in over 200 ms with animationListener
     * attached. The caller's end callback therefore runs about line length plus 1100 ms after
     * loading. Only a success listener is attached, so isAnimating stays true if the asset cannot
     * be loaded.
     */
    fun playDottedLine(
        dottedLineView: LottieAnimationView,
        fileName: String,
        viewToReveal: View,
        temperatureIndicator: View,
        animationListener: Animator.AnimatorListener
    ) {
        isAnimating = true
        (
            LottieCompositionFactory.fromAsset(
                applicationContext, fileName
            )
            ).addListener { composition: LottieComposition ->
            dottedLineView.setComposition(composition)
            // With repeatCount 0 the line plays once, so its end event fires and starts the reveal
            // chain.
            dottedLineView.repeatCount = 0
            dottedLineView.playAnimation()
            val helperAnim = AnimatorCallbacks(
                endConsumer = {
                    viewToReveal.animate().alpha(1f)
                        .setStartDelay(700)
                        .setDuration(200)
                        .setListener(
                            AnimatorCallbacks(
                                endConsumer = {
                                    temperatureIndicator.animate().alpha(1f)
                                        .setDuration(200)
                                        .setListener(animationListener)
                                }
                            )
                        )
                }
            )
            dottedLineView.addAnimatorListener(helperAnim)
        }
    }

    /**
     * When this activity is the only one in its task and was not opened after sign-up, no screen
     * lies beneath it. It then starts MainActivity on the Discover tab with no action, filter or
     * token and clears the task with finishAffinity. Every other case uses the normal back
     * behaviour.
     */
    override fun onBackPressed() {
        val mainTab: MainTab = MainTab.DISCOVER
        if (isTaskRoot && !fromOptIn) {
            // The null casts select the Parcelable and String overloads of putExtra, which a bare
            // null could not choose between.
            startActivity(
                Intent(
                    this, MainActivity::class.java
                ).putExtra(
                    "DESTINATION",
                    mainTab
                ).putExtra(
                    "ACTION",
                    AppEvent.NONE
                ).putExtra(
                    "FILTER",
                    null as Parcelable?
                ).putExtra(
                    "TOKEN",
                    null as String?
                )
            )
            overridePendingTransition(
                R.anim.slide_in_from_right_to_left,
                R.anim.slide_out_from_right_to_left
            )
            finishAffinity()
        } else {
            super.onBackPressed()
        }
        // Runs after either branch and sets the left-to-right slide for leaving this screen.
        overridePendingTransition(
            R.anim.slide_in_from_left_to_right,
            R.anim.slide_out_from_left_to_right
        )
    }

    /**
     * Removes the listener added in onCreate, so the scroll view's observer no longer calls back
     * into this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        findViewById<ScrollView>(R.id.scrollView).viewTreeObserver
            .removeOnScrollChangedListener(scrollListener)
    }

    /**
     * The two views that fade in together once a Lottie composition has loaded, and the listener
     * that hears the end of the second fade. FadeInConsumer plays the two fades.
     */
    class CompositionLoadListener(
        val firstView: View,
        val secondView: View,
        val secondListener: Animator.AnimatorListener
    )
}
