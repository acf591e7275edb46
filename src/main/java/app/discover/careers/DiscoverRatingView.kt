/*
 * Binding comes first: setDiscoverRow or bindOrder fills order, and unrated orders get star and
 * submit click handlers. A star tap writes its score into ratingItem, and submit opens
 * OrderRatingBottomSheet with that same ratingItem and callback. The callback sends scores of 4 or
 * more to ShowRatingRunnable and lower ones to revealContactUs. answerWouldBuyAgain ends the flow
 * by collapsing the card and then running selfRemovalRunnable. starViews is filled in init, before
 * any binding, because bindOrder, setRating and the callback all read it.
 */
package app.discover.careers

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.discover.bucket.DiscoverBucketRow
import app.discover.bucket.RatingRow
import app.order.status.OrderRatingView
import app.ui.feedback.OrderRatingBottomSheet
import app.util.setFilteredOnClickListener
import app.util2.AnimatorCallbacks
import app.util2.ItemViewUtils
import app.util2.TimeUtil
import com.app.tgtg.R
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.order.OrderRatingItem
import com.app.tgtg.model.remote.order.Rating
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The discover card that asks the user to rate their last collected order. The stars open the
 * rating sheet; a low rating then offers contact us, a high one asks whether the user would buy
 * again, after which the card folds and removes itself from the feed.
 */
class DiscoverRatingView(context: Context) : DiscoverRowView(context) {

    /**
     * Set only by bindOrder; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var order: Order
    lateinit var bucket: DiscoverBucketRow
    /**
     * Run 1500 ms after a would-buy-again answer; while null, the card collapses but stays in the
     * feed.
     */
    var selfRemovalRunnable: Runnable? = null

    /**
     * Only overall is changed here; its score stays 0 until a star is tapped.
     */
    val ratingItem = OrderRatingItem(Rating(0), Rating(0), Rating(0))
    lateinit var starViews: ArrayList<View>

    // The card lives in an activity that is a CoroutineScope (BaseActivity).
    private val scope: CoroutineScope
        get() = context as CoroutineScope

    private val callback = object : OrderRatingView.RatingCallback {
        override fun onRatingSubmitted(showModal: Boolean, triggeredFromBottomSheet: Boolean) {
            if (!showModal) {
                // The sheet was closed without a rating: the stars can be used again.
                starViews.forEach { it.isClickable = true }
                return
            }
            // The same threshold of 4 as in bindOrder: scores 4 and 5 go to ShowRatingRunnable,
            // and 1 to 3 reveal contact us.
            if (ratingItem.overall.score >= 4) {
                Handler().post(ShowRatingRunnable(this@DiscoverRatingView))
            } else {
                revealContactUs()
            }
        }

        override fun onSubmitResult(isRatingLess: Boolean) {
            if (isRatingLess) {
                // A top rating leads on to the Play Store review, when Play offers one.
                val manager = ReviewManagerFactory.create(context)
                manager.requestReviewFlow().addOnCompleteListener { request ->
                    if (request.isSuccessful) {
                        manager.launchReviewFlow(context as Activity, request.result)
                    }
                }
            }
        }
    }

    init {
        inflate(context, R.layout.order_rating_module_view, this)
        starViews = arrayListOf(
            findViewById(R.id.starOne),
            findViewById(R.id.starTwo),
            findViewById(R.id.starThree),
            findViewById(R.id.starFour),
            findViewById(R.id.starFive)
        )
    }

    override fun setDiscoverRow(discoverRow: DiscoverBucketRow) {
        if (discoverRow is RatingRow) {
            bucket = discoverRow
            bindOrder(discoverRow.order)
        }
    }

