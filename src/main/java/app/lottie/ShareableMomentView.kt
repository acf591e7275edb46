/*
 * Runs the shareable-moment screen as a timed chain of animations steered by the presenter. When
 * the shared-element enter transition ends, the top text and the Lottie view fade in and the first
 * animation part plays, with the second part loaded when the first ends. About 2.3 s after
 * playback starts, the presenter is asked to populate the views, which reach back through
 * setupViews and the text setters. setImageScale then shrinks the animation away and reveals the
 * image card, then asks the presenter for buttons. setButtons adds the share buttons, whose clicks
 * dispatch by tag. The buttons' clickable state serves as a lock while a share is in progress.
 */
package app.lottie

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Handler
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Consumer
import app.util.setFilteredOnClickListener
import app.ui.feedback.LoadingPopup
import app.ui.feedback.ShareBottomSheetDialog
import app.util2.AnimatorCallbacks
import app.util2.ItemViewUtils
import app.util2.TransitionCallbacks
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.app.tgtg.R
import com.app.tgtg.activities.shareablemoment.ShareableMomentActivity
import app.share.ShareButtonInfo
import app.share.ShareTarget
import com.bumptech.glide.Glide
import java.text.NumberFormat

class ShareableMomentView(context: Context) : ConstraintLayout(context), ShareView, View.OnClickListener, DialogInterface.OnCancelListener {

    /**
     * Construction throws ClassCastException unless the context is a ShareableMomentActivity.
     */
    private val activity: ShareableMomentActivity = context as ShareableMomentActivity
    /**
     * This must be set through setPresenter before the enter transition ends or any button is
     * clicked; otherwise it is read uninitialised.
     */
    internal lateinit var presenter: SharePresenterContract
    private val buttons = ArrayList<Button>()

    private val helper: LoadingPopup = LoadingPopup(context)

    private val firstPartAnimationFile: String = "shareable_moment_magic_number_magic_hat_part_1.json"
    private val secondPartAnimationFile: String = "shareable_moment_magic_number_magic_hat_part_2.json"
    internal lateinit var animatedViews: Array<View>
    /**
     * Guards against starting the intro twice if the transition end callback fires more than once.
     */
    private var animationStarted = false

    init {
        inflate(context, R.layout.shareable_moment_view, this)

        findViewById<ImageButton>(R.id.ibClose).setFilteredOnClickListener({ activity.onBackPressed() })

        // The subscription is handed to the activity so it is disposed together with it. Each
        // emission adds the top and bottom deltas to the container's margins.
        val disposable = activity.getMargins().subscribe { insets ->
            ItemViewUtils.addTopMargin(findViewById(R.id.shareContainer), insets.topDelta)
            ItemViewUtils.addBottomMargin(findViewById(R.id.shareContainer), insets.bottomDelta)
        }
        activity.addDisposable(disposable)

        findViewById<LottieAnimationView>(R.id.lottieArrow).setAnimation("landing_animation_arrow.json")

        // These start invisible so they can fade in after the shared-element transition.
        findViewById<LottieAnimationView>(R.id.lottieView).alpha = 0f
        findViewById<TextView>(R.id.tvTopText).alpha = 0f

        animatedViews = arrayOf(
                findViewById(R.id.tvTopText),
                findViewById(R.id.numberOfMeals),
                findViewById(R.id.tvUnderNumberText),
                findViewById(R.id.tvBottomText)
        )

        val window = activity.window
        window.sharedElementEnterTransition.addListener(TransitionCallbacks().apply {
            endListener = Consumer { if (!animationStarted) {
                animationStarted = true
                // The first composition loads asynchronously. When that composition's animation
                // ends, the second part is loaded and handled by LottieCompositionListener.
                LottieCompositionFactory.fromAsset(context, firstPartAnimationFile)
                        .addListener({
                            findViewById<LottieAnimationView>(R.id.lottieView).setComposition(it)
                            findViewById<LottieAnimationView>(R.id.lottieView).addAnimatorListener(AnimatorCallbacks().apply {
                                endConsumer = Consumer { LottieCompositionFactory.fromAsset(context, secondPartAnimationFile).addListener(LottieCompositionListener<Any>(this@ShareableMomentView))}
                            })
                        })


                // The fades run alongside the composition load. Playback starts when the Lottie
                // view's 1000 ms fade ends.
                findViewById<TextView>(R.id.tvTopText).animate().alpha(1f).duration = 1000
                findViewById<LottieAnimationView>(R.id.lottieView).animate().alpha(1f).setDuration(1000).setListener(AnimatorCallbacks().apply {
                    endConsumer = Consumer {
                        this@ShareableMomentView.findViewById<LottieAnimationView>(R.id.lottieView).playAnimation()
                        // populateViews is timed at 2300 ms after playback starts rather than tied
                        // to the animation's end.
                        Handler().postDelayed({
                            presenter.populateViews()
                        }, 2300)
                    }
                })
            }}
        })
    }

