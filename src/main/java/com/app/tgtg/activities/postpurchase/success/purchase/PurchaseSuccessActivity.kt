/*
 * Shows the post-purchase success screen. onCreate copies the order id, share destinations and
 * sharing URL from the launching intent into the view model, builds the share buttons and wires
 * their taps. A tap picks its share path by ShareTarget ordinal, and Instagram opens a bottom
 * sheet instead. Three view-model LiveData fields carry the result back to the UI:
 * shareIntentEvent opens a chooser, snapChatEvent shows or hides the loading overlay, and
 * instagramEvent schedules the positive button. onAttachedToWindow plays a timed entry animation,
 * and both bottom buttons either close the screen or hand off to dispatchDestinations.
 */
package com.app.tgtg.activities.postpurchase.success.purchase

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.widget.Button

import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope

import app.base.BaseActivity
import app.postpurchase.purchase.PurchaseSuccessViewModel
import app.postpurchase.purchase.ShareSnapChatAction
import app.postpurchase.purchase.ShowPositiveButtonRunnable
import app.postpurchase.purchase.ShowSplitImageRunnable
import app.postpurchase.purchase.SignalFlagRunnable
import app.postpurchase.purchase.TopHalfAnimationRunnable
import app.share.ShareHelper
import app.share.ShareTarget
import app.ui.feedback.LoadingPopup
import app.ui.feedback.ShareBottomSheetDialog
import app.util2.DampedOscillationInterpolator
import app.util2.ItemViewUtils

import com.airbnb.lottie.LottieCompositionFactory
import com.app.tgtg.R
import com.app.tgtg.model.remote.payment.response.BiometricsResponse
import com.facebook.CallbackManager

import androidx.lifecycle.Observer

import kotlinx.coroutines.Dispatchers

import kotlinx.android.synthetic.main.purchase_success_view.*
import kotlinx.coroutines.launch

import unnamed.InstagramShareRunnable
import app.util.dispatchDestinations
import app.util.setFilteredOnClickListener

/**
 * Implements OnCancelListener because the activity is passed as the cancel listener of the
 * Instagram bottom sheet, and onCancel re-enables the share buttons.
 */
class PurchaseSuccessActivity : BaseActivity(), DialogInterface.OnCancelListener {

    /**
     * The getter is renamed so that it does not clash on the JVM with the explicit getViewModel()
     * below, which would otherwise have the same signature.
     */
    @get:JvmName("viewModelByDelegate")
    private val viewModel: PurchaseSuccessViewModel by viewModels()

    /**
     * Public accessor for the private delegated view model.
     */
    fun getViewModel(): PurchaseSuccessViewModel = viewModel

    /**
     * The screen whose buttons ShowPositiveButtonRunnable swaps.
     */
    class Buttons(val activity: PurchaseSuccessActivity)

    companion object {
        const val defaultCode = 0
    }

    /**
     * Created lazily on first show or hide, which happens no later than the first onResume.
     */
    private val overlayController: LoadingPopup by lazy {
        LoadingPopup(this)
    }
    /**
     * Assigned in onCreate and also handed to the view model as fileProvider, so it must exist
     * before onActivityResult can forward results to it.
     */
    private lateinit var callbackManager: CallbackManager
    /**
     * Keeps every share button built in onCreate so that onCancel can make them all clickable
     * again.
     */
    private val buttons = mutableListOf<Button>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ItemViewUtils.applyStatusBarColor(window, this, R.color.background_beige)
        setContentView(R.layout.purchase_success_view)
        callbackManager = CallbackManager.Factory.create()
        // getStringExtra returns null when the extra is missing, and orderId is later passed to
        // dispatchDestinations.
        viewModel.orderId = intent.getStringExtra("RECEIPT_ID")
        viewModel.shareOptions = intent.getStringArrayListExtra("DESTINATIONS")
        val receiptMarketingConsents = intent.getParcelableExtra<BiometricsResponse>("BIOMETRICS")
        // The Facebook branch only shares while fileProvider is non-null, and onDestroy sets it
        // back to null.
        viewModel.fileProvider = callbackManager
        viewModel.caption = intent.getStringExtra("SHARING_URL")