    fun bindOrder(order: Order) {
        this.order = order
        findViewById<TextView>(R.id.storeName).text = order.storeNameAndBranch
        findViewById<TextView>(R.id.collectedInfo).text = TimeUtil.formatDateWithYear(context, order.timeOfPurchase)
        // A rated order without an overall rating counts as 0, so all its stars are drawn
        // deselected.
        val rating = order.overallRating ?: 0
        if (order.isRated) {
            for (index in starViews.indices) {
                // Star index is 0-based, so for a rating of 3, indices 0 to 2 are selected and 3
                // and 4 are not.
                starViews[index].setBackgroundResource(if (index < rating) R.drawable.star_selected else R.drawable.star_deselected)
                starViews[index].isClickable = false
            }
            findViewById<Button>(R.id.btnSubmit).visibility = View.GONE
            findViewById<TextView>(R.id.title).text = context.getString(R.string.order_rating_overall_post_rating)
            // The question is shown only while unanswered and only after a rating of 4 or more.
            if (order.wouldBuyAgain == null && rating >= 4) {
                findViewById<RelativeLayout>(R.id.wouldBuyAgainLayout).visibility = View.VISIBLE
            }
        } else {
            starViews.forEachIndexed { index, star ->
                star.setBackgroundResource(R.drawable.star_deselected)
                // index + 1 turns the star's 0-based position into a score from 1 to 5.
                star.setFilteredOnClickListener { setRating(index + 1) }
            }
            findViewById<Button>(R.id.btnSubmit).setFilteredOnClickListener {
                // The stars stay locked while the sheet is open; onRatingSubmitted unlocks them if
                // the sheet closes without a rating.
                starViews.forEach { it.isClickable = false }
                OrderRatingBottomSheet(context as Activity, order, ratingItem, scope, callback, ratingItem.overall.score >= 4, false, "Discover").show()
                // A simple rating (4 or more) calls back no onRatingSubmitted: the card asks "would buy again" itself.
                if (ratingItem.overall.score >= 4) Handler().postDelayed(ShowRatingRunnable(this), 500)
            }
        }
    }

    fun setupWouldBuyAgainButtons() {
        findViewById<TextView>(R.id.wouldBuyAgainPositiveBtn).setOnClickListener { answerWouldBuyAgain(true) }
        findViewById<TextView>(R.id.wouldBuyAgainNegativeBtn).setOnClickListener { answerWouldBuyAgain(false) }
    }

    private fun answerWouldBuyAgain(wouldBuyAgain: Boolean) {
        // Both buttons are disabled before the request, so a second tap cannot post a second
        // answer.
        findViewById<TextView>(R.id.wouldBuyAgainPositiveBtn).isClickable = false
        findViewById<TextView>(R.id.wouldBuyAgainNegativeBtn).isClickable = false
        scope.launch {
            // If this throws, the lines after it in the coroutine do not run, so the card neither
            // collapses nor leaves the feed.
            postWouldBuyAgain(wouldBuyAgain)
            // The answered card folds away, then leaves the feed.
            Handler().post(CollapseCardRunnable(this@DiscoverRatingView))
            // The 1500 ms delay gives the collapse time to play before the row is removed.
            Handler().postDelayed({ selfRemovalRunnable?.run() }, 1500L)
        }
    }

    private fun setRating(score: Int) {
        ratingItem.overall.score = score
        for (index in starViews.indices) {
            starViews[index].setBackgroundResource(if (index < score) R.drawable.star_selected else R.drawable.star_deselected)
        }
        // Submit becomes usable only once a star has set a score.
        findViewById<Button>(R.id.btnSubmit).isEnabled = true
    }

    /**
     * After a low rating the card grows to show the helper text and the contact us button.
     */
    private fun revealContactUs() {
        val titlePost = findViewById<TextView>(R.id.titlePost)
        titlePost.text = context.getString(R.string.order_rating_overall_post_rating)
        titlePost.visibility = View.VISIBLE
        titlePost.viewTreeObserver.addOnGlobalLayoutListener(RatingLayoutListener(titlePost, this))
        val card = findViewById<CardView>(R.id.cardView)
        // The card grows by the helper text's height plus 48 dp. For example, a 300 px card with a
        // 60 px helper at density 2 grows to 300 + 60 + 96 = 456 px. Both heights are read as
        // currently laid out.
        val target = card.height + findViewById<TextView>(R.id.ratingHelperText).height + ItemViewUtils.dpToPx(48)
        ValueAnimator.ofInt(card.height, target).apply {
            // Receives each interpolated height of the 250 ms run, from card.height up to target.
            addUpdateListener(CardLayoutHeightListener(this@DiscoverRatingView))
            // RatingHelperRevealConsumer runs only when the animation ends.
            addListener(AnimatorCallbacks(endConsumer = RatingHelperRevealConsumer<Animator>(this@DiscoverRatingView)))
            duration = 250
            start()
        }
    }
}
