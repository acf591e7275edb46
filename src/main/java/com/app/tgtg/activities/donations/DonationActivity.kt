/*
 * Shows a donation item that arrives as the "donation" intent extra and starts its checkout.
 * Checkout opens as an EmbeddedCheckoutFragment tagged "CHECKOUT", from either the positive button
 * or the item action callbacks. Later callbacks (activity results, redirect intents, purchase-flow
 * close) look up a PaymentFragment tagged "EmbeddedPaymentFragment" and forward to it; when no
 * fragment has that tag, the safe calls do nothing. The donation is kept in the ItemViewModel for
 * later reads, and the bottom bar slides in once after its first layout.
 */
package com.app.tgtg.activities.donations

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.viewModels
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.base.BaseActivity
import app.checkout.itemactions.ItemActionListener
import app.checkout.adyen.payment.PaymentFragment
import app.util.setFilteredOnClickListener
import app.viewmodel.item.ItemViewModel
import app.ui.feedback.ErrorMessageDialog.FavoritesOverlayListener
import app.ui.feedback.ThirdPartyPaymentSheet.ToastHostListener
import app.util2.AnimationCallbacks
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.activities.checkout.fragments.EmbeddedCheckoutFragment
import com.app.tgtg.model.remote.item.response.Item
import kotlinx.android.synthetic.main.donation_view.*
import app.util.addBottomMargin
import app.util.addPadding

class DonationActivity : BaseActivity(), FavoritesOverlayListener, ToastHostListener, ItemActionListener {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Each item action callback shows its checkout under the same "CHECKOUT" tag, which
     * onPaymentRetry later uses to find the fragment again.
     */
    override fun onItemDismiss(item: Item, enterFrom: String) {
        EmbeddedCheckoutFragment.FACTORY.newInstanceNoProvider(item,
                enterFrom,"adyencheckout://itemview.app.example", true).show(
                supportFragmentManager,"CHECKOUT")

    }

    override fun onItemPrimaryAction(item: Item, enterFrom: String, showDialog: Boolean) {
        EmbeddedCheckoutFragment.FACTORY.create(
                item,
                enterFrom,
                "adyencheckout://itemview.app.example",
                true,
                showDialog)
                .show(supportFragmentManager, "CHECKOUT")
    }

    override fun onItemSecondaryAction(item: Item, enterFrom: String) {
        EmbeddedCheckoutFragment.FACTORY.createUserAborted(
                item,
                enterFrom,
                "adyencheckout://itemview.app.example")
                .show(supportFragmentManager, "CHECKOUT")
    }

    /**
     * If no payment fragment is attached, closing the purchase flow has no effect here.
     */
    override fun onPurchaseFlowClosed(closePurchaseFlow: Boolean) {
        val embeddedPaymentFragment =
                supportFragmentManager.findFragmentByTag("EmbeddedPaymentFragment") as PaymentFragment?
        embeddedPaymentFragment?.cancelOrderAndDismiss(closePurchaseFlow)
    }

    /**
     * The item is set in onCreate and later read with !!, so any code that reads it assumes
     * onCreate got past the extra check.
     */
    val viewModel: ItemViewModel by viewModels()

    override fun onBackPressed() {
        super.onBackPressed()
        // This sets the slide animation for the closing transition, replacing the default exit
        // animation.
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
        finish()
    }

    override fun onPaymentRetry() {
        // The lookup happens when the 500 ms delay ends, not when retry is requested, so a
        // checkout dismissed in between is skipped.
        Handler().postDelayed({
            val embeddedCheckoutFragment = supportFragmentManager
                    .findFragmentByTag("CHECKOUT") as EmbeddedCheckoutFragment?
            embeddedCheckoutFragment?.resetCheckout(true)
        }, 500)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1245 is passed to the payment fragment; every other result goes only
        // to super.
        if (requestCode == 1245) {
            val embeddedPaymentFragment = supportFragmentManager
                    .findFragmentByTag("EmbeddedPaymentFragment") as PaymentFragment?
            embeddedPaymentFragment?.onGooglePayResult(resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.donation_view)
        // Without the extra the screen shows an error toast and closes, and the return keeps the
        // !! reads below from running.
        if (!intent.hasExtra("donation")) {
            Toast.makeText(this, R.string.generic_err_undefined_error, Toast.LENGTH_SHORT).show()
            finishAfterTransition()
            return
        }

        // The !! throws if the extra key is present but holds null.
        val donation = intent.getParcelableExtra<Item>("donation")!!
        viewModel.item = donation

        val ibBack = findViewById<ImageButton>(R.id.ibBack)
        ibBack.setFilteredOnClickListener {
            onBackPressed()
        }

        val btnPositive = findViewById<Button>(R.id.btnPositive)
        btnPositive.setFilteredOnClickListener {
            EmbeddedCheckoutFragment.FACTORY.newInstance(viewModel.item!!,"donation",
                    "adyencheckout://donation.app.example").show(
                    supportFragmentManager,"CHECKOUT")
        }

        ItemViewUtils.loadCircleImage(this,viewModel.item!!.information.logoPicture.currentUrl,
                donationLogo)

        // Both !! throw if the item has no store name or description.
        donationTitle.text = viewModel.item!!.store.storeNameAndBranch!!
        localDescription.text = viewModel.item!!.information.description!!

        val bottomNav = findViewById<LinearLayout>(R.id.bottomNav)
        bottomNav.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Global layout fires on every layout pass, so removing the listener first makes
                // the animation run only once.
                bottomNav.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // The bar starts 1.5 times its height below its final spot; for example, a 120 px
                // bar starts 180 px lower and slides up to 0 over 500 ms.
                val topSlideIn = TranslateAnimation(0f, 0f, (1.5 * bottomNav.height).toFloat(), 0f)
                topSlideIn.duration = 500
                // The layout becomes visible as the slide starts, but the shadow appears only
                // after the slide ends.
                val animationCallbacks = AnimationCallbacks(startAction = {
                    findViewById<LinearLayout>(R.id.bottomNavLayout).visibility = View.VISIBLE
                },
                        endAction = {
                            findViewById<ImageView>(R.id.bottomNavShadow).visibility = View.VISIBLE
                        })
                topSlideIn.setAnimationListener(animationCallbacks)
                // The extra 500 ms delay means the slide ends about one second after the first
                // layout.
                Handler().postDelayed({ bottomNav.startAnimation(topSlideIn) }, 500)
            }
        })

        // Each emitted margins value shifts the back button container and title by the top delta,
        // and the positive button by the bottom delta. The subscription is registered through
        // addDisposable.
        addDisposable(getMargins().subscribe { newMargins ->
            run {
                ibBackContainer.addPadding(top = newMargins.topDelta)
                titleEnd.addPadding(top = newMargins.topDelta)
                btnPositive.addBottomMargin(newMargins.bottomDelta)
            }
        })

        // The screen event is sent on each onCreate, so a recreated activity sends it again.
        EventTrackingManager.instance.track(AnalyticsEvent.SCREEN_DONATION)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // An intent without a data URI is ignored.
        val returnUri = intent?.data ?: return
        // Only checkout redirect URIs are handled. Loading is shown before the URI goes to the
        // redirect component, and both steps are skipped if no payment fragment is attached.
        if (returnUri.toString().startsWith("adyencheckout://")) {
            val embeddedPaymentFragment = supportFragmentManager
                    .findFragmentByTag("EmbeddedPaymentFragment") as PaymentFragment?
            embeddedPaymentFragment?.showLoadingIfNeeded()
            embeddedPaymentFragment?.redirectComponent?.handleRedirectResponse(returnUri)
        }
    }
}