        val topImage = BitmapFactory.decodeResource(resources, R.drawable.lykkepose)
        // Keeps only the top 210 dp of the decoded image. The bitmap must be at least that many
        // pixels tall, or createBitmap throws.
        val first = Bitmap.createBitmap(topImage, 0, 0, topImage.width, ItemViewUtils.dpToPx(210))
        tophalfImage.setImageBitmap(first)

        // The composition loads asynchronously and is set only from the success listener. Playback
        // is resumed later in onAttachedToWindow.
        LottieCompositionFactory.fromAsset(applicationContext, "purchase_success_animation.json").addListener {
            animationView.setComposition(it)
        }

        val helper = ShareHelper(this)
        viewModel.shareHelper = helper
        helper.buildShareButtons().forEach {
            sharingLayout.addView(it)
            buttons.add(it)
            it.setOnClickListener { button ->
                if (button.tag == ShareTarget.INSTAGRAM) {
                    // The Instagram tap skips the event flags and the ordinal dispatch below. It
                    // passes two runnables built with 0 and 1, and passes this activity as the
                    // cancel listener.
                    ShareBottomSheetDialog(
                        this, viewModel.shareHelper!!.getInstagramShareTargets(),
                        InstagramShareRunnable(0, this),
                        InstagramShareRunnable(1, this),
                        this
                    ).show()
                } else {
                    // The cast throws ClassCastException if a button's tag is not a ShareTarget.
                    val tag = button.tag as ShareTarget
                    if (viewModel.shareHelper != null) {
                        // A non-Instagram tap whose branch below will share sets both events. That
                        // shows the loading overlay and schedules the positive button 2 s later.
                        val willShare = tag.ordinal == 1 || (!viewModel.caption.isNullOrEmpty() &&
                            (tag.ordinal == 3 || tag.ordinal == 4 || (tag.ordinal == 0 && viewModel.fileProvider != null)))
                        if (willShare) {
                            viewModel.instagramEvent.value = true
                            viewModel.snapChatEvent.value = true
                        }
                        // The branch is picked by enum ordinal, so reordering ShareTarget changes
                        // which share runs. Ordinal 2 has no branch.
                        when (tag.ordinal) {
                            // Facebook
                            0 -> if (viewModel.fileProvider != null) {
                                if (!viewModel.caption.isNullOrEmpty() && viewModel.fileProvider != null) {
                                    viewModel.shareHelper?.shareLink(
                                        viewModel.caption!!,
                                        viewModel.fileProvider!!,
                                        SignalFlagRunnable(viewModel)
                                    )
                                    viewModel.trackShare("Facebook")
                                }
                            }
                            // Snapchat
                            1 -> {
                                if (viewModel.snapChatEvent.value != null) {
                                    if (!viewModel.snapChatEvent.value!!) {
                                        viewModel.snapChatEvent.value = true
                                    }
                                } else {
                                    viewModel.snapChatEvent.value = true
                                }
                                // Runs on the IO dispatcher inside viewModelScope, so the work is
                                // cancelled when the view model is cleared.
                                viewModel.viewModelScope.launch(Dispatchers.IO) { ShareSnapChatAction(viewModel)() }
                                viewModel.trackShare("Snapchat")
                            }
                            // Twitter
                            3 -> if (!viewModel.caption.isNullOrEmpty()) {
                                // Setting this value fires the observer registered below, which
                                // wraps the intent in a chooser.
                                viewModel.shareIntentEvent.value =
                                    viewModel.shareHelper!!.createTwitterIntent(viewModel.caption!!)
                                viewModel.trackShare("Twitter")
                            }
                            // Any other app, through the system share sheet
                            4 -> if (!viewModel.caption.isNullOrEmpty()) {
                                viewModel.shareHelper!!
                                val sharingUrl = viewModel.caption!!
                                val shareIntent = Intent(Intent.ACTION_SEND)
                                shareIntent.type = "text/plain"
                                shareIntent.putExtra(Intent.EXTRA_TEXT, sharingUrl)
                                viewModel.shareIntentEvent.value = shareIntent
                                viewModel.trackShare("Other")
                            }
                        }
                    }
                }
            }
        }
        applyToolbarPadding()
        // The chooser has an empty title. Its result also passes through onActivityResult to
        // callbackManager.
        viewModel.shareIntentEvent.observe(this, Observer<Intent> { startActivityForResult(Intent.createChooser(it, ""), 123) })
        // Any value other than true, including null, hides the overlay. onResume also hides it
        // without resetting the LiveData value.
        viewModel.snapChatEvent.observe(this, Observer<Boolean> { if (it == true) overlayController.show(root) else overlayController.hide() })
        // Each true emission posts a new runnable 2000 ms later on the main looper, so repeated
        // share taps schedule it repeatedly.
        viewModel.instagramEvent.observe(this, Observer<Boolean> { if (it == true) Handler().postDelayed(ShowPositiveButtonRunnable(Buttons(this)), 2000) })

