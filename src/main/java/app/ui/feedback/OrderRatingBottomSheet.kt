/*
 * Runs a multi-step order rating dialog that slides up from the bottom of the screen. Stars score
 * the content and then the service, and a score below 4 reveals a single-choice list of reasons.
 * The final step sends the OrderRatingItem through SendRatingCoroutine on the given coroutine
 * scope. Progress is driven by currentStep: each showStep call advances it, the positive button's
 * next press reads it, and star taps write their score to content or service depending on its
 * value. Sheet height is animated from the first measured height in headerHeight to targets
 * computed from the number of reasons, capped at the screen height. With skipToPositive the flow
 * goes straight to a step that offers positive reasons instead.
 */
package app.ui.feedback

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.util.Consumer
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.model.filters.RatingReason
import app.order.status.OrderRatingView.RatingCallback
import app.util.setFilteredOnClickListener
import app.util2.AnimatorCallbacks
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.order.OrderRatingItem
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.PopupDismissHandler
import unnamed.ScaleAnimatorListener
import app.util.animateToDisplayed
import app.util.animateToHiddenAndGone

/**
 * The constructor arguments fix the flow: skipToPositive picks the positive-only step at creation,
 * and listener receives both the cancel and the submit outcomes. Scores are written straight into
 * orderRating's parts, so the caller's object carries the result.
 */
