/*
 * Shows a five-star rating card for an order in a RecyclerView row and moves it through its
 * states. bindOrder picks the state. A rated order shows its stored stars read-only, plus either a
 * contact-us button or a would-buy-again prompt. An unrated order sends star taps to setRating and
 * the submit tap to OrderRatingBottomSheet, which gets the callback field; that callback either
 * animates the card into its post-rating layout or unlocks input, and may launch the Play review
 * prepared during binding. All view lookups go through findCachedView, whose map serves both the
 * instance and the companion helpers.
 */
package app.order.status

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.prompts.ExpiryPromptHelper
import app.ui.feedback.MaxHeightLinearLayout
import app.ui.feedback.OrderRatingBottomSheet
import app.util.setFilteredOnClickListener
import app.util2.AnimatorCallbacks
import app.util2.dimPopupBackground
import app.util2.ItemViewUtils.dpToPx
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderActivity
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.order.OrderRatingItem
import com.app.tgtg.model.remote.order.Rating
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.ScaleUpdateListener

/**
 * Built only in code; the scope is used only to launch the would-buy-again post, so that work
 * follows the scope's lifetime rather than the view's.
 */
@SuppressLint("ViewConstructor")
class OrderRatingView(
    context: Context,
    private val scope: CoroutineScope
) : OrderItemView(context) {

    /**
     * These helpers take the rating view as an argument, which lets the static nested listener
     * classes below call them.
     */
    companion object {
        private const val INITIAL_RATING = 0
        /**
         * Shows a modal popup centered over rootView whose width and height are the screen's less
         * 32dp, with the width capped at 400dp. The height goes to the layout as a maximum so long
         * content stays on screen. The context must be an Activity, or the cast throws
         * ClassCastException.
         */
        fun showBestBeforePopup(context: Context, rootView: View) {
            val view = MaxHeightLinearLayout(context)
            val size = Point()
            (context as Activity).windowManager.defaultDisplay.getSize(size)
            val maxWidth = size.x - dpToPx(32)
            val maxHeight = size.y - dpToPx(32)
            // For example, if the screen is 1080 px wide and dpToPx(400) gives 1200, width is 1080
            // - dpToPx(32); on a wider screen it stays at dpToPx(400).
            val width = if (maxWidth > dpToPx(400)) {
                dpToPx(400)
            } else maxWidth
            view.inflateWithMaxHeight(maxHeight, R.layout.food_not_fresh_popup)
            val popup = PopupWindow(
                view,
                width,
                WindowManager.LayoutParams.WRAP_CONTENT,
                true
            )
            view.findViewById<Button>(R.id.btnPositive).setOnClickListener {
                popup.dismiss()
            }
            popup.showAtLocation(rootView, Gravity.CENTER, 0, 0)
            popup.dimPopupBackground()
            EventTrackingManager.track(AnalyticsEvent.Screen_Expiry_Dates_Prompt)
        }

        /**
         * The first title fades out over 350ms. After a 350ms delay the icon and the post title,
         * each set transparent and 8dp lower, fade in and slide back up over 350ms.
         * WouldBuyAgainRunnable is posted for 1300ms, after these 700ms of animation.
         */
        private fun showWouldBuyAgain(view: OrderRatingView) {
            view.findCachedView<TextView>(R.id.wouldBuyAgainTitle).animate().alpha(0f).duration = 350
            val imageDuration = 350L
            val titleDuration = 350L
            val iconView = view.findCachedView<ImageView>(R.id.wouldBuyAgainIcon).apply {
                alpha = 0f
                translationY = dpToPx(8).toFloat()
                visibility = View.VISIBLE
            }
            iconView.animate().alpha(1f).setDuration(imageDuration).startDelay = titleDuration
            // Moving by the negative of the current offset brings the icon back to 0, whatever
            // dpToPx(8) came to.
            iconView.animate().translationYBy(-iconView.translationY).setDuration(imageDuration).startDelay = titleDuration
            val titleView = view.findCachedView<TextView>(R.id.wouldBuyAgainTitlePost).apply {
                alpha = 0f
                translationY = dpToPx(8).toFloat()
                visibility = View.VISIBLE
            }
            titleView.animate().alpha(1f).setDuration(titleDuration).startDelay = titleDuration
            titleView.animate().translationYBy(-titleView.translationY).setDuration(titleDuration).startDelay = titleDuration
            // The no-argument Handler binds to the calling thread's looper, so this must be called
            // on the main thread.
            Handler().postDelayed(WouldBuyAgainRunnable(view), 1300)
        }

        /**
         * Maps the tapped star's id to a score from 1 to 5; any other id leaves the rating
         * unchanged.
         */
        private fun onStarClicked(
            rating: OrderRatingView,
            view: View
        ) {
            when (view.id) {
                R.id.starOne -> rating.setRating(1)
                R.id.starTwo -> rating.setRating(2)
                R.id.starThree -> rating.setRating(3)
                R.id.starFour -> rating.setRating(4)
                R.id.starFive -> rating.setRating(5)
            }
        }

        /**
         * Make the "would buy again" buttons unclickable and launch a coroutine with the answer.
         *
         * This should be called once either of the buttons are clicked.
         * @param rating the rating view
         * @param wouldBuyAgain did the user click on "Yes"
         */
        private fun disableWouldBuyAgainButtons(rating: OrderRatingView, wouldBuyAgain: Boolean) {
            rating.findCachedView<TextView?>(R.id.wouldBuyAgainNegativeBtn)?.isClickable = false
            rating.findCachedView<TextView?>(R.id.wouldBuyAgainPositiveBtn)?.isClickable = false
            // Both buttons are locked before the launch, so a second tap cannot start a second
            // post while the first runs.
            rating.scope.launch {
                postWouldBuyAgain(rating, wouldBuyAgain)
            }
        }
    }

    /**
     * Created lazily by findCachedView. It is declared above init because Kotlin runs initializers
     * and init blocks in source order; declared below, its null initializer would wipe the views
     * init caches.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * All three ratings start at 0; this class changes only overall, through setRating, and hands
     * the whole item to the bottom sheet on submit.
     */
    internal val ratingItem = OrderRatingItem(Rating(INITIAL_RATING), Rating(INITIAL_RATING), Rating(INITIAL_RATING))
    /**
     * Holds stars one to five in order: index i is the star for score i + 1, which setRating and
     * bindOrder rely on when they fill the first entries.
     */
    internal lateinit var starViews: ArrayList<View>

    private val callback = object : RatingCallback {
        // showModal true moves the card to its post-rating layout. false reverses the lock set by
        // the submit click, so the user can pick again.
        override fun onRatingSubmitted(showModal: Boolean, triggeredFromBottomSheet: Boolean) {
            if (showModal) {
                // order!! holds because this callback is handed out only by the submit listener
                // that bindOrder sets.
                if (triggeredFromBottomSheet && order!!.canShowBestBeforeExplainer) {
                    showBestBeforePopup(context,  this@OrderRatingView)
                }
                // Everything else waits until this 500ms fade ends. The consumer clears the
                // listener first because ViewPropertyAnimator is reused per view, so the fade
                // started just after would fire it again.
                val animator = this@OrderRatingView.findCachedView<Button>(R.id.btnSubmit).animate().alpha(0f).setDuration(500)
                val animatorCallbacks = AnimatorCallbacks()
                animatorCallbacks.endConsumer = Consumer {
                    animator.setListener(null)
                    // Alpha out the submit button
                    this@OrderRatingView.findCachedView<Button>(R.id.btnSubmit).animate().alpha(0f).duration = 500
                    this@OrderRatingView.findCachedView<Button>(R.id.btnSubmit).isEnabled = false
                    // Alpha out the main title and get the post-rating title ready
                    this@OrderRatingView.findCachedView<TextView>(R.id.title).animate().alpha(0f).duration = 500
                    this@OrderRatingView.findCachedView<TextView>(R.id.titlePost).let { titlePost ->
                        titlePost.alpha = 0f
                        titlePost.visibility = View.VISIBLE
                    }
                    this@OrderRatingView.starViews.forEach { view -> view.animate().alpha(0f).duration = 500 }
                    val titlePost = this@OrderRatingView.findCachedView<TextView>(R.id.titlePost)
                    titlePost.viewTreeObserver.addOnGlobalLayoutListener(TitlePostLayoutListener(titlePost, this@OrderRatingView))

                    // Animate the card height to fit the post-rating state
                    val startHeight = this@OrderRatingView.findCachedView<CardView>(R.id.cardView).height
                    // The target is dpToPx(206) plus the card name, title and helper heights as
                    // measured now; for example 60, 50 and 40 px give dpToPx(206) + 150.
                    val mainHeight = this@OrderRatingView.findCachedView<TextView>(R.id.cardName).height + this@OrderRatingView.findCachedView<TextView>(R.id.title).height
                    val finalHeight = mainHeight + this@OrderRatingView.findCachedView<TextView>(R.id.ratingHelperText).height

                    // The 500ms delay lets the fades above finish before the 250ms resize; each
                    // step goes to CardHeightUpdateListener and the end to CardResizeEndConsumer.
                    ValueAnimator.ofInt(startHeight, dpToPx(206) + finalHeight).apply {
                        val resizeCallbacks = AnimatorCallbacks()
                        resizeCallbacks.endConsumer = CardResizeEndConsumer(this@OrderRatingView)
                        addListener(resizeCallbacks)
                        addUpdateListener(CardHeightUpdateListener(this@OrderRatingView))
                        duration = 250
                        startDelay = 500
                        start()
                    }
                }
                animator.setListener(animatorCallbacks)
            } else {
                // This undoes the lock set in the submit listener so the rating can be submitted
                // again.
                for (starView in starViews) {
                    starView.isClickable = true
                }
                this@OrderRatingView.findCachedView<Button>(R.id.btnSubmit).isEnabled = true
            }
        }

        // Launches the review only if the review request made in bindOrder has succeeded. manager
        // is always set when reviewInfo is non-null, because only the unrated branch of bindOrder
        // assigns either.
        override fun onSubmitResult(isRatingLess: Boolean) {
            if (isRatingLess) {
                reviewInfo?.apply {
                    val activity = context as Activity
                    manager.launchReviewFlow(activity, this)
                }
            }
        }
    }

    init {
        inflate(context, R.layout.order_rating_module_view, this)
        layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

        // Every star id must exist in the inflated layout, because the list holds non-null Views
        // that setRating and bindOrder index.
        starViews = arrayListOf(
            findCachedView(R.id.starOne),
            findCachedView(R.id.starTwo),
            findCachedView(R.id.starThree),
            findCachedView(R.id.starFour),
            findCachedView(R.id.starFive)
        )
    }

    /**
     * Post i starts after 110 + 10·i ms. Its star pops up to scale 1.i with an overshoot and then
     * eases back to 1. For score 3 the delays are 110, 120 and 130ms and the peaks 1.0, 1.1 and
     * 1.2. Stars from score upward get the deselected drawable at once; this method sets no
     * background on the lower stars itself.
     */
    private fun setRating(score: Int) {
        ratingItem.overall.score = score
        var delay = 100.toLong()
        for (index in 0 until score) {
            delay += 10.toLong()
            Handler().postDelayed(postHandler@{
                val starView = starViews[index]

                // The scale comes from the index digit, so index 0 gives 1.0 and index 4 gives
                // 1.4; five stars keep it to one digit.
                val scaleFactor = "1.$index".toFloat()
                val scaleUpAnim = ValueAnimator.ofFloat(1f, scaleFactor)
                scaleUpAnim.interpolator = OvershootInterpolator()
                scaleUpAnim.duration = 250
                scaleUpAnim.addUpdateListener(ScaleUpdateListener(0, starView))

                val scaleDownAnim = ValueAnimator.ofFloat(scaleFactor, 1f)
                scaleDownAnim.interpolator = AccelerateInterpolator()
                scaleDownAnim.duration = 100
                scaleDownAnim.addUpdateListener(ScaleUpdateListener(1, starView))

                val set = AnimatorSet()
                // The scale down starts only when the scale up ends; StarAnimationConsumer runs as
                // the set starts.
                set.play(scaleUpAnim).before(scaleDownAnim)
                val animatorCallbacks = AnimatorCallbacks()
                animatorCallbacks.startConsumer = StarAnimationConsumer(starView)
                set.addListener(animatorCallbacks)
                set.start()
            }, delay)
        }
        for (index in score until starViews.count()) {
            starViews[index].setBackgroundResource(R.drawable.star_deselected)
        }

        // Enable the submit button
        if (findCachedView<Button>(R.id.btnSubmit).isEnabled.not()) findCachedView<Button>(R.id.btnSubmit).isEnabled = true
    }

    /**
     * Must run before any tap, because the listeners read order with !!. For a rated order,
     * overallRating must be non-null and at most 5, the star count. For example, 3 fills three
     * stars and shows contact us, while 5 fills all five and may show the would-buy-again prompt.
     */
    override fun bindOrder(order: Order) {
        this.order = order
        if (order.isRated) {
            // Display the rating that has already been given
            for (index in 0 until order.overallRating!!) starViews[index].setBackgroundResource(R.drawable.star_selected)
            for (starView in starViews) {
                starView.isClickable = false
            }
            // Hide the submit button
            findCachedView<Button>(R.id.btnSubmit).visibility = View.GONE
            // Alter the title text
            findCachedView<TextView>(R.id.title).text = context.getString(R.string.order_rating_overall_post_rating)
            // Set up the contact us button if the rating is 3 stars or less
            if (order.overallRating!! <= 3) {
                // Show the helper text and the contact us button
                findCachedView<TextView>(R.id.ratingHelperText).visibility = View.VISIBLE
                findCachedView<Button>(R.id.btnNegative).visibility = View.VISIBLE
                // Handler code 1 sends the tap to the contact-us screen instead of the stars.
                findCachedView<Button>(R.id.btnNegative).setFilteredOnClickListener(RatingClickHandler(1, this))
            } else {
                // Hide the ratingHelperText view and set the bottom padding
                findCachedView<TextView>(R.id.ratingHelperText).visibility = View.GONE
                findCachedView<ConstraintLayout>(R.id.contentLayout).setPadding(0, 0, 0, dpToPx(24))
            }
            // Show the "would buy again" section if it hasn't been answered yet and the rating is 4 stars or more
            if (order.wouldBuyAgain == null && order.overallRating!! >= 4) {
                findCachedView<RelativeLayout>(R.id.wouldBuyAgainLayout).visibility = View.VISIBLE
                setupWouldBuyAgainButtons()
            }
        } else {
            // Set the click listeners for the stars
            starViews.forEach { view ->
                view.setFilteredOnClickListener(RatingClickHandler(0, this))
            }
            // Set the click listener for the submit button
            findCachedView<Button>(R.id.btnSubmit).setFilteredOnClickListener {
                ExpiryPromptHelper.getInstance(context).onRatingSubmit()
                // The stars stay locked until onRatingSubmitted reports back with showModal false.
                for (starView in starViews) {
                    starView.isClickable = false
                }
                // Ratings of 4 or more open the bottom sheet with true and finish the view after a delay
                if (ratingItem.overall.score >= 4) {
                    // The context must be an OrderActivity, or this cast throws.
                    OrderRatingBottomSheet(context as OrderActivity, order, ratingItem, scope, callback, true, justRedeemed, "Order").show()
                    Handler().postDelayed(FinishRatingRunnable(this), 500)
                } else {
                    OrderRatingBottomSheet(context as OrderActivity, order, ratingItem, scope, callback, false, justRedeemed, "Order").show()
                }
            }
            // Prepare the in-app review flow
            manager = ReviewManagerFactory.create(context)
            // The request goes out at bind time so a ReviewInfo may be ready when onSubmitResult
            // asks; if it fails, reviewInfo stays null and no review is shown.
            val requestReviewFlow = manager.requestReviewFlow()
            requestReviewFlow.addOnCompleteListener { request ->
                if (request.isSuccessful) reviewInfo = request.result
            }
        }
    }

    /**
     * Implemented by callback above: onRatingSubmitted drives the post-submit layout, and
     * onSubmitResult drives the Play review launch.
     */
    interface RatingCallback {
        fun onRatingSubmitted(showModal: Boolean, triggeredFromBottomSheet: Boolean)
        fun onSubmitResult(isRatingLess: Boolean)
    }

    /**
     * Only the unrated branch of bindOrder sets this; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var manager: ReviewManager
    private var reviewInfo: ReviewInfo? = null
    /**
     * Starts false, is never changed inside this class and is passed to the bottom sheet on
     * submit.
     */
    internal var justRedeemed = false

    /**
     * Makes both answer buttons tappable and gives each a listener: code 0 marks the positive
     * button and 1 the negative.
     */
    fun setupWouldBuyAgainButtons() {
        findCachedView<TextView>(R.id.wouldBuyAgainPositiveBtn).run {
            isClickable = true
            isFocusable = true
            setOnClickListener(WouldBuyAgainClickListener(0, this, this@OrderRatingView))
        }

        findCachedView<TextView>(R.id.wouldBuyAgainNegativeBtn).run {
            isClickable = true
            isFocusable = true
            setOnClickListener(WouldBuyAgainClickListener(1, this, this@OrderRatingView))
        }
    }

    // Looks a view up once and keeps it for later calls
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findCachedView(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored null counts as a missing entry, so an id that findViewById cannot resolve is
        // searched for again on every call.
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        // T is erased, so a wrong type is not caught here; it throws ClassCastException where the
        // caller uses the view.
        return view as T
    }

    // wouldBuyAgain: 0 for the positive button, 1 for the negative one
    private class WouldBuyAgainClickListener(private val wouldBuyAgain: Int,
                                             private val button: TextView,
                                             private val rating: OrderRatingView) :
        View.OnClickListener {
        /**
         * Marks the tapped button green with white text, plays the answered animation, then locks
         * both buttons and sends the answer, where code 0 means yes.
         */
        override fun onClick(view: View) {
            button.apply {
                background = context.getDrawable(R.drawable.round_corners_button_green)
                setTextColor(ContextCompat.getColor(context, android.R.color.white))
                isClickable = false
            }
            showWouldBuyAgain(rating)
            disableWouldBuyAgainButtons(rating, wouldBuyAgain == 0)
        }
    }

    // rating: 0 for a star click, 1 for the contact us button
    private class RatingClickHandler(private val rating: Int,
                                     private val ratingView: OrderRatingView) : (View) -> Unit {
        /**
         * Code 0 passes the tap to onStarClicked, and any other code opens contact us; the context
         * must be an OrderActivity.
         */
        override fun invoke(view: View) {
            if (rating == 0) {
                onStarClicked(ratingView, view)
            } else {
                (ratingView.context as OrderActivity).openContactUs()
            }
        }
    }
}
