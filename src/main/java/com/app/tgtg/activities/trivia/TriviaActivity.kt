/*
 * Shows one trivia or info card passed in the launching intent, and reveals its answer on request.
 * The intent's Trivia goes into the view model's firstState as a SingleEvent, and that observer
 * fills the views by category. The answer button puts true into secondState, and that observer
 * fades out the question and then fades in the description and positive button. Window insets from
 * getMargins resize the toolbar and bottom buttons. Back navigation pops normally, or opens
 * MainActivity on the Discover tab when this is the task's root activity.
 */
package com.app.tgtg.activities.trivia

import android.content.Intent
import android.os.Bundle
import androidx.core.util.Consumer
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.viewModels
import app.ui.helpers.ViewStringHelpers
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.event.SingleEvent
import app.base.BaseActivity
import app.util.observeEvent
import app.util.setFilteredOnClickListener
import app.trivia.share.DualStateViewModel
import app.util2.AnimatorCallbacks
import app.util2.AppEvent
import app.util2.MainTab
import app.util2.ItemViewUtils.dpToPx
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.model.remote.trivia.Trivia
import com.app.tgtg.model.remote.trivia.TriviaCategory
import kotlinx.android.synthetic.main.trivia.*

class TriviaActivity : BaseActivity() {
    // Scoped to this activity through viewModels(), so both states are held outside the views they
    // drive.
    private val viewModel: DualStateViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trivia)

        // A missing extra and a null extra are handled alike: an error toast, then finish, and the
        // return skips every listener and observer below.
        val trivia = if (intent.hasExtra("TRIVIA") && intent.getParcelableExtra<Trivia>("TRIVIA") != null) {
            intent.getParcelableExtra<Trivia>("TRIVIA")!!.also {
                // Only the value is set here; the firstState observer registered further down does
                // the rendering.
                viewModel.firstState.value = SingleEvent(it)
            }
        } else {
            Toast.makeText(this, R.string.generic_err_undefined_error, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        btnBack.setFilteredOnClickListener {
            onBackPressed()
        }

        btnPositive.setFilteredOnClickListener {
            // Closes the screen before the call-to-action event is tracked.
            onBackPressed()
            EventTrackingManager.track(AnalyticsEvent.ACTION_TRIVIA_CALL_TO_ACTION)
        }

        answerBtn.setFilteredOnClickListener {
            // The reveal goes through secondState instead of animating here, so the secondState
            // observer alone runs it.
            viewModel.secondState.value = SingleEvent(true)
            EventTrackingManager.track(AnalyticsEvent.ACTION_TRIVIA_SHOW_ANSWER)
        }

        viewModel.firstState.observeEvent(this) {
            // Only INFO and TRIVIA can be shown on this screen; other categories close it
            when (it.category) {
                TriviaCategory.INFO -> {
                    triviaTitle.text = getString(it.title)
                    description.text = getString(it.description)
                    toolbarBackground.setImageResource(it.background)
                    val image = it.image
                    if (image != null) {
                        contentImage.setImageResource(image.toInt())
                        contentImage.visibility = View.VISIBLE
                    }
                    answerBtn.visibility = View.GONE
                    btnPositive.visibility = View.VISIBLE
                }
                TriviaCategory.TRIVIA -> {
                    triviaTitle.text = getString(it.title)
                    description.text = getString(it.description)
                    // The description starts at alpha 0 so that its later fade to alpha 1 starts
                    // from fully transparent; btnPositive is prepared the same way below.
                    description.alpha = 0f
                    description.visibility = View.INVISIBLE
                    // The TRIVIA branch requires a non-null question resource, because the !!
                    // throws on null.
                    questionBlock.text = getString(it.question!!)
                    toolbarBackground.setImageResource(it.background)
                    val image = it.image
                    if (image != null) {
                        contentImage.setImageResource(image.toInt())
                        contentImage.visibility = View.VISIBLE
                    }

                    btnPositive.alpha = 0f
                    btnPositive.visibility = View.INVISIBLE
                    answerBtn.visibility = View.VISIBLE
                }
                else -> {
                    // Any category other than INFO or TRIVIA closes the screen with an error
                    // toast, and the return skips the screen-tracking call below.
                    onBackPressed()
                    Toast.makeText(this, R.string.generic_err_undefined_error, Toast.LENGTH_SHORT).show()
                    return@observeEvent
                }
            }
            // Only reached for INFO and TRIVIA.
            EventTrackingManager.trackEvent(
                AnalyticsEvent.SCREEN_TRIVIA,
                mapOf(
                    "Has_Answer" to (it.question != null),
                    "Type" to "Ordinary"
                )
            )
        }

        viewModel.secondState.observeEvent(this) {
            if (it) {
                // Blocks further taps while the 300 ms fade runs, because answerBtn only turns
                // INVISIBLE when its fade ends.
                answerBtn.isClickable = false
                ViewStringHelpers.startFadeAnimator(answerBtn, 0f, 300).apply {
                    setListener(AnimatorCallbacks().apply {
                        endConsumer = Consumer {
                            this@TriviaActivity.answerBtn.visibility = View.INVISIBLE
                        }
                    })
                }

                // The description and btnPositive fade in only from this fade's end callback, so
                // the reveal takes about 600 ms in two steps.
                ViewStringHelpers.startFadeAnimator(questionBlock, 0f, 300).apply {
                    setListener(AnimatorCallbacks().apply {
                        endConsumer = Consumer {
                            this@TriviaActivity.questionBlock.visibility = View.INVISIBLE
                            description.visibility = View.VISIBLE
                            ViewStringHelpers.startFadeAnimator(description, 1f, 300)
                            btnPositive.visibility = View.VISIBLE
                            ViewStringHelpers.startFadeAnimator(btnPositive, 1f, 300)
                        }
                    })
                }
            }
        }

        addDisposable(getMargins().subscribe {
            // Toolbar height is 65 dp plus the top inset. At density 2 with a 48 px top inset it
            // becomes 130 + 48 = 178 px. The bottom inset sets answerBtn's margin, and btnPositive
            // gets that inset plus 35 dp.
            toolbar.layoutParams.height = dpToPx(65) + it.top
            toolbar.requestLayout()

            (answerBtn.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = it.bottom
            (btnPositive.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = it.bottom + dpToPx(35)
        })

        applyMargins(arrayOf(toolbarTitle, btnBack), arrayOf())
    }

    override fun onBackPressed() {
        // When other activities are below in the task, the normal back behaviour is used.
        if (!isTaskRoot)
            super.onBackPressed()
        else {
            // As the task root, MainActivity is started on the Discover tab with no action, filter
            // or token, so back does not leave the app.
            startActivity(
                Intent(this, MainActivity::class.java)
                    .putExtra("DESTINATION", MainTab.DISCOVER)
                    .putExtra("ACTION", AppEvent.NONE)
                    .putExtra("FILTER", null as Parcelable?)
                    .putExtra("TOKEN", null as String?)
            )
            overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
            // Finishes this activity together with those below it in the task that share its
            // affinity.
            finishAffinity()
        }
        // This transition is set in both branches, after the right-to-left one in the root branch.
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
    }

}
