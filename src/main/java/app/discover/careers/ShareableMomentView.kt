/*
 * A dismissible discover card that opens ShareableMomentActivity with animations. When the device
 * is online, a tap on the card runs three 600 ms animations and starts the activity through a
 * shared-element transition when the fade ends. It also flags animationPending. A runnable queued
 * once in the activity's pendingActions later fades the card back in, blends its colour from blue
 * to white, and starts a Lottie animation. The Lottie shown, and whether the first or second
 * content block is visible, depend on AppSettings2.numbersHasBeenShown. The close button stores a
 * per-user dismissal flag and runs a removal callback supplied by the owner.
 */
package app.discover.careers

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.graphics.ColorUtils
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.base.BaseActivity
import app.cache.dao.AppSettings2
import app.cache.dao.UserSession
import app.discover.bucket.DiscoverBucketRow
import app.util2.AnimatorCallbacks
import app.util2.ItemViewUtils
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.app.tgtg.R
import com.app.tgtg.activities.shareablemoment.ShareableMomentActivity
import app.util.setFilteredOnClickListener

class ShareableMomentView @JvmOverloads constructor(context: Context) :
    DiscoverRowView(context, null, 0) {

    /**
     * Set by setDiscoverRow. The bucket getter throws until then.
     */
    private var row: DiscoverBucketRow? = null
    /**
     * Given by setSelfRemovalRunnable. While it is null, closing only records the dismissal and
     * the event.
     */
    private var removeSelfFromParent: Runnable? = null
    /**
     * Set when a tap starts the leave animations, and cleared by the pending action after it
     * starts the return animations. The return plays at most once per tap.
     */
    private var animationPending = false

    /**
     * The view can only be created with a BaseActivity context. Any other context makes this cast
     * throw.
     */
    val activity: BaseActivity = context as BaseActivity
    private val userSettings: AppSettings2 = AppSettings2
    private val magicNumberAnimationFile = "shareable_moment_magic_number_card.json"
    private val bananaHugAnimationFile = "shareable_moment_banana_hug_card.json"

    val bucket: DiscoverBucketRow
        get() = row!!

    init {
        inflate(this.activity, R.layout.discover_shareable_view, this)
        // Full width, height wrapped to content.
        setLayoutParams(RecyclerView.LayoutParams(-1, -2))
        val container = findViewById<ConstraintLayout>(R.id.shareContainer)
        container.setFilteredOnClickListener {
            // Offline, only a toast is shown. No animation runs and animationPending stays false.
            if (!ItemViewUtils.isNetworkAvailable(context)) {
                Toast.makeText(
                    context,
                    context.getString(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                val intent = Intent(this.activity, ShareableMomentActivity::class.java)
                val viewContainer = findViewById<ConstraintLayout>(R.id.shareContainer)
                // The transition name "shareContainer" pairs this container with the view of that
                // name in the started activity.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this.activity, viewContainer, "shareContainer")
                animate()
                    .scaleX(0.95f)
                    .scaleY(0.95f)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .setDuration(600)
                    .setListener(AnimatorCallbacks().apply {
                        // The end of the 0.95 scale animation is reported to AnimationEndConsumer,
                        // with this view.
                        endConsumer = AnimationEndConsumer<Animator>(this@ShareableMomentView)
                    })
                    .start()
                findViewById<ConstraintLayout>(R.id.shareContainer)
                    .animate()
                    .alpha(0.0f)
                    .setDuration(600)
                    .setListener(AnimatorCallbacks().apply {
                        // IntentLaunchConsumer gets the intent and transition options, and is
                        // called when the 600 ms fade to alpha 0 ends.
                        endConsumer = IntentLaunchConsumer<Animator>(this@ShareableMomentView, intent, options)
                    })
                    .start()
                val colorAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
                colorAnimator.setDuration(600)
                // ColorAnimationListener receives fractions from 0 to 1 over the same 600 ms as
                // the other two animations.
                colorAnimator.addUpdateListener(ColorAnimationListener(this))
                colorAnimator.start()
                // The next run of the pending action sees this flag and plays the return
                // animations.
                animationPending = true
            }
        }
        val closeButton = findViewById<ImageButton>(R.id.ibClose)
        closeButton.setFilteredOnClickListener {
            val userId = UserSession.instance.userData.userId
            // The key joins the user id with "shareableMomentCardDismissed", so each user keeps a
            // separate flag. SharedPreferences apply writes asynchronously.
            AppSettings2.usersettings.edit().putBoolean(userId + "shareableMomentCardDismissed", true).apply()
            EventTrackingManager.trackWithParam(AnalyticsEvent.ACTION_DISCOVER_CARD_DISMISSED, "Type", "Meals_Saved")
            // Without a removal callback the card stays in place after close.
            if (removeSelfFromParent != null) {
                removeSelfFromParent!!.run()
            }
        }
        // Both Lottie views get their asset and loop forever. They are only prepared here;
        // playback starts on attach or after the return fade.
        findViewById<LottieAnimationView>(R.id.lottieAnimation).setAnimation(magicNumberAnimationFile)
        findViewById<LottieAnimationView>(R.id.lottieAnimation).setRepeatMode(LottieDrawable.RESTART)
        findViewById<LottieAnimationView>(R.id.lottieAnimation).setRepeatCount(LottieDrawable.INFINITE)
        findViewById<LottieAnimationView>(R.id.numbersHasBeenShownAnimation).setAnimation(bananaHugAnimationFile)
        findViewById<LottieAnimationView>(R.id.numbersHasBeenShownAnimation).setRepeatMode(LottieDrawable.RESTART)
        findViewById<LottieAnimationView>(R.id.numbersHasBeenShownAnimation).setRepeatCount(LottieDrawable.INFINITE)
        // Queued once per view. Each time the activity runs its pending actions, the flags are
        // read again, so the card reflects settings changed while away.
        this.activity.pendingActions.add(Runnable {
            if (userSettings.numbersHasBeenShown()) {
                showSecondView()
            }
            if (userSettings.canBeDismissed()) {
                findViewById<ImageButton>(R.id.ibClose).visibility = View.VISIBLE
            }
            // Runs only after a tap, so an ordinary return to the screen does not replay the
            // fade-in.
            if (animationPending) {
                val colorAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
                colorAnimator.setDuration(600)
                colorAnimator.addUpdateListener { valueAnimator ->
                    val fraction = valueAnimator.animatedValue as Float
                    // The colour blends from background_blue at fraction 0 to white at fraction 1.
                    // At 0.5 it is an even mix of the two.
                    findViewById<ConstraintLayout>(R.id.shareContainer).setBackgroundColor(
                        ColorUtils.blendARGB(
                            resources.getColor(R.color.background_blue),
                            resources.getColor(android.R.color.white),
                            fraction
                        )
                    )
                }
                colorAnimator.start()
                // A 2000 ms fade back to alpha 1. When it ends, the Lottie matching
                // numbersHasBeenShown starts.
                findViewById<ConstraintLayout>(R.id.shareContainer)
                    .animate()
                    .alpha(1.0f)
                    .setDuration(2000)
                    .setListener(AnimatorCallbacks().apply {
                        endConsumer = Consumer<Animator> { animation ->
                            if (userSettings.numbersHasBeenShown()) {
                                findViewById<LottieAnimationView>(R.id.numbersHasBeenShownAnimation).playAnimation()
                            } else {
                                findViewById<LottieAnimationView>(R.id.lottieAnimation).playAnimation()
                            }
                        }
                    })
                    .start()
                // Cleared as soon as the animations start, not when they end, so another run
                // during the fade does not restart them.
                animationPending = false
            }
        })
    }

    /**
     * The first block goes INVISIBLE rather than GONE, so it still takes up space and the card
     * keeps its height.
     */
    fun showSecondView() {
        findViewById<LinearLayout>(R.id.firstViewContainer).setVisibility(View.INVISIBLE)
        findViewById<LinearLayout>(R.id.secondViewContainer).setVisibility(View.VISIBLE)
    }

    /**
     * Each attach, including after recycling, reselects the content block and starts the matching
     * looping animation.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (userSettings.numbersHasBeenShown()) {
            showSecondView()
            findViewById<LottieAnimationView>(R.id.numbersHasBeenShownAnimation).playAnimation()
        } else {
            findViewById<LottieAnimationView>(R.id.lottieAnimation).playAnimation()
        }
    }

    override fun setDiscoverRow(discoverRow: DiscoverBucketRow) {
        row = discoverRow
        // The close button is only ever made visible, never hidden again, so it stays shown once
        // any bind allowed it.
        if (userSettings.canBeDismissed()) {
            findViewById<ImageButton>(R.id.ibClose).setVisibility(View.VISIBLE)
        }
    }

    fun setSelfRemovalRunnable(removeSelfFromParent: Runnable) {
        this.removeSelfFromParent = removeSelfFromParent
    }
}
