package com.app.tgtg.activities.checkout.fragments

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import app.cache.BiometricCardStore
import backend.DeviceKeyStore
import backend.latestPopup
import backend.tap
import app.cache.dao.AppSettings2
import com.adyen.checkout.base.PaymentComponentData
import com.adyen.checkout.base.PaymentComponentState
import com.adyen.checkout.bcmc.BcmcView
import com.adyen.checkout.ideal.IdealSpinnerView
import android.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.app.tgtg.model.remote.payment.PaymentType
import org.robolectric.shadows.ShadowToast
import com.adyen.checkout.base.model.payments.request.PaymentMethodDetails
import com.adyen.checkout.card.CardComponentState
import com.adyen.checkout.card.CardView
import com.app.tgtg.activities.postpurchase.success.purchase.PurchaseSuccessActivity
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadow.api.Shadow
import app.checkout.adyen.payment.PaymentFragment
import backend.Backend
import backend.pause
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import backend.waitUntil
import app.itemview.CheckoutNavigator
import app.itemview.ItemViewModel2
import kotlinx.coroutines.runBlocking
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import android.hardware.biometrics.BiometricManager as DeviceBiometrics

@RunWith(RobolectricTestRunner::class)
class EmbeddedCheckoutFragmentTest {
    private val backend = Backend()

    @Before
    fun logIn() {
        backend.startForTheApp()
        signUpAndLogIn()
    }

    @After
    fun stop() = backend.stopForTheApp()

    private fun reserveABag(quantity: Int = 1): Pair<ItemViewActivity, EmbeddedCheckoutFragment> {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(ItemViewActivity::class.java,
            Intent(app, ItemViewActivity::class.java).putExtra("item_id", "1001")).setup().get()
        // The item screen's reserve button opens the checkout through its CheckoutNavigator with the loaded item; the
        // screen itself fails to show the item here (ItemViewPresenter.onItemLoaded throws, area 9), so the item is
        // loaded with the screen's own model and handed to the navigator as the button does.
        val item = runBlocking { ItemViewModel2(activity, false).fetchItem("1001") }
        CheckoutNavigator(activity, null).openItem(item)

        lateinit var sheet: EmbeddedCheckoutFragment
        waitUntil { (activity.supportFragmentManager.findFragmentByTag("CHECKOUT") as? EmbeddedCheckoutFragment)?.also { sheet = it }?.view != null }
        pause()
        sheet.requireView().findViewById<View>(R.id.btnAllergensPositive).performClick()
        val buy = sheet.requireView().findViewById<Button>(R.id.btnBuy)
        waitUntil { buy.isEnabled }
        repeat(quantity - 1) { tap(sheet.requireView().findViewById(R.id.ivIncreaseQuantity)) }
        pause()
        buy.performClick()

        waitUntil { backend.orders.isNotEmpty() && sheet.currentStep == 2 } // reserved, waiting for its payment: the payment options
        return activity to sheet
    }

    @Test
    fun reservingABagCreatesTheOrderOffersThePaymentOptionsAndBackCancelsIt() {
        val (_, sheet) = reserveABag()
        val order = backend.orders.values.single()
        assertEquals(1, order.quantity)
        assertEquals("ACTIVE", order.state)
        sheet.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        waitUntil { order.state == "CANCELLED" }
    }

    @Test
    fun choosingTheCardOpensThePaymentSheetAndNothingIsPaidUnlessTheCardFormCompletes() {
        val (activity, sheet) = reserveABag()
        pause()
        sheet.requireView().findViewById<ListView>(R.id.optionList).performItemClick(null, 0, 0)
        waitUntil { (activity.supportFragmentManager.findFragmentByTag("EmbeddedPaymentFragment") as? PaymentFragment)?.view != null }
        pause()
        assertEquals("ACTIVE", backend.orders.values.single().state) // the card stand-in never submits a payment by itself
    }

    /** Chooses the payment option at this position of the list; the payment sheet opens for it. */
    private fun choose(activity: ItemViewActivity, sheet: EmbeddedCheckoutFragment, position: Int): PaymentFragment {
        pause()
        sheet.requireView().findViewById<ListView>(R.id.optionList).performItemClick(null, position, 0)
        lateinit var payment: PaymentFragment
        waitUntil { (activity.supportFragmentManager.findFragmentByTag("EmbeddedPaymentFragment") as? PaymentFragment)?.also { payment = it }?.view != null }
        pause()
        return payment
    }

    /** Chooses the option of this payment type (the country's methods follow the app's order; no card is saved here). */
    private fun choose(activity: ItemViewActivity, sheet: EmbeddedCheckoutFragment, type: PaymentType) =
        choose(activity, sheet, sheet.viewModel.paymentMethodList.indexOfFirst { it.paymentType == type })

    /** The app's message for a refused payment, over the payment sheet; the order stays reserved and unpaid. */
    private fun waitForTheRefusal(payment: PaymentFragment) {
        waitUntil { ((payment.childFragmentManager.findFragmentByTag("error_view") as? DialogFragment)?.dialog as? AlertDialog)
            ?.let { shadowOf(it).title.toString() } == payment.getString(R.string.payment_error_title_failed_other) }
        assertEquals("ACTIVE", backend.orders.values.last().state)
    }