class OrderRatingBottomSheet(
    internal val activity: Activity,
    private val order: Order,
    val orderRating: OrderRatingItem,
    private val scope: CoroutineScope,
    internal val listener: RatingCallback,
    internal val skipToPositive: Boolean,
    internal val fromNotification: Boolean = false,
    internal val source: String? = null,
) : BottomSheetDialog(activity, R.style.AppBottomSheetDialogTheme) {

    /**
     * Inflated without a parent and then set as the dialog content in init. Its first laid-out
     * height becomes headerHeight, and animateHeight later drives its layout height directly.
     */
    internal val contentView = View.inflate(context, R.layout.order_rating_bottom_sheet, null)
    /**
     * Created on first access. positiveFeedback and selectedReasons both return this same list
     * instance, so anything added through one is seen through the other.
     */
    val stringList by lazy {
        arrayListOf<String>()
    }
    /**
     * Assigned in init from the container that setContentView places contentView in, so it depends
     * on that call having run first.
     */
    private val behavior: BottomSheetBehavior<View>
    /**
     * Stays 0 until the first global layout of contentView. Height animations start from it, so
     * one run before that layout starts from zero height.
     */
    internal var headerHeight: Int = 0
    internal var titleHeight: Int = 0
    /**
     * Vertical space around the reasons list: 16 + 12 + 12 = 40dp, converted to pixels once at
     * construction.
     */
    private val reasonsPadding =
        ItemViewUtils.dpToPx(16) + ItemViewUtils.dpToPx(12) + ItemViewUtils.dpToPx(12)

    /**
     * Set by tapping an entry in the content reasons list. It stays null for content scores of 4
     * or 5, because showStep(2) never shows that list then.
     */
    internal var selectedContentReason: RatingReason? = null
    internal var selectedServiceReason: RatingReason? = null

    private val smallMargin = ItemViewUtils.dpToPx(12)

    /**
     * Seven choices shown by showStep(2) when the content score is below 4, added to the list in
     * this order.
     */
    private val contentReasons = arrayListOf(
        RatingReason.CONTENT_NOTHING_IN_PARTICULAR,
        RatingReason.CONTENT_NOT_ENOUGH_FOOD,
        RatingReason.CONTENT_NOT_ENOUGH_VARIETY,
        RatingReason.CONTENT_NOT_FRESH,
        RatingReason.CONTENT_BAD_TASTE,
        RatingReason.CONTENT_EXPECTED_SOMETHING_ELSE,
        RatingReason.CONTENT_OTHER_REASON
    )

    /**
     * Seven choices shown by showStep(4) when the service score is below 4, added in this order.
     */
    private val serviceReasons = arrayListOf(
        RatingReason.STOREEXPERIENCE_NOTHING_IN_PARTICULAR,
        RatingReason.STOREEXPERIENCE_UNTRAINED_STAFF,
        RatingReason.STOREEXPERIENCE_FELT_UNWELCOME,
        RatingReason.STOREEXPERIENCE_SWIPING_CONFUSION,
        RatingReason.STOREEXPERIENCE_LONG_WAIT,
        RatingReason.STOREEXPERIENCE_BAD_PACKING,
        RatingReason.STOREEXPERIENCE_OTHER_REASON
    )

    /**
     * Six choices listed on step 6. Unlike the two lists above, they are appended without clearing
     * reasonsList first.
     */
    private val positiveReasons = arrayListOf(
        RatingReason.GOOD_RATING_REASON_GREAT_VALUE,
        RatingReason.GOOD_RATING_REASON_GREAT_AMOUNT,
        RatingReason.GOOD_RATING_REASON_DELICIOUS_FOOD,
        RatingReason.GOOD_RATING_REASON_FRIENDLY_STAFF,
        RatingReason.GOOD_RATING_REASON_GREAT_VARIETY,
        RatingReason.GOOD_RATING_REASON_QUICK_COLLECTION
    )

    private var pendingValue = 0
    /**
     * Names the step that the next positive-button press runs. It starts at 1, and each of steps 1
     * to 4 raises it by one. animateStars reads it to score content (2 or 3) or service (4 or 5).
     */
    internal var currentStep = 1

    /**
     * Filled in init in star order from one to five, so index i is star i + 1; animateStars relies
     * on that order.
     */
    internal val starViews = arrayListOf<ImageView>()

    /** What closing the sheet without a rating tells the listener. */
    internal val cancelAction: () -> Unit = { listener.onRatingSubmitted(false, false) }

    /**
     * Closes the dialog first and only then runs action, so the action runs with the sheet already
     * dismissed.
     */
    internal fun dismissWithAction(action: () -> Unit) {
        dismiss()
        action()
    }
    /**
     * Display height in pixels, read at the end of init. The reasons layout never lets the sheet
     * grow past it.
     */
    private val screenHeight: Int

    /**
     * Sum of fixed vertical parts: 36 + 12 + 12 + 12 + 40 + 12 + 48 = 172dp in pixels, exposed as
     * titleOffset.
     */
    internal val baseHeight =
        ItemViewUtils.dpToPx(36) + ItemViewUtils.dpToPx(12) + ItemViewUtils.dpToPx(12) + ItemViewUtils.dpToPx(
            12
        ) + ItemViewUtils.dpToPx(40) + ItemViewUtils.dpToPx(12) + ItemViewUtils.dpToPx(48)

    /**
     * Order matters here. The content view must be set before the behavior is taken from its
     * parent. The star list must also be filled before any step binds listeners to it, including
     * step 6 when skipToPositive is set.
     */
    init {
        setContentView(contentView)

        window?.attributes?.windowAnimations = R.style.DialogAnimation

        // The listener removes itself on the first pass, so headerHeight holds only the initial
        // layout height; later changes go through sheetHeight.
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                headerHeight = contentView.height
            }
        })

        // Receives the sheet itself; step 6 replaces this listener with its own.
        findViewById<ImageView>(R.id.imClose)?.setFilteredOnClickListener(CancelClickHandler(this))

        // Sends the rating at once, with every part scored as the overall score, skipping the step
        // flow.
        findViewById<Button>(R.id.btnNegative)?.setFilteredOnClickListener {
            submitOrderRating()
        }

        starViews.apply {
            add(findViewById<ImageView>(R.id.starOne)!!)
            add(findViewById<ImageView>(R.id.starTwo)!!)
            add(findViewById<ImageView>(R.id.starThree)!!)
            add(findViewById<ImageView>(R.id.starFour)!!)
            add(findViewById<ImageView>(R.id.starFive)!!)
        }

        // Stars start hidden; nothing in init makes them visible.
        starViews.forEach {
            it.visibility = View.GONE
        }

        behavior = BottomSheetBehavior.from(contentView.parent as View)

        // Any state change is answered by forcing the expanded state again, so dragging can
        // neither collapse nor hide the sheet.
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(view: View, i: Int) {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }

            override fun onSlide(view: View, v: Float) {}
        })

        // Tracked once per constructed sheet, whether or not the sheet is ever shown.
        EventTrackingManager.instance.track(AnalyticsEvent.SCREEN_RATING_ELABORATED)

        // With skipToPositive the positive button never gets the step-advancing listener; step 6
        // binds its own handler instead.
        if (skipToPositive) {
            showStep(6)
        } else {

            // Each press runs whatever step currentStep names at that moment, so every step body
            // must advance currentStep before the next press.
            findViewById<Button>(R.id.btnPositive)?.setFilteredOnClickListener {
                showStep(currentStep)
            }

        }

        // defaultDisplay metrics give the display height in pixels, which the reasons layout uses
        // as the maximum sheet height.
        val metrics = DisplayMetrics()
        val windowManager = activity.windowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        screenHeight = metrics.heightPixels
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Outside taps and the back press cannot close the sheet. Together with the behavior
        // callback in init, the sheet cannot be closed by dragging, tapping outside or going back.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    /**
     * Maps the tapped star's view id to a value from 1 to 5. A view with any other id does
     * nothing, and function is then never called.
     */
    fun handleStarClick(view: View, function: () -> Unit) {
        when (view.id) {
            R.id.starOne -> animateStars(1, function)
            R.id.starTwo -> animateStars(2, function)
            R.id.starThree -> animateStars(3, function)
            R.id.starFour -> animateStars(4, function)
            R.id.starFive -> animateStars(5, function)
        }
    }

    /**
     * Copies the overall score into content and service before sending, so the sent item scores
     * all three parts the same. The send is launched in scope and not awaited here.
     */
    fun submitOrderRating() {
        orderRating.content.score = orderRating.overall.score
        orderRating.service.score = orderRating.overall.score

        scope.launch { SendRatingCoroutine(this@OrderRatingBottomSheet, order.orderId, orderRating).sendRating() }
    }

    /**
     * Animates the sheet's layout height and the behavior's peek height together, from from to to
     * over 400 ms, so the two stay equal during the change. Once the animation ends, function runs
     * through Entry after the next layout.
     */
    internal fun animateHeight(from: Int, to: Int, function: () -> Unit) {
        val animator = ValueAnimator.ofInt(from, to)
        animator.addUpdateListener {
            contentView?.layoutParams?.height = it.animatedValue as Int
            contentView?.requestLayout()
            behavior.peekHeight = it.animatedValue as Int
        }
        animator.addListener(
            AnimatorCallbacks(endConsumer = Entry(function))
        )

        animator.duration = 400
        animator.start()

    }

    /**
     * Each case sets currentStep to the next case, so successive presses walk 1, 2, 3, 4, 5. Step
     * 6 is reached only from init when skipToPositive is set, and any other value does nothing.
     */
    internal fun showStep(step: Int) {
        when (step) {
            1 -> {
                // Raised first, so the next press goes to step 2 even while the hide animation
                // below is still running.
                currentStep = 2
                contentView.animateToHiddenAndGone(SheetTitleAction(this@OrderRatingBottomSheet))

                findViewById<Button>(R.id.btnPositive)!!.apply {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        bottomMargin = ItemViewUtils.dpToPx(45)
                    }
                }
            }

            2 -> {
                currentStep = 3
                (findViewById<Button>(R.id.btnPositive))!!.apply {
                    text = context.getString(R.string.order_rating_bottomsheet_btn_next)
                }
                // One shared flag handed to every star handler before its value is set. Handlers
                // that read it later see true only when the content reasons were shown.
                val recall = Ref.BooleanRef()
                recall.element = false

                for (view in starViews) {
                    view.setFilteredOnClickListener(ReasonClickHandler(this@OrderRatingBottomSheet, recall))
                }
                // Scores 1 to 3 need a reason. Content 3 lists the seven content reasons; content
                // 4 just grows the sheet by 12dp and shows the button.
                if (orderRating.content.score < 4) {
                    recall.element = true
                    showReasons(contentReasons, "content")
                } else {
                    animateToHeight()
                }
            }

            3 -> {
                currentStep = 4

                // Stars are rebound for the service score; from here on animateStars writes to
                // service, since currentStep is 4 or 5.
                for (view in starViews) {
                    view.setFilteredOnClickListener(
                        RatingSheetClickHandler(
                            this@OrderRatingBottomSheet
                        )
                    )
                }

                contentView.animateToHiddenAndGone(RatingTitleInitializer(this@OrderRatingBottomSheet))
            }

            4 -> {
                // Last step before sending; the next press runs case 5.
                currentStep = 5
                val recall = Ref.BooleanRef()
                recall.element = false

                for (view in starViews) {
                    view.setFilteredOnClickListener(PositiveButtonClickBinder(this@OrderRatingBottomSheet, recall))
                }

                // Made visible but fully transparent, so it takes its space before it is faded in.
                findViewById<Button>(R.id.btnPositive)!!.apply {
                    alpha = 0f
                    visibility = View.VISIBLE
                    text = context.getString(R.string.order_rating_bottomsheet_btn_submit)
                    isEnabled = true
                }

                // Same threshold as for content: a service score below 4 lists the service
                // reasons.
                if (orderRating.service.score < 4) {
                    recall.element = true
                    showReasons(serviceReasons, "service")
                } else {
                    animateToHeight()
                }
            }

            // Sends the rating with the content and service scores chosen on the earlier steps;
            // nothing here closes the sheet.
            5 -> {
                scope.launch { SendRatingCoroutine(this@OrderRatingBottomSheet, order.orderId, orderRating).sendRating() }
            }

            // Positive-only layout: relabels the title, body and button, hides the negative button
            // and shows the reasons list.
            6 -> {
                findViewById<TextView>(R.id.title)?.apply {
                    text =
                        context.getString(R.string.order_rating_bottomsheet_positive_feedback_title)
                }

                findViewById<Button>(R.id.btnPositive)?.apply {
                    text = context.getString(R.string.order_rating_bottomsheet_btn_submit)
                }

                // Replaces the step listener from init; the close icon is rebound below with a
                // different first argument.
                findViewById<Button>(R.id.btnPositive)?.setFilteredOnClickListener(
                    PopupDismissHandler(
                        0,
                        this@OrderRatingBottomSheet
                    )
                )

                findViewById<ImageView>(R.id.imClose)?.setFilteredOnClickListener(
                    PopupDismissHandler(1, this@OrderRatingBottomSheet)
                )

                findViewById<TextView>(R.id.bodyText)?.apply {
                    text =
                        context.getString(R.string.order_rating_bottomsheet_positive_feedback_body_text)
                    // The body text and the border move up 8dp together, which keeps the gap
                    // between them.
                    translationY = -ItemViewUtils.dpToPx(8).toFloat()
                }

                findViewById<View>(R.id.border)?.apply {
                    translationY = -ItemViewUtils.dpToPx(8).toFloat()
                }

                findViewById<Button>(R.id.btnNegative)?.apply {
                    visibility = View.GONE
                }

                findViewById<ScrollView>(R.id.scrollViewForList)?.visibility = View.VISIBLE
                findViewById<View>(R.id.border)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.imClose)?.visibility = View.VISIBLE

                // Each item gets its own ReasonToggleListener instead of the single-choice
                // handling in showReasons.
                for (reason in positiveReasons) {
                    val tappedReason = HappyRatingItemView(context).apply {
                        this.reason = reason
                    }

                    findViewById<LinearLayout>(R.id.reasonsList)!!.addView(tappedReason)

                    tappedReason.setOnClickListener(
                        ReasonToggleListener(
                            tappedReason,
                            this@OrderRatingBottomSheet
                        )
                    )

                }

                // Sizing for this step is left to a layout listener on the body text, which gets
                // the sheet and the six positive reasons.
                findViewById<TextView>(R.id.bodyText)?.viewTreeObserver?.addOnGlobalLayoutListener(
                    ContentHeightLayoutListener(
                        findViewById<TextView>(R.id.bodyText)!!,
                        this@OrderRatingBottomSheet,
                        positiveReasons
                    )
                )

            }
        }
    }

    /**
     * Stores value as the content score while currentStep is 2 or 3, and as the service score
     * while it is 4 or 5; at any other step no score is written. It then animates stars 1 to value
     * and clears the rest.
     */
    private fun animateStars(value: Int, function: () -> Unit) {
        when (currentStep) {
            2, 3 -> orderRating.content.score = value
            4, 5 -> orderRating.service.score = value
        }
        // Star i starts at 100 + 10·(i + 1) ms. For value 3 the stars start at 110, 120 and 130
        // ms, and function runs at 130 + 200 = 330 ms.
        var delay = 100
        for (i in 0..value - 1) {
            delay += 10
            // Handler() binds to the calling thread's looper, so the caller must be on a looper
            // thread such as the main thread.
            Handler().postDelayed({
                // Peak scale grows with the index: star 0 reaches 1.0, star 2 reaches 1.2 and star
                // 4 reaches 1.4. Each star overshoots for 300 ms, then shrinks back to 1 over 100
                // ms.
                val scale = ("1.$i").toFloat()
                val scaleUp = ValueAnimator.ofFloat(1f, scale)
                scaleUp.setInterpolator(OvershootInterpolator())
                scaleUp.duration = 300
                scaleUp.addUpdateListener(ScaleAnimatorListener(0, starViews[i]))
                val scaleDown = ValueAnimator.ofFloat(scale, 1f)
                scaleDown.setInterpolator(AccelerateInterpolator())
                scaleDown.duration = 100
                scaleDown.addUpdateListener(ScaleAnimatorListener(1, starViews[i]))
                AnimatorSet()
                    .apply {
                        // Scaling down starts only when scaling up ends. StarSelectedConsumer runs
                        // when the set starts.
                        play(scaleUp).before(scaleDown)
                        addListener(
                            AnimatorCallbacks(startConsumer = StarSelectedConsumer<Animator>(starViews[i]))
                        )
                        start()
                    }
            }, delay.toLong())
        }
        // Stars above value are deselected at once, without delay; for value 2, stars three to
        // five are reset.
        for (i in value..starViews.size - 1) {
            starViews[i].setImageResource(R.drawable.star_deselected)
        }
        // Fires 200 ms after the last star starts, so about 200 ms of that star's 400 ms animation
        // is still running.
        Handler().postDelayed({
            function()
        }, (delay + 200).toLong())

    }

    /**
     * Rebuilds reasonsList from reasons as a single-choice group. The picked reason goes to the
     * content or service field according to tag, and the sheet grows to fit the list.
     */
    private fun showReasons(reasons: ArrayList<RatingReason>, tag: String) {
        findViewById<LinearLayout>(R.id.reasonsList)!!.removeAllViews()
        val reasonList = mutableListOf<RatingTagView>()

        for (reason in reasons) {
            val tappedReason = RatingTagView(
                context
            ).apply {
                this.reason = reason
            }

            findViewById<LinearLayout>(R.id.reasonsList)!!.addView(tappedReason)
            reasonList.add(tappedReason)

            tappedReason.setFilteredOnClickListener {
                // Unchecks every entry, then checks the tapped one, so at most one stays checked.
                // The first pick also enables the positive button.
                for (r in reasonList) {
                    r.setChecked(false)
                }

                tappedReason.setChecked(true)

                if (findViewById<Button>(R.id.btnPositive)!!.isEnabled == false) {
                    findViewById<Button>(R.id.btnPositive)!!.isEnabled = true
                }

                // A tag other than these two still enables the button but stores no reason.
                when (tag) {
                    "content" -> selectedContentReason = tappedReason.reason
                    "service" -> selectedServiceReason = tappedReason.reason
                }
            }

            findViewById<TextView>(R.id.reasonsTitle)?.apply {
                alpha = 0f
                visibility = View.VISIBLE
            }

            // Each reason row counts as 57dp, so seven reasons make 399dp.
            val multiply = reasons.size * ItemViewUtils.dpToPx(57)

            // Waits for the title's layout so that its measured height can be used; the listener
            // removes itself after one call.
            findViewById<TextView>(R.id.reasonsTitle)?.viewTreeObserver?.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        findViewById<TextView>(R.id.reasonsTitle)?.viewTreeObserver?.removeOnGlobalLayoutListener(
                            this
                        )
                        // The target is header + rows + title + 40dp padding; with seven rows that
                        // is headerHeight + 399dp + title height + 40dp.
                        var translated =
                            headerHeight + multiply + findViewById<TextView>(R.id.reasonsTitle)!!.height + reasonsPadding

                        // Cap the sheet at the screen height and let the reasons list scroll instead
                        if (translated > screenHeight) {
                            // Fixes the scroll view's height so that the header, title, padding
                            // and a further 36dp still fit on screen; the list then scrolls inside
                            // it.
                            val constraintSet = ConstraintSet()
                            constraintSet.clone(findViewById<ConstraintLayout>(R.id.ratingBottomSheet))
                            val desiredConstraintHeight =
                                screenHeight - headerHeight - findViewById<TextView>(R.id.reasonsTitle)!!.height - reasonsPadding - ItemViewUtils.dpToPx(
                                    36
                                )
                            constraintSet.getConstraint(R.id.scrollViewForList).layout.mHeight =
                                desiredConstraintHeight
                            (findViewById<ScrollView>(R.id.scrollViewForList)!!.layoutParams as ConstraintLayout.LayoutParams).constrainedHeight =
                                true
                            constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.ratingBottomSheet))

                            // The sheet then grows to exactly the screen height.
                            translated = screenHeight
                        }

                        // The border, title, button and list are revealed only after the height
                        // animation and the layout that follows it.
                        animateHeight(headerHeight, translated) {

                            (findViewById<View>(R.id.border)!!).animateToDisplayed()

                            (findViewById<TextView>(R.id.reasonsTitle)!!).animateToDisplayed()

                            (findViewById<Button>(R.id.btnPositive)!!).animateToDisplayed()

                            (findViewById<ScrollView>(R.id.scrollViewForList)!!).animateToDisplayed()
                        }

                    }
                })
        }
    }

    /**
     * Used when no reasons are needed: hides the reasons title, grows the sheet to 12dp above
     * headerHeight, then shows the positive button.
     */
    private fun animateToHeight() {
        val translated = headerHeight + smallMargin
        findViewById<TextView>(R.id.reasonsTitle)?.apply {
            visibility = View.GONE
        }
        animateHeight(headerHeight, translated) {
            (findViewById<Button>(R.id.btnPositive)!!).animateToDisplayed()
        }
    }

    /**
     * The same event that init tracks; exposed as eventSource.
     */
    internal val analyticsEvent = AnalyticsEvent.SCREEN_RATING_ELABORATED

    // The sheet's steps and the rating send reach its parts under these names.
    val ratingItem: OrderRatingItem
        get() = orderRating
    val contentReason: RatingReason?
        get() = selectedContentReason
    val serviceReason: RatingReason?
        get() = selectedServiceReason
    val positiveFeedback: ArrayList<String>
        get() = stringList
    val selectedReasons: ArrayList<String>
        get() = stringList
    val isSimpleRating: Boolean
        get() = skipToPositive
    val isDismissOnly: Boolean
        get() = fromNotification
    val ratingIcons: List<ImageView>
        get() = starViews
    val eventSource: AnalyticsEvent
        get() = analyticsEvent
    val ratingContent: View
        get() = contentView
    val sheetContainer: View
        get() = contentView
    val ratingView: View
        get() = contentView
    val titleView: View
        get() = contentView
    /**
     * titleOffset is the 172dp baseHeight. titleBase is titleHeight, which nothing in this class
     * changes from 0.
     */
    val titleOffset: Int
        get() = baseHeight
    val titleBase: Int
        get() = titleHeight
    /**
     * Writes go to headerHeight, which moves the start point of every later height animation.
     */
    var sheetHeight: Int
        get() = headerHeight
        set(value) {
            headerHeight = value
        }
    val ratingListener = RatingListener()

    @JvmField
    val reasonsView = PositiveReasons()

    /**
     * The positive reasons picked on the last step go with the overall score.
     */
    inner class PositiveReasons {
        // Replaces whatever reasons the overall part held before.
        fun setPositiveReasons(reasons: ArrayList<String>) {
            orderRating.overall.reasons = reasons
        }
    }

    /**
     * Animates the sheet from the current height of [from] to [to], then runs [function].
     */
    fun animateToHeight(from: View, to: Int, function: () -> Unit) {
        // Starts from the view's current height; a view that has not been laid out yet gives 0.
        animateHeight(from.height, to, function)
    }

    /**
     * Behaves exactly like the View overload of animateToHeight.
     */
    fun animateIn(from: View, to: Int, function: () -> Unit) {
        animateToHeight(from, to, function)
    }

    /**
     * Reports the sent rating to the card that opened the sheet.
     */
    inner class RatingListener {
        fun notifyRated(isTopRating: Boolean) {
            listener.onSubmitResult(isTopRating)
        }

        fun notifyRatedWithReason(showModal: Boolean, foodNotFresh: Boolean) {
            listener.onRatingSubmitted(showModal, foodNotFresh)
        }
    }

    companion object {
        /**
         * Forwards to the instance method for callers that hold the sheet as an argument.
         */
        fun handleStarClick(sheet: OrderRatingBottomSheet, view: View, function: () -> Unit) {
            sheet.handleStarClick(view, function)
        }

        @JvmStatic
        fun submitRating(sheet: OrderRatingBottomSheet) {
            sheet.submitOrderRating()
        }
    }

    /**
     * Reports which part of the rating (content or service) the user has just scored.
     */
    internal fun trackEvent(event: AnalyticsEvent, step: String) {
        EventTrackingManager.trackWithParam(event, "Step", step)
    }

    /**
     * End of a height animation: once the sheet has laid out at its new height, that height is
     * recorded and [callback] runs.
     */
    inner class Entry(val callback: () -> Unit) : Consumer<Animator> {
        val sheet: OrderRatingBottomSheet
            get() = this@OrderRatingBottomSheet

        /**
         * The animator argument is not used. Each animation end adds a new global layout listener
         * that receives contentView and this Entry.
         */
        override fun accept(animator: Animator) {
            contentView.viewTreeObserver.addOnGlobalLayoutListener(
                GlobalLayoutHeightListener(
                    contentView,
                    this
                )
            )
        }
    }
}
