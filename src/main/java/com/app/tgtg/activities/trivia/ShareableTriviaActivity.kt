/*
 * Shows one shareable trivia card passed in the intent and lets the user share its image to
 * Facebook, Instagram, Snapchat, Twitter or any other app. onCreate reads the trivia into the view
 * model, checks its category, fills the views, then builds one share button per target from
 * ShareHelper. Each button click asks the view model to build the share image first; the view
 * model's shareDone drives a loading overlay and its shareIntent launches a chooser. The Facebook
 * callback manager and the share helper are stored on the view model and cleared again in
 * onDestroy.
 */
package com.app.tgtg.activities.trivia

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import android.widget.Button
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.base.BaseActivity
import app.trivia.share.ShareCompleteRunnable
import app.trivia.share.ShareableTriviaViewModel
import app.trivia.share.shareSnapChat
import app.event.SingleEvent
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.services.share.ShareBottomSheetCallback
import app.share.ShareCallback
import app.share.ShareHelper
import app.share.ShareTarget
import app.ui.feedback.LoadingPopup
import app.ui.feedback.ShareBottomSheetDialog
import app.util2.AppEvent
import app.util2.ItemViewUtils
import app.util2.MainTab
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.model.remote.trivia.Trivia
import com.app.tgtg.model.remote.trivia.TriviaCategory
import com.facebook.CallbackManager
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog
import kotlinx.android.synthetic.main.shareable_trivia.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util.observeEvent
import app.util.setFilteredOnClickListener

class ShareableTriviaActivity : BaseActivity(), DialogInterface.OnCancelListener {

    companion object {
        const val defaultIndex = 0
    }

    val viewModel: ShareableTriviaViewModel by viewModels()
    /**
     * Created in onCreate and also stored on the view model as pendingShare. onActivityResult
     * forwards every result to it so the Facebook share dialog's registered callback receives the
     * outcome.
     */
    private lateinit var callbackManager: CallbackManager
    /**
     * Shown over shareContainer while shareDone is true. It is hidden when shareDone turns false
     * and on every onResume.
     */
    private val overlayController by lazy { LoadingPopup(this) }

    /**
     * Collects each share button built in onCreate so onCancel can make all of them clickable
     * again.
     */
    private val clickableButtons = ArrayList<Button>()

    // -----------------------------------------------------------------------------------------------------------------
    // LIFECYCLE
    // -----------------------------------------------------------------------------------------------------------------