    override fun setImageScale(scaleFactor: Float) {
        // Example: with a screen height of 1920 px and an image height of 800 px, the offset is
        // 1920 - 400 = 1520 px. The Lottie view is moved up by that amount.
        val scale = scaleFactor - 0.5 * findViewById<ImageView>(R.id.shareableImage).height
        animatedViews.forEach { it.animate().alpha(0f).setDuration(250).start() }

        // The image card and image fade in 800 ms from now. When the card's fade ends, the arrow
        // runnable is posted a further 1500 ms later.
        Handler().postDelayed({
            findViewById<CardView>(R.id.shareableImageCard).animate().alpha(1f).setDuration(500).setListener(AnimatorCallbacks().apply {
                endConsumer = Consumer {
                    Handler().postDelayed(ArrowAnimationRunnable(this@ShareableMomentView), 1500)
                }
            })
            findViewById<ImageView>(R.id.shareableImage).animate().alpha(1f).setDuration(500)
        }, 800)

        // After a 200 ms start delay, the Lottie view shrinks to half size, fades out and rises
        // over 1000 ms. Only when this ends do the sharing text and the buttons appear.
        findViewById<LottieAnimationView>(R.id.lottieView).animate()
                .scaleX(0.5f).scaleY(0.5f)
                .alpha(0f)
                .translationY(-scale.toFloat()).setDuration(1000).setListener(AnimatorCallbacks().apply {
                    endConsumer = Consumer {
                        findViewById<TextView>(R.id.sharingText).alpha = 0f
                        findViewById<TextView>(R.id.sharingText).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.sharingText).animate().alpha(1f).duration = 300
                        presenter.showButtons()
                    }
        }).startDelay = 200
    }

    /**
     * Only disables clicks on the share buttons. clearSelection and onCancel enable them again.
     */
    override fun showProgress() {
        for (button in buttons) {
            button.isClickable = false
        }
    }

    override fun showError() {
        helper.hide()
    }

    override fun hideProgress() {
        helper.show(rootView)
    }

    override fun showShareChooser(buttons: List<ShareButtonInfo>, story: Runnable, feed: Runnable) {
        // Passing this as the cancel listener means dismissing the sheet re-enables the buttons
        // through onCancel.
        val shareDialog = ShareBottomSheetDialog(context, buttons, story, feed, this)
        shareDialog.show()
    }

    override fun clearSelection() {
        for (button in buttons) {
            button.isClickable = true
        }
    }

    /**
     * Each button is appended to both the list and sharingLayout, so calling this again adds the
     * buttons a second time. Each fades in over 500 ms after a 500 ms delay.
     */
    override fun setButtons(btnList: List<Button>) {
        for (button in btnList) {
            this.buttons.add(button)
            button.alpha = 0f
            findViewById<LinearLayout>(R.id.sharingLayout).addView(button)
            button.setOnClickListener(this)
            button.animate().alpha(1f).setStartDelay(500).setDuration(500).start()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        for (button in buttons) {
            button.isClickable = true
        }
    }

    override fun onClick(v: View) {
        // Clicks are disabled before the tag is checked. They come back only through
        // clearSelection or onCancel.
        showProgress()
        if (v.tag !is ShareTarget) {
            return
        }
        when (v.tag as ShareTarget) {
            ShareTarget.FACEBOOK -> {
                presenter.shareFacebook()
            }
            ShareTarget.SNAPCHAT -> {
                presenter.shareSnapchat()
            }
            ShareTarget.INSTAGRAM -> {
                presenter.shareInstagram()
            }
            ShareTarget.TWITTER -> {
                presenter.shareTwitter()
            }
            ShareTarget.OTHER -> {
                presenter.shareOther()
            }
        }
    }

    override fun setNumberText(number: Int) {
        // Uses the default locale's grouping; for example, 12345 shows as "12,345" in an English
        // locale.
        findViewById<TextView>(R.id.numberOfMeals).text = NumberFormat.getInstance().format(number)
    }

    override fun setTextUnderNumber(@StringRes textId: Int) {
        findViewById<TextView>(R.id.tvUnderNumberText).text = context.getString(textId)
    }

    override fun setShareableImage(image: Uri) {
        val ctx = context as Activity
        val url = image.toString()
        val target = findViewById<ImageView>(R.id.shareableImage)
        // The load runs only for a valid URL and a live activity, since Glide.with rejects a
        // destroyed activity.
        if (!ItemViewUtils.isInvalidUrl(url) && !ctx.isFinishing && !ItemViewUtils.isActivityDestroyed(ctx)) {
            Glide.with(ctx).load(url).into(target)
        }
    }

    override fun setBotTextWithCountry(@StringRes textId: Int, locationText: String) {
        // locationText fills the resource string's format placeholder.
        findViewById<TextView>(R.id.tvBottomText).text = context.getString(textId).format(locationText)
    }

    override fun setBotTextWorldWide(@StringRes textId: Int) {
        findViewById<TextView>(R.id.tvBottomText).text = context.getString(textId)
    }

    override fun setupViews(@StringRes monthName: Int) {
        // The top text shrinks and fades over 350 ms. Only after that is its text replaced and the
        // four views popped in.
        findViewById<TextView>(R.id.tvTopText).animate().alpha(0f).scaleY(0.5f).scaleX(0.5f).setDuration(350).setListener(AnimatorCallbacks().apply {
            endConsumer = Consumer {
                setTopText(monthName)
                // The delays grow by 50 ms per view, giving 200, 250, 300 and 350 ms in array
                // order. The top text is in the array, so it too restarts from scale 0.
                var delay = 150
                for (view in animatedViews) {
                    delay += 50
                    view.scaleX = 0f
                    view.scaleY = 0f
                    view.visibility = View.VISIBLE
                    when (view) {
                        // Only the meal count gets the longer 500 ms overshoot; the others use a
                        // plain 250 ms.
                        findViewById<TextView>(R.id.numberOfMeals) -> {
                            view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(500).setInterpolator(OvershootInterpolator()).setStartDelay(delay.toLong()).start()
                        }
                        else -> view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(250).setStartDelay(delay.toLong()).start()
                    }
                }
            }
        })
    }

    override fun setTopText(@StringRes id: Int) {
        findViewById<TextView>(R.id.tvTopText).text = context.getText(id)
    }

    override fun setPresenter(presenter: SharePresenterContract) {
        this.presenter = presenter
    }

    companion object {
        const val DEFAULT_STATE = 0
    }

}