        btnNegative.setFilteredOnClickListener { this.finishOrShare() }
        btnPositive.setFilteredOnClickListener { this.finishOrShare() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding every result lets the Facebook SDK complete callbacks that are registered on
        // this manager.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCancel(dialog: DialogInterface?) {
        buttons.forEach { it.isClickable = true }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // All timings below count from this point, 500 ms after attach. The split image runs at
        // 2000 ms after attach, and the top-half shrink runs from 3000 to 3300 ms.
        // TopHalfAnimationRunnable is posted for 3300 ms, the moment the shrink ends.
        Handler().postDelayed({
            animationView.resumeAnimation()
            val positionAnimation = fullImage.animate().alpha(1.0f)
            positionAnimation.duration = 200

            // Grows width from 0.6 and height from 0.25 to full size, pivoting on the bottom
            // centre. fillAfter keeps the final size.
            ScaleAnimation(0.6f, 1f, 0.25f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f).apply {
                duration = 800
                interpolator = DampedOscillationInterpolator(0.15, 19.0)
                fillAfter = true
                fullImage.startAnimation(this)
            }

            // Squashes the top half to 80% height about its bottom edge, starting 2500 ms after
            // this block runs.
            ScaleAnimation(1f, 1f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f).apply {
                duration = 300
                startOffset = 2500
                interpolator = LinearInterpolator()
                tophalfImage.startAnimation(this)
            }

            // Built here but started only by TopHalfAnimationRunnable. It scales height from 0.8
            // back to 1 with overshoot.
            val scaleFromSmallerUp =
                ScaleAnimation(1f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f).apply {
                    duration = 300
                    interpolator = OvershootInterpolator()
                }

            Handler().postDelayed(TopHalfAnimationRunnable(this, scaleFromSmallerUp),
                2800)

            Handler().postDelayed(
                ShowSplitImageRunnable(
                    this
                ), 1500
            )

            // The views fade in 300 ms apart, at 800, 1100, 1400 and 1700 ms after the block
            // starts.
            val views = listOf(description, hashTag, sharingLayout, btnNegative)
            views.forEachIndexed { index, view ->
                view.animate().alpha(1.0f).setDuration(300).setStartDelay(800 + (300 * index).toLong())
            }
        }, 500)
    }

    override fun onBackPressed() {
        // super finishes the activity first, then the overlay is hidden and the slide transition
        // replaces the default one.
        super.onBackPressed()
        overlayController.hide()
        overridePendingTransition(
            R.anim.slide_in_from_left_to_right,
            R.anim.slide_out_from_left_to_right
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the helper constructed with this activity and the callback manager, so the view
        // model keeps neither past destroy.
        viewModel.shareHelper = null
        viewModel.fileProvider = null
    }

    override fun onResume() {
        super.onResume()
        // Hides the overlay when the user comes back, for example from the app they shared to.
        overlayController.hide()
    }

    private fun finishOrShare() {
        // When shareOptions is null or empty, the screen finishes with the slide transition.
        // Otherwise the order id and the options go to dispatchDestinations, and the screen stays
        // open.
        if (viewModel.shareOptions.isNullOrEmpty()) {
            finish()
            overridePendingTransition(
                R.anim.slide_in_from_left_to_right,
                R.anim.slide_out_from_left_to_right
            )
        } else {
            dispatchDestinations(this, viewModel.orderId, viewModel.shareOptions!!)
        }
    }
}
