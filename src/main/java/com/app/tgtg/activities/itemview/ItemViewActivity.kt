package com.app.tgtg.activities.itemview

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.Window
import app.base.BaseActivity
import app.checkout.itemactions.ItemActionListener
import app.checkout.adyen.payment.PaymentFragment
import app.itemview.CheckoutNavigator
import app.itemview.ItemView
import app.itemview.ItemViewModel2
import app.itemview.ItemViewPresenter
import app.ui.feedback.ErrorMessageDialog
import app.ui.feedback.ThirdPartyPaymentSheet
import app.util2.AppEvent
import app.util2.MainTab
import com.app.tgtg.R
import com.app.tgtg.activities.checkout.fragments.EmbeddedCheckoutFragment
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.model.remote.item.response.Item

class ItemViewActivity : BaseActivity(),
    ErrorMessageDialog.FavoritesOverlayListener,
    ThirdPartyPaymentSheet.ToastHostListener,
    ItemActionListener {

    lateinit var model: ItemViewModel2
    lateinit var presenter: ItemViewPresenter
    lateinit var view: ItemView

    override fun onItemPrimaryAction(item: Item, enterFrom: String, showDialog: Boolean) {
        // Each item action builds the checkout with a different factory method, all with this
        // screen's redirect URI, so the payment return arrives through onNewIntent.
        EmbeddedCheckoutFragment.FACTORY.create(item, enterFrom,
            "adyencheckout://com.app.tgtg.itemview", true, showDialog)
            .show(supportFragmentManager, "CHECKOUT")
    }

    override fun onItemSecondaryAction(item: Item, enterFrom: String) {
        EmbeddedCheckoutFragment.FACTORY.createUserAborted(item, enterFrom,
            "adyencheckout://com.app.tgtg.itemview")
            .show(supportFragmentManager, "CHECKOUT")
    }

    override fun onPurchaseFlowClosed(closePurchaseFlow: Boolean) {
        // The cast yields null when no fragment has that tag, so closing then does nothing.
        val paymentFragment = supportFragmentManager.findFragmentByTag("EmbeddedPaymentFragment") as? PaymentFragment
        paymentFragment?.cancelOrderAndDismiss(closePurchaseFlow)
    }

    override fun onItemDismiss(item: Item, enterFrom: String) {
        EmbeddedCheckoutFragment.FACTORY.newInstanceNoProvider(item, enterFrom,
            "adyencheckout://com.app.tgtg.itemview", true)
            .show(supportFragmentManager, "CHECKOUT")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 1245 is forwarded, and it goes to the payment fragment's Google Pay
        // result handler.
        if (requestCode == 1245) {
            val paymentFragment = supportFragmentManager.findFragmentByTag("EmbeddedPaymentFragment") as? PaymentFragment
            paymentFragment?.onGooglePayResult(resultCode, data)
        }
    }

    override fun onBackPressed() {
        // As task root there is no screen beneath, so MainActivity opens on the DISCOVER tab with
        // no event, filter or token, and finishAffinity clears this task.
        if (isTaskRoot) {
            val destination = MainTab.DISCOVER
            val event = AppEvent.NONE
            val isAnimated = true
            val inAnimationId = R.anim.slide_in_from_right_to_left
            val outAnimationId = R.anim.slide_out_from_right_to_left

            startActivity(
                Intent(this, MainActivity::class.java)
                    .putExtra("DESTINATION", destination)
                    .putExtra("ACTION", event)
                    .putExtra("FILTER", null as Parcelable?)
                    .putExtra("TOKEN", null as String?)
            )
            if (isAnimated) overridePendingTransition(inAnimationId, outAnimationId)
            finishAffinity()
        } else {
            super.onBackPressed()
        }

        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val itemId = intent.getStringExtra("item_id")
        val item = intent.getParcelableExtra<Item>("item")
        val enterFrom = intent.getStringExtra("enter_from")
        val deepLinkId = intent.getStringExtra("deeplink_id")
        val bucketId = intent.getStringExtra("bucketId")
        val isTaskRoot = isTaskRoot

        model = ItemViewModel2(this, isTaskRoot)
        val navigationActions = CheckoutNavigator(this, enterFrom)

        // This must come before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        view = ItemView(this)
        setContentView(view)
        // Built last because it needs the view and model; it receives both the parcelled item,
        // which may be null, and the raw itemId.
        presenter = ItemViewPresenter(view, model, this, item, navigationActions, itemId, enterFrom, deepLinkId, bucketId)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val data = intent?.data

        // Payment redirects come back with an adyencheckout data URI. They go to the payment
        // fragment's redirect component and return here, so they never reopen the screen.
        if (data != null && data.toString().startsWith("adyencheckout://")) {
            val paymentFragment = supportFragmentManager.findFragmentByTag("EmbeddedPaymentFragment") as? PaymentFragment
            paymentFragment?.redirectComponent?.handleRedirectResponse(data)
            return
        }

        // Any other intent with item_id replaces this screen: it finishes and restarts with the
        // new intent, sliding in from the right. Intents matching neither branch are ignored.
        if (intent != null && intent.hasExtra("item_id")) {
            finish()
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
        }
    }

    override fun onResume() {
        super.onResume()
        // Tracking waits until the presenter has loaded the item.
        if (presenter.itemLoaded) {
            presenter.trackItemView()
        }
    }

    override fun onPaymentSheetShown() {
        // Waits 500 ms on the main thread before asking the payment fragment to show loading; if
        // the fragment is gone by then, nothing happens.
        Handler(Looper.getMainLooper()).postDelayed({
            val paymentFragment = supportFragmentManager.findFragmentByTag("EmbeddedPaymentFragment") as? PaymentFragment
            paymentFragment?.showLoadingIfNeeded()
        }, 500L)
    }
}
