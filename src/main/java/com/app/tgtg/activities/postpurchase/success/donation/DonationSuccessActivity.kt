/*
 * Shows a donation success screen built from intent extras: the store name becomes the title, and
 * the receipt id and destination list are kept in DonationSuccessViewModel. The Continue button
 * hands them to a Navigation object stored on the view model, which forwards to
 * dispatchDestinations with this activity. A Lottie animation is loaded from an asset and resumed
 * 400 ms after the window attaches.
 */
package com.app.tgtg.activities.postpurchase.success.donation

import android.os.Bundle
import android.os.Handler
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import app.base.BaseActivity
import app.util.dispatchDestinations
import app.postpurchase.donation.DonationSuccessViewModel
import app.util.setFilteredOnClickListener
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.app.tgtg.R

class DonationSuccessActivity : BaseActivity() {

    companion object {
        const val defaultIndex = 0
    }

    interface Navigation {
        fun navigate(receiptId: String?, destinations: ArrayList<String>)
    }

    lateinit var navigator: Navigation
    private val viewModel: DonationSuccessViewModel by viewModels()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Handler() binds to the looper of the calling thread, which is the main thread here, so
        // the resume runs on the UI thread after the delay.
        Handler().postDelayed({
            findViewById<LottieAnimationView>(R.id.animation).resumeAnimation()
        }, 400)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.post_donation_success_view)

        viewModel.headline = intent.getStringExtra("STORE_NAME")
        viewModel.message = intent.getStringExtra("RECEIPT_ID")
        val destinations = intent.getStringArrayListExtra("DESTINATIONS")
        // Copied into a new ArrayList, which the Continue handler later reads with !!.
        viewModel.mediaPaths = ArrayList(destinations)

        if (viewModel.headline != null) {
            findViewById<TextView>(R.id.tvTitle).text =
                String.format(
                    java.util.Locale.US,
                    resources.getString(R.string.donations_success_title),
                    viewModel.headline!!
                )
        }

        navigator = object : Navigation {
            override fun navigate(receiptId: String?, destinations: ArrayList<String>) {
                dispatchDestinations(
                    this@DonationSuccessActivity,
                    receiptId,
                    destinations
                )
            }
        }

        viewModel.donationDetails = navigator
        findViewById<Button>(R.id.btnContinue).setFilteredOnClickListener {
            viewModel.donationDetails?.navigate(viewModel.message, viewModel.mediaPaths!!)
        }

        LottieCompositionFactory.fromAsset(this, "donation_success.json")
            .addListener { composition ->
                findViewById<LottieAnimationView>(R.id.animation).setComposition(composition!!)
            }

        applyToolbarPadding()
    }

    override fun onDestroy() {
        // The view model outlives configuration changes, so the navigator, which captures this
        // activity, is dropped here.
        viewModel.donationDetails = null
        super.onDestroy()
    }
}