    @Suppress("DEPRECATION")
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after the base class so the Facebook SDK sees results from activities started here,
        // including the chooser started with startActivityForResult.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    public override fun onBackPressed() {
        // A normal back is possible only when another activity sits below this one in the task.
        // Otherwise the main screen is opened explicitly so the user does not leave the app.
        if (!isTaskRoot) {
            super.onBackPressed()
        } else {
            // Opens the main screen on the Discover tab with no pending action and an explicitly
            // null filter and token.
            val intent = Intent(this, MainActivity::class.java)
                .putExtra("DESTINATION", MainTab.DISCOVER)
                .putExtra("ACTION", AppEvent.NONE)
                .putExtra("FILTER", null as Parcelable?)
                .putExtra("TOKEN", null as String?)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
            // Finishes this activity and every activity below it in the task that shares its
            // affinity, so only the newly started main screen remains.
            finishAffinity()
        }
        // This runs only for the plain back branch, the task-root branch already set a
        // transition.
        if (!isTaskRoot) overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
    }

    /**
     * Registered as the cancel listener of the Instagram bottom sheet. Cancelling it makes every
     * collected share button clickable again.
     */
    override fun onCancel(dialogInterface: DialogInterface?) {
        for (button in clickableButtons) {
            button.isClickable = true
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ItemViewUtils.applyStatusBarColor(window, this, R.color.background_beige)
        setContentView(R.layout.shareable_trivia)

        // A missing extra and an extra that is present but null are both treated as an error. A
        // toast is shown and the activity closes before any view model state is set.
        if (!intent.hasExtra("TRIVIA") || intent.getParcelableExtra<Parcelable>("TRIVIA") == null) {
            Toast.makeText(this, R.string.generic_err_undefined_error, Toast.LENGTH_SHORT).show(); finish()
        } else {

            // Step 1) Grab trivia data from the intent
            val trivia = intent.getParcelableExtra<Parcelable>("TRIVIA")!! as Trivia
            // Wrapping the trivia in a SingleEvent lets observeEvent below handle it as a one-off
            // event.
            viewModel.triviaData.value = SingleEvent(trivia)

            // Step 2) Setup all click listeners and binds.
            btnBack.setFilteredOnClickListener { onBackPressed() }
            // The positive button closes the screen the same way as the back button and also
            // records a call-to-action event.
            btnPositive.setFilteredOnClickListener { onBackPressed()
                EventTrackingManager.instance.track(AnalyticsEvent.ACTION_TRIVIA_CALL_TO_ACTION)
            }
            viewModel.triviaData.observeEvent(this) {

                // Only shareable trivia can be shown here, anything else is treated as an error.
                when(it.category)  {
                    // Every non-shareable category leaves the screen and shows the generic error
                    // toast.
                    TriviaCategory.INVITE_LINK_IMAGE,
                    TriviaCategory.INVITE_LINK,
                    TriviaCategory.IMAGE,
                    TriviaCategory.INFO, TriviaCategory.TRIVIA, TriviaCategory.DEFAULT -> {
                        onBackPressed(); Toast.makeText(this, R.string.generic_err_undefined_error, Toast.LENGTH_SHORT).show() }
                    TriviaCategory.SHAREABLE -> {
                        triviaTitle.text = getString(it.shareableTitle)
                        description.text = getString(it.description)
                        // Set image if we have one
                        it.image?.let { imageResId -> cardBackground.setImageResource(imageResId) }

                        // Has_Answer is true only when the trivia carries a question. For example,
                        // a shareable trivia with no question sends Has_Answer=false and
                        // Type="Shareable".
                        EventTrackingManager.instance.trackEvent(
                            event = AnalyticsEvent.SCREEN_TRIVIA,
                            params = mapOf(
                                "Has_Answer" to (it.question != null),
                                "Type" to "Shareable")
                        )
                    }
                }
            }

            // Step 3) Wrap sharing objects into the viewmodel and build sharing buttons
            callbackManager = CallbackManager.Factory.create()
            // Both objects are stored on the view model because the share code reads them from
            // there. onDestroy clears them.
            viewModel.pendingShare = callbackManager
            val shareContext = ShareHelper(this)
            viewModel.shareContext = shareContext
            for (b in shareContext.buildShareButtons()) {
                sharingLayout.addView(b)
                clickableButtons.add(b)

                // This activity is passed to the Instagram bottom sheet as its cancel listener, so
                // onCancel runs when the sheet is dismissed.
                val sharedCallback1 = this as DialogInterface.OnCancelListener
                b.setOnClickListener {
                    // Each button's tag holds its ShareTarget. Instagram does not build an image
                    // here; it opens a bottom sheet listing the Instagram share targets, with two
                    // callbacks created with the indices 0 and 1.
                    if (it.tag == ShareTarget.INSTAGRAM) {
                        val shareTargets = viewModel.shareContext!!.getInstagramShareTargets()

                        val shareCallbacks = ShareBottomSheetCallback(0, this)
                        val sharedCallback3 = ShareBottomSheetCallback(1, this)

                        val bounds = ShareBottomSheetDialog(this, shareTargets, shareCallbacks, sharedCallback3, sharedCallback1)
                        bounds.show()
                    } else {
                        // shareDone is set to true before the image is built, which shows the
                        // loading overlay. Each branch below sets it back to false if
                        // buildShareImage returns false, which hides the overlay.
                        val shareTarget = it.tag as ShareTarget

                        if (viewModel.shareContext != null) {
                            viewModel.shareDone.value = true
                            when (shareTarget) {
                                ShareTarget.FACEBOOK -> {
                                    // Facebook needs both the callback manager and a built image.
                                    // The image URI is then wrapped in a photo with a hashtag and
                                    // shown in the SDK's ShareDialog.
                                    if (viewModel.pendingShare != null && viewModel.buildShareImage()) {
                                        if (viewModel.pendingShare != null) {
                                            val facebookContext = viewModel.shareContext
                                            if (facebookContext != null) {
                                                val sharingUri = viewModel.shareImageUri!!
                                                val pendingShare = viewModel.pendingShare!!
                                                val onSuccess = ShareCompleteRunnable(viewModel)

                                                val photo = SharePhoto.Builder().setImageUrl(sharingUri).build()
                                                val hashtag = ShareHashtag.Builder().setHashtag("#FoodRescue").build()
                                                val content = SharePhotoContent.Builder()
                                                    .addPhoto(photo)
                                                    .setShareHashtag(hashtag)
                                                    .build()

                                                // The share helper was created with this activity in
                                                // onCreate, so its context can be cast back to
                                                // Activity to host the dialog.
                                                val activity = facebookContext.context as Activity
                                                val shareDialog = ShareDialog(activity)
                                                shareDialog.show(content)
                                                // The callback is registered on the same callback
                                                // manager that onActivityResult feeds. Its
                                                // ShareCallback wraps a ShareCompleteRunnable that
                                                // holds the view model.
                                                shareDialog.registerCallback(pendingShare, ShareCallback(onSuccess))
                                            }
                                        }
                                        viewModel.trackShare("Facebook")
                                    } else {
                                        viewModel.shareDone.value = false
                                    }
                                }
                                ShareTarget.SNAPCHAT -> {
                                    if (viewModel.buildShareImage()) {

                                        // shareDone is set to true only when it is not already
                                        // true. A LiveData observer would otherwise be notified
                                        // again with the same value.
                                        if (viewModel.shareDone.value != null) {
                                            if (!viewModel.shareDone.value!!)
                                                viewModel.shareDone.value = true
                                        } else
                                            viewModel.shareDone.value = true
                                        // shareSnapChat is launched on the IO dispatcher inside
                                        // the view model's scope, so it runs off the main thread
                                        // and ends when that scope is cleared.
                                        viewModel.viewModelScope.launch(Dispatchers.IO) {
                                            viewModel.shareSnapChat()
                                        }

                                        viewModel.trackShare("Snapchat")
                                    } else {
                                        viewModel.shareDone.value = false
                                    }
                                }
                                ShareTarget.TWITTER -> {
                                    if (viewModel.buildShareImage()) {
                                        val shareIntent = viewModel.shareIntent
                                        val context = viewModel.shareContext!!
                                        val shareImageUri = viewModel.shareImageUri!!

                                        // The intent sends the built image together with a
                                        // hashtag. The loop searches the activities that can
                                        // handle it for one whose package name contains the
                                        // Twitter app's package.
                                        val intent = Intent(Intent.ACTION_SEND)
                                        intent.type = "image/*"
                                        intent.putExtra(Intent.EXTRA_TEXT, "#FoodRescue")
                                        intent.putExtra(Intent.EXTRA_STREAM, shareImageUri)

                                        val pm = context.context.packageManager
                                        val resInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                                        for (resolveInfo in resInfoList) {
                                            val packageName = resolveInfo.activityInfo.packageName
                                            // The first match makes the intent explicit. If
                                            // nothing matches, the intent stays implicit and the
                                            // chooser lists every app that can handle it.
                                            if (packageName.contains("com.twitter.android")) {
                                                intent.setClassName(
                                                    resolveInfo.activityInfo.packageName,
                                                    resolveInfo.activityInfo.name
                                                )
                                                break
                                            }
                                        }

                                        // Posting the intent to shareIntent triggers
                                        // onShareStarted, which starts the chooser. Tracking runs
                                        // right after posting and does not wait for the share to
                                        // finish.
                                        shareIntent.value = intent
                                        viewModel.trackShare("Twitter")
                                    } else {
                                        viewModel.shareDone.value = false
                                    }
                                }
                                ShareTarget.OTHER -> {
                                    if (viewModel.buildShareImage()) {
                                        val shareIntent = viewModel.shareIntent
                                        val context = viewModel.shareContext!!
                                        val shareImageUri = viewModel.shareImageUri!!

                                        val intent = Intent(Intent.ACTION_SEND)
                                        intent.type = "image/*"
                                        intent.putExtra(Intent.EXTRA_STREAM, shareImageUri)

                                        shareIntent.value = intent
                                        viewModel.trackShare("Other")
                                    } else {
                                        viewModel.shareDone.value = false
                                    }
                                }
                                else -> {}
                            }
                        }
                    }
                }
            }

            // Step 4) Finally, subscribe to viewmodel share and show updates.
            val onShareStarted = Observer<Intent?> {
                // The chooser is started for a result so that its result also passes through
                // onActivityResult to the callback manager.
                startActivityForResult(Intent.createChooser(it, ""), 123)
            }
            // true shows the overlay over the share container and false hides it. For Twitter and
            // Other, shareDone is left true after posting the intent, and the overlay is cleared
            // by onResume.
            val onShareUpdated = Observer<Boolean> { isShareCompleted -> if (isShareCompleted) overlayController.show(shareContainer) else overlayController.hide() }
            viewModel.shareIntent.observe(this@ShareableTriviaActivity, onShareStarted)
            // Both observers are bound to this activity's lifecycle and are registered only after
            // the buttons are set up.
            viewModel.shareDone.observe(this@ShareableTriviaActivity, onShareUpdated)

            // Step 5) Handle margins of the share container.
            addDisposable(getMargins().subscribe { it ->
                ItemViewUtils.addTopMargin(shareContainer, it.topDelta)
                ItemViewUtils.addBottomMargin(shareContainer, it.bottomDelta)
            })
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Both objects hold this activity, as the Activity cast in the Facebook branch shows. They
        // are cleared because the view model can outlive the activity.
        viewModel.shareContext = null
        viewModel.pendingShare = null
    }

    public override fun onResume() {
        super.onResume()
        // Clears any overlay left showing when the user returns from a share dialog or an external
        // app.
        overlayController.hide()
    }

}