    @Test
    fun bancontactAndIdealFormsPayThroughTheBackendAndARefusalShowsTheAppsMessage() {
        for (type in listOf(PaymentType.BCMCCARD, PaymentType.IDEAL)) {
            val (activity, sheet) = reserveABag()
            val payment = choose(activity, sheet, type)
            val view = payment.requireView()
            val component = if (type == PaymentType.BCMCCARD) view.findViewById<BcmcView>(R.id.bcmcUi).component!! else view.findViewById<IdealSpinnerView>(R.id.idealUi).component!!
            // The shopper completes the form (the stand-in's test call stands for the card typed or the bank chosen).
            component.setStateForTest(PaymentComponentState(PaymentComponentData(PaymentMethodDetails(component.paymentMethod.type), false), true))
            waitForTheRefusal(payment)
        }
    }

    @Test
    fun googlePayIsOfferedWherePlayServicesAreAndItsUnavailableWalletShowsTheAppsMessage() {
        AppSettings2.appsettings.edit().putBoolean("_googlePlayAvailable", true).commit()
        val (activity, sheet) = reserveABag()
        choose(activity, sheet, PaymentType.GOOGLEPAY)
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.generic_err_undefined_error) }
    }

    @Test
    fun aCardPaymentAboveTheLimitGoesThrough3DSecureAndTheChallengeNotPassedShowsTheAppsMessage() {
        backend.acceptPayments = true // billing would pay: the refusal is the challenge's
        val (activity, sheet) = reserveABag(quantity = 2)
        val payment = choose(activity, sheet, PaymentType.CREDITCARD)
        val form = payment.requireView().findViewById<LinearLayout>(R.id.paymentUis).getChildAt(0) as CardView
        form.component!!.setStateForTest(CardComponentState(PaymentComponentData(PaymentMethodDetails("scheme"), false), true))
        // The backend's 3-D Secure step reaches the 3DS2 stand-in, which can't run a challenge here: its result, a
        // challenge not passed, goes to the backend, which refuses the payment.
        tap(payment.requireView().findViewById(R.id.btnPay))
        waitForTheRefusal(payment)
    }

    /** Whether the purchase's success screen was started since the last look (each started screen is seen once). */
    private fun successScreenOpened(activity: ItemViewActivity) =
        shadowOf(activity).nextStartedActivity?.component?.className == PurchaseSuccessActivity::class.java.name

    /** A device with strong biometrics and its key store; the payment provider accepts (the test's own call). */
    private fun onABiometricDevice() {
        DeviceKeyStore.install()
        Shadow.extract<ShadowBiometricManager>(RuntimeEnvironment.getApplication().getSystemService(DeviceBiometrics::class.java))
            .apply { setCanAuthenticate(true); setAuthenticatorType(BIOMETRIC_STRONG) }
        backend.acceptPayments = true
    }

    /** Pays a reserved bag with a new card, its form's "save card" ticked, up to the app's offer of biometrics for it. */
    private fun payWithANewCardSavingIt(activity: ItemViewActivity, sheet: EmbeddedCheckoutFragment) {
        val payment = choose(activity, sheet, 0)
        // The shopper completes the card form (the stand-in's test call stands for the typing)
        val form = payment.requireView().findViewById<LinearLayout>(R.id.paymentUis).getChildAt(0) as CardView
        form.component!!.setStateForTest(CardComponentState(PaymentComponentData(PaymentMethodDetails("scheme"), true), true))
        tap(payment.requireView().findViewById(R.id.btnPay))
        waitUntil { latestPopup().contentView?.findViewById<TextView>(R.id.tvTitle)?.text == activity.getString(R.string.checkout_enble_biometrics_title) }
    }

    /** A bag paid with a new card kept for next time, the offer of biometrics answered with this button: the saved card. */
    private fun saveACardAnswering(button: Int): String {
        onABiometricDevice()
        val (activity, sheet) = reserveABag()
        payWithANewCardSavingIt(activity, sheet)
        tap(latestPopup().contentView.findViewById<Button>(button))
        waitUntil { successScreenOpened(activity) }
        return backend.users.values.single().savedCards.keys.single()
    }

    @Test
    fun aCardSavedWithBiometricsPaysTheNextBagOnceTheBiometricPromptConfirms() {
        val card = saveACardAnswering(R.id.btnPositive)
        assertTrue(card in BiometricCardStore.getBiometricCardIds())

        // The next bag: the saved card (first in the list) asks for the prompt, and the device's confirmation pays
        val (next, nextSheet) = reserveABag()
        choose(next, nextSheet, 0)
        waitUntil { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitUntil { successScreenOpened(next) }
        assertEquals(listOf("CAPTURED", "CAPTURED"), backend.orders.values.map { it.state })
    }

    @Test
    fun aCardSavedWithoutBiometricsIsPaidNextTimeWithItsCardFormAndNoPrompt() {
        val card = saveACardAnswering(R.id.btnNegative)
        assertFalse(card in BiometricCardStore.getBiometricCardIds())

        val (next, nextSheet) = reserveABag()
        val payment = choose(next, nextSheet, 0)
        val form = payment.requireView().findViewById<LinearLayout>(R.id.paymentUis).getChildAt(0) as CardView
        assertTrue(form.component!!.isStoredPaymentMethod)
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())
    }
}
