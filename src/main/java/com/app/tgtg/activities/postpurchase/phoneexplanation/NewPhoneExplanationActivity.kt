/*
 * Fills the shared opt-in layout with the phone explanation texts, an image and a Lottie animation
 * loaded from the message.json asset. Both buttons report to PostPurchaseStateViewModel, whose
 * eventHolder emits navigation targets that this activity turns into activity starts with a slide
 * transition. A back press records the dismissal in AppSettings2, and a margin stream shifts the
 * animation and the lower button.
 */
package com.app.tgtg.activities.postpurchase.phoneexplanation

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import app.base.BaseActivity
import app.optin.phone.PostPurchaseStateViewModel
import app.util.setFilteredOnClickListener
import app.cache.dao.AppSettings2
import app.nav.ActivityTarget
import app.nav.NavigationTarget
import app.util.addBottomMargin
import app.util2.ItemViewUtils
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.app.tgtg.R

class NewPhoneExplanationActivity : BaseActivity() {

    lateinit var viewModel: PostPurchaseStateViewModel

    override fun onBackPressed() {
        super.onBackPressed()
        // Back counts as dismissing the opt-in, and the flag is set after the superclass has
        // handled the press.
        AppSettings2.phoneOptInDismissed = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.opt_in_template)

        // Built directly rather than through a provider, so every run of onCreate, including after
        // recreation, gets a fresh instance.
        viewModel = PostPurchaseStateViewModel()
        // Falls back to an empty Bundle so the view model never receives null extras.
        viewModel.extras = intent.extras ?: Bundle()
        viewModel.eventHolder.observe(this, Observer<NavigationTarget> {
            // Other NavigationTarget kinds are ignored here.
            if (it !is ActivityTarget)
                return@Observer

            startActivity(it.createIntent(this))
            overridePendingTransition(
                R.anim.slide_in_from_right_to_left,
                R.anim.slide_out_from_right_to_left
            )
        })

        findViewById<TextView>(R.id.header).text = resources.getText(R.string.phone_explanation_title)
        findViewById<TextView>(R.id.description).text = resources.getText(R.string.phone_explanation_description)
        findViewById<Button>(R.id.btnPositive).apply {
            text = resources.getText(R.string.phone_explanation_positive_button)
            setFilteredOnClickListener { viewModel.onPositiveClicked() }
        }
        findViewById<Button>(R.id.btnNegative).apply {
            text = resources.getText(R.string.phone_explanation_negative_button)
            setFilteredOnClickListener { viewModel.onNegativeClicked() }
        }
        findViewById<ImageView>(R.id.screenImage).apply {
            setImageResource(R.drawable.sms_speech_bubble)
        }

        // Registered through addDisposable. The top delta pushes the animation down and the bottom
        // delta lifts the negative button.
        addDisposable(
            getMargins().subscribe {
                ItemViewUtils.addTopMargin(findViewById<LottieAnimationView>(R.id.animation), it.topDelta)
                findViewById<Button>(R.id.btnNegative).addBottomMargin(it.bottomDelta)
            }
        )

        LottieCompositionFactory.fromAsset(this, "message.json")
            .addListener { composition ->
                findViewById<LottieAnimationView>(R.id.animation)
                    .setComposition(composition)

                findViewById<LottieAnimationView>(R.id.animation).playAnimation()
            }
    }
}
