/*
 * Runs one payment as a bottom sheet for the checkout held in the activity-scoped
 * EmbeddedCheckoutViewModel, with a fragment-scoped PaymentViewModel doing the backend calls.
 * onViewCreated reads the chosen method and return URL from the arguments, builds PaymentViewModel
 * and registers one observer per LiveData it exposes. When the dialog first shows, the chosen
 * method is routed by provider, provider type and payment type into one of those LiveData, and the
 * observer either builds the matching Adyen form or authorizes at once. Authorization answers come
 * back as 3DS2 actions, redirects, third-party actions or a payment id to poll, and paymentResult
 * ends in trackPurchase, which logs the sale, hands destinations to the activity and finishes it.
 * paymentViewModel exists only after onViewCreated, and the keys written in onSaveInstanceState
 * are read back in onViewStateRestored to resume polling.
 */
package app.checkout.adyen.payment

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.adyen.checkout.adyen3ds2.Adyen3DS2Component
import com.adyen.checkout.base.ComponentAvailableCallback
import com.adyen.checkout.base.model.paymentmethods.PaymentMethod
import com.adyen.checkout.base.model.paymentmethods.StoredPaymentMethod
import com.adyen.checkout.base.model.payments.Amount
import com.adyen.checkout.base.model.payments.request.PaymentMethodDetails
import com.adyen.checkout.base.model.payments.response.Action
import com.adyen.checkout.base.model.payments.response.RedirectAction
import com.adyen.checkout.bcmc.BcmcComponent
import com.adyen.checkout.bcmc.BcmcConfiguration
import com.adyen.checkout.bcmc.BcmcView
import com.adyen.checkout.card.CardComponent
import com.adyen.checkout.card.CardConfiguration
import com.adyen.checkout.card.CardView
import com.adyen.checkout.card.data.CardType
import com.adyen.checkout.core.api.Environment
import com.adyen.checkout.googlepay.GooglePayComponent
import com.adyen.checkout.googlepay.GooglePayConfiguration
import com.adyen.checkout.ideal.IdealComponent
import com.adyen.checkout.ideal.IdealConfiguration
import com.adyen.checkout.ideal.IdealSpinnerView
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.order.AuthorizationPayload
import com.app.tgtg.model.remote.order.CustomBcmAdyenPayload
import com.app.tgtg.model.remote.payment.PaymentMethods
import com.app.tgtg.model.remote.payment.PaymentType
import com.app.tgtg.model.remote.payment.PriceCalculation
import com.adyen.checkout.redirect.RedirectComponent
import com.amplitude.api.Amplitude
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.wallet.WalletConstants
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.leanplum.Leanplum
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.api.ApiClient
import app.cache.BiometricCardStore
import app.checkout.itemactions.ItemActionListener as PaymentCallbacks
import app.checkout.viewmodel.CheckoutViewModelFactory
import app.checkout.viewmodel.EmbeddedCheckoutViewModel
import app.checkout.viewmodel.PaymentViewModel
import app.util.handleDestinations
import app.util.setFilteredOnClickListener as setSafeOnClickListener
import app.ui.fragment.FragmentHost
import app.ui.feedback.ConfirmPopupBuilder
import app.ui.feedback.LoadingPopup
import app.ui.feedback.ThirdPartyPaymentSheet
import app.util2.DisplayFormatter
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CancellationException
import org.json.JSONObject
import app.util2.ItemViewUtils
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import androidx.lifecycle.lifecycleScope
import androidx.room.CoroutinesRoom
import app.cache.dao.BioDataDao
import app.cache.dao.BioDataInsertCallable
import app.model.filters.BioData
import app.ui.feedback.ErrorMessageDialog
import com.adyen.checkout.base.ActionComponentData
import com.adyen.checkout.card.CardComponentState
import com.app.tgtg.model.remote.payment.Price
import kotlinx.coroutines.launch
import java.security.KeyPairGenerator
import javax.crypto.Cipher
import unnamed.SavePaymentMethodAction

/**
 * The host activity must implement the item action callbacks, since onViewCreated casts it. The
 * arguments bring "returnUrl", "selectedPaymentMethod" and "isDonation", and the dialog's show
 * listener starts the payment only once per instance.
 */
class PaymentFragment : BottomSheetDialogFragment() {

    /**
     * Scoped to the activity, so the order, item, quantity and price calculations outlive this
     * sheet and are shared with the activity.
     */
    private val embeddedViewModel by activityViewModels<EmbeddedCheckoutViewModel>()

    /** The checkout this sheet pays for (order, item, chosen method, quantity), shared with the activity. */
    fun getCheckoutState(): EmbeddedCheckoutViewModel = embeddedViewModel
    /**
     * Created in onViewCreated with CheckoutViewModelFactory and the return URL, scoped to this
     * fragment. Any use before that throws UninitializedPropertyAccessException.
     */
    internal lateinit var paymentViewModel: PaymentViewModel
    /**
     * Cast from the activity in onViewCreated, then used by dismissSheetIfNeeded and openResult to
     * hand the item back to the host.
     */
    private lateinit var callback: PaymentCallbacks
    /**
     * Set only when the availability check in googlePayObserver passes, and read again in
     * onGooglePayResult.
     */
    var googlePayComponent: GooglePayComponent? = null
    /**
     * Lazy because requireActivity only works once the fragment is attached.
     */
    private val fragmentHost: FragmentHost by lazy { FragmentHost(requireActivity(), this) }
    /**
     * Built on first use by observeAdditionalAuth and bound to fragmentHost.fragment, so the 3DS2
     * flow shares this fragment's lifetime.
     */
    val adyen3DS2Component: Adyen3DS2Component by lazy {
        Adyen3DS2Component.PROVIDER.get(fragmentHost.fragment) as Adyen3DS2Component
    }
    /**
     * Created in the dialog's show listener. actionObserver and redirectObserver dereference it
     * with !!, so they rely on the sheet having been shown first.
     */
    var redirectComponent: RedirectComponent? = null
    /**
     * Made on first showLoadingIfNeeded and then reused, so hiding before it exists does nothing.
     */
    var loadingPopup: LoadingPopup? = null
    /**
     * True once a third-party action has been handed off in actionObserver; cancelOrderAndDismiss
     * and resetPayment clear it.
     */
    var paymentStarted: Boolean = false
    /**
     * Guards the show listener so a dialog shown again, including after a restore that reads it
     * back, does not route and authorize the payment a second time.
     */
    private var paidHasBeenCalled: Boolean = false
    /**
     * Stays empty until onViewCreated. While it is null or empty, dismissSheetIfNeeded does
     * nothing.
     */
    private var returnUrl: String? = ""
    /**
     * The method chosen in the checkout, read from the arguments. onStart uses it to decide
     * whether the sheet's view is shown.
     */
    var paymentMethods: PaymentMethods? = null
    /**
     * The child sheet shown while the user finishes paying in another app. dismissObserver and
     * cancelOrderAndDismiss close it.
     */
    private var thirdPartyPaymentSheet: ThirdPartyPaymentSheet? = null

    /**
     * Only a true value hides the loading popup; false or null leave it as it is.
     */
    private val readyObserver = Observer<Boolean> { ready ->
        if (ready == true) {
            hideLoadingIfNeeded()
        }
    }

    /**
     * Builds a new-card form from the Adyen method. The brand names become CardType values (null
     * brands give an empty list), and ApiClient.server, which must be non-null, picks the live
     * Europe or test environment and the key that goes with it.
     */
    private val cardObserver = Observer<PaymentMethod> { paymentMethod ->

        val cardConfigurationBuilder = CardConfiguration.Builder(
            fragmentHost.fragmentActivity
        )
            .setSupportedCardTypes(
                *(paymentMethod.brands
                    ?.map { CardType.getByBrandName(it) }
                    ?.toTypedArray()
                    ?: arrayOf())
            )
            .setEnvironment(
                if (ApiClient.server!!.production) Environment.EUROPE else Environment.TEST
            )
            .setPublicKey(
                if (ApiClient.server!!.production)
                    "ADYEN_LIVE_PUBLIC_KEY_PLACEHOLDER" else "ADYEN_TEST_PUBLIC_KEY_PLACEHOLDER"
            ).build()

        // The component is bound to fragmentHost.fragment, so its state follows this sheet.
        val cardComponent = CardComponent.PROVIDER.get(
            fragmentHost.fragment, paymentMethod, cardConfigurationBuilder
        )

        // The form view is built in code, unlike the iDEAL and BCMC views, which live in the
        // layout.
        val cardView = CardView(fragmentHost.fragmentActivity)
        cardView.setLayoutParams(
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        val container = requireView().findViewById<LinearLayout>(R.id.paymentUis)
        // Clears the container first, so that a second emission replaces the form instead of
        // stacking a new one under it.
        container.removeAllViews()
        container.addView(cardView)
        container.requestLayout()
        hideLoadingIfNeeded()
        // The shown price is the calculation for the current quantity. The same lookup feeds
        // Google Pay and trackPurchase.
        val price = embeddedViewModel.findPriceCalculation(embeddedViewModel.quantity)
        setPaymentTitleAndPrice(
            PaymentType.CREDITCARD.titleResId, DisplayFormatter.formatPrice(price?.priceIncludingTaxes)
        )
        // The view is attached before observing, and the form's state changes then go to
        // CardFormObserver together with this sheet and the component.
        cardView.attach(cardComponent, viewLifecycleOwner)
        cardComponent.observe(viewLifecycleOwner, CardFormObserver<CardComponentState>(this, cardComponent))
    }

    /**
     * A saved card without biometrics shows a card form for that stored method through
     * showStoredCard.
     */
    private val storedCardObserver = Observer<StoredPaymentMethod> { paymentMethod: StoredPaymentMethod ->
        showStoredCard(paymentMethod)
    }

    /**
     * A voucher has no form, so it is authorized straight away with only its payment type, which
     * must be non-null.
     */
    private val voucherObserver = Observer<PaymentMethods> { paymentMethod ->
        showLoadingIfNeeded()
        val payload = AuthorizationPayload(paymentType = paymentMethod.paymentType!!.name)
        paymentViewModel.authorizePayment(
            payload,
            paymentMethod,
            embeddedViewModel.getOrderIdOrEmpty()
        )
    }

    /**
     * iDEAL uses the bank spinner from the layout. If the activity is already finishing, only a
     * generic error toast is shown.
     */
    private val idealObserver = Observer<PaymentMethod> { paymentMethod: PaymentMethod ->
        if (!requireActivity().isFinishing()) {
            val configuration = IdealConfiguration.Builder(fragmentHost.fragmentActivity)
                .setEnvironment(
                    if (ApiClient.server!!.production) Environment.EUROPE else Environment.TEST
                )
                .build()
            val idealComponent = IdealComponent.PROVIDER.get(
                fragmentHost.fragment, paymentMethod, configuration
            )
            val idealView = requireView().findViewById<IdealSpinnerView>(R.id.idealUi)
            idealView.attach(idealComponent, requireActivity())
            setPaymentTitleAndPrice(
                PaymentType.IDEAL.titleResId, DisplayFormatter.formatPrice(embeddedViewModel.findPriceCalculation(embeddedViewModel.quantity)?.priceIncludingTaxes)
            )
            hideLoadingIfNeeded()
            // This observer is tied to the activity's lifecycle rather than the view's. Each valid
            // state is serialized and authorized, while invalid or null states are ignored.
            idealComponent.observe(requireActivity(), Observer { state ->
                if (state != null && state.isValid) {
                    showLoadingIfNeeded()
                    // The chosen details are serialized to a JSON string and sent as an
                    // "adyenAuthorizationPayload" without storing the card. The card, Google Pay
                    // and BCMC paths build their payloads the same way.
                    val adyenPayload = PaymentMethodDetails.SERIALIZER.serialize(
                        state.data.paymentMethod!!
                    ).toString()
                    // The selected method comes from the shared checkout, not from the Adyen
                    // state, and must be set, or the !! throws.
                    val selectedPaymentMethod = embeddedViewModel.selectedPaymentMethod!!
                    val payload = AuthorizationPayload(
                        storePaymentCard = false,
                        paymentType = selectedPaymentMethod.paymentType!!.name,
                        payloadType = "adyenAuthorizationPayload",
                        payload = adyenPayload
                    )
                    paymentViewModel.authorizePayment(
                        payload,
                        selectedPaymentMethod,
                        embeddedViewModel.getOrderIdOrEmpty()
                    )
                }
            })
        } else {
            Toast.makeText(
                requireContext(),
                R.string.generic_err_undefined_error,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The BCMC card form lives in the layout's bcmcUi view. It uses the same live or test key and
     * environment choice as the card form and makes the store-payment switch visible.
     */
    private val bcmcObserver = Observer<PaymentMethod> { paymentMethod: PaymentMethod ->

        val bcmcConfig = BcmcConfiguration.Builder(
            fragmentHost.fragmentActivity
        )
            .setPublicKey(
                if (ApiClient.server!!.production)
                    "ADYEN_LIVE_PUBLIC_KEY_PLACEHOLDER" else "ADYEN_TEST_PUBLIC_KEY_PLACEHOLDER"
            )
            .setEnvironment(
                if (ApiClient.server!!.production) Environment.EUROPE else Environment.TEST
            )
            .build()

        val bcmcComponent = BcmcComponent.PROVIDER.get(
            fragmentHost.fragment, paymentMethod, bcmcConfig
        )

        val storePaymentSwitch: SwitchCompat =
            requireView().findViewById(R.id.storePaymentMethodSwitch)
        storePaymentSwitch.visibility = View.VISIBLE

        val price = embeddedViewModel.findPriceCalculation(
            embeddedViewModel.quantity
        )
        setPaymentTitleAndPrice(
            PaymentType.BCMCCARD.titleResId, DisplayFormatter.formatPrice(price?.priceIncludingTaxes)
        )

        val ui = requireView().findViewById<BcmcView>(R.id.bcmcUi)
        ui.attach(bcmcComponent, viewLifecycleOwner)

        hideLoadingIfNeeded()

        // Observed on the view's lifecycle. Each valid state authorizes with the selected method;
        // the payload sets storePaymentCard to false.
        bcmcComponent.observe(
            viewLifecycleOwner,
            Observer { state ->
                if (state != null && state.isValid) {
                    showLoadingIfNeeded()
                    val adyenPayload = PaymentMethodDetails.SERIALIZER.serialize(
                        state.data.paymentMethod!!
                    ).toString()
                    val selectedPaymentMethod = embeddedViewModel.selectedPaymentMethod!!
                    val payload = AuthorizationPayload(
                        storePaymentCard = false,
                        paymentType = selectedPaymentMethod.paymentType!!.name,
                        payloadType = "adyenAuthorizationPayload",
                        payload = adyenPayload
                    )
                    paymentViewModel.authorizePayment(
                        payload,
                        selectedPaymentMethod,
                        embeddedViewModel.getOrderIdOrEmpty()
                    )
                }
            })
    }

    /**
     * Authorizes a saved BCMC card right away, passing its stored adyenPayload as the payload.
     */
    private val storedBcmcObserver = Observer<PaymentMethods> { paymentMethod ->
        showLoadingIfNeeded()
        val payload = AuthorizationPayload(
            paymentType = paymentMethod.paymentType!!.name,
            payload = paymentMethod.adyenPayload
        )
        paymentViewModel.authorizePayment(
            payload,
            paymentMethod,
            embeddedViewModel.getOrderIdOrEmpty()
        )
    }

    /**
     * Google Pay needs the amount up front. The price for the current quantity gives the currency
     * and minor units, so for example 450 in EUR becomes an Amount of 450 EUR.
     */
    private val googlePayObserver = Observer<PaymentMethod> { paymentMethod: PaymentMethod ->
        loadingPopup?.hide()

        val amount = Amount()
        amount.setCurrency(
            embeddedViewModel.findPriceCalculation(
                embeddedViewModel.quantity
            )?.priceIncludingTaxes?.currency ?: ""
        )
        amount.setValue(
            (embeddedViewModel.findPriceCalculation(
                embeddedViewModel.quantity
            )?.priceIncludingTaxes?.minorUnits ?: 0)
        )
        // A missing price gives an empty currency or a value of 0, and then an error toast is
        // shown instead of opening Google Pay.
        if ((amount.getCurrency().isNotEmpty() && amount.getValue() != 0)) {
            val googlePayConfig = GooglePayConfiguration.Builder(
                fragmentHost.fragmentActivity, "EXAMPLE_MERCHANT_ACCOUNT"
            )
                .setEnvironment(
                    if (ApiClient.server!!.production) Environment.EUROPE else Environment.TEST
                )
                .setGooglePayEnvironment(
                    if (ApiClient.server!!.production) WalletConstants.ENVIRONMENT_PRODUCTION else WalletConstants.ENVIRONMENT_TEST
                )
                .setAmount(amount)
                .build()

            // The availability check answers asynchronously. Only a positive answer creates the
            // component and opens the payment sheet.
            GooglePayComponent.PROVIDER.isAvailable(
                requireActivity().application,
                paymentMethod, googlePayConfig,
                ComponentAvailableCallback<GooglePayConfiguration> { isAvailable, _, _ ->
                    if (isAvailable) {
                        googlePayComponent = GooglePayComponent.PROVIDER.get(
                            fragmentHost.fragment, paymentMethod, googlePayConfig
                        )
                        // The result of this screen comes back with request code 1245 and is then
                        // passed to onGooglePayResult.
                        googlePayComponent!!.startGooglePayScreen(requireActivity(), 1245)
                    } else {
                        Toast.makeText(
                            requireContext(),
                            R.string.generic_err_undefined_error,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
        } else {
            Toast.makeText(
                requireContext(),
                R.string.generic_err_undefined_error,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * A third-party action such as an app switch is handed to the redirect component, and the
     * waiting sheet is shown. If a payment id is already known, polling starts with resumePolling
     * set, so a saved state resumes it.
     */
    private val actionObserver = Observer<Action> { action ->
        redirectComponent!!.handleAction(requireActivity(), action)
        paymentStarted = true

        val selectedPaymentMethod = embeddedViewModel.selectedPaymentMethod!!
        dismissSheetAndShowLoading(requireActivity(), selectedPaymentMethod)

        if (paymentViewModel.paymentId != null) {
            paymentViewModel.resumePolling = true
            paymentViewModel.pollPaymentStatus(paymentViewModel.paymentId!!, embeddedViewModel.getOrderIdOrEmpty())
        }
    }

    /**
     * Carries ready-made payload strings: the stored adyenPayload for PayPal, Sofort, Vipps and
     * Twint, and the JSON of a default CustomBcmAdyenPayload for BCMC mobile. Each is authorized
     * as an "adyenAuthorizationPayload".
     */
    private val paymentDataObserver = Observer<String> { adyenPayload ->
        showLoadingIfNeeded()
        val selectedPaymentMethod = embeddedViewModel.selectedPaymentMethod!!
        val payload = AuthorizationPayload(
            storePaymentCard = false,
            paymentType = selectedPaymentMethod.paymentType!!.name,
            payloadType = "adyenAuthorizationPayload",
            payload = adyenPayload
        )
        paymentViewModel.authorizePayment(
            payload,
            selectedPaymentMethod,
            embeddedViewModel.getOrderIdOrEmpty()
        )
    }

    /**
     * A payment id coming from the view model starts polling its status for the current order.
     */
    private val paymentStringObserver = Observer<String> { paymentId ->
        paymentViewModel.pollPaymentStatus(paymentId, embeddedViewModel.getOrderIdOrEmpty())
    }

    /**
     * Redirects need redirectComponent, which the show listener creates.
     */
    private val redirectObserver = Observer<RedirectAction> { action: RedirectAction ->
        redirectComponent!!.handleAction(requireActivity(), action)
    }


    private val loadingObserver = Observer<Boolean> { show ->
        if (show) {
            showLoadingIfNeeded()
        } else {
            hideLoadingIfNeeded()
        }
    }

    /**
     * Only a true value acts. It closes the waiting sheet and shows a generic error popup anchored
     * to this sheet, and closing that popup goes back through dismissSheetIfNeeded without the
     * dialog flag.
     */
    private val dismissObserver = Observer<Boolean> { dismiss: Boolean ->
        if (dismiss) {
            thirdPartyPaymentSheet?.dismissAllowingStateLoss()
            val builder: ConfirmPopupBuilder = ConfirmPopupBuilder(requireActivity())
            builder.setTitle(R.string.generic_err_undefined_error)
            builder.setPositiveText(android.R.string.ok)
            builder.animated = false
            builder.focusable = true
            builder.setAnchorView(requireView())
            builder.setDismissAction {
                dismissSheetIfNeeded(false)
            }
            builder.show()
        }
    }

    /**
     * CancellationException, for example from cancelling pollingJob, is ignored. So is any error
     * while a payment is still in progress; otherwise the user sees a toast and the sheet closes.
     */
    private val errorObserver = Observer<Throwable> { error ->
        if (error !is CancellationException) {
            if (!paymentViewModel.isPaymentInProgress()) {
                loadingPopup?.hide()
                ItemViewUtils.showErrorToast(requireContext(), error)
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * A finished payment yields its order id, which trackPurchase logs before navigating on.
     */
    private val resultObserver = Observer<String> { orderId ->
        trackPurchase(orderId)
    }

    /**
     * A failed payment goes back to the checkout without the dialog flag.
     */
    private val paymentFailedObserver = Observer<String> {
        dismissSheetIfNeeded(false)
    }

    /**
     * Authorizes a stored card at once, passing its stored adyenPayload.
     */
    private val storedCardEventObserver = Observer<PaymentMethods> { paymentMethod ->
        showLoadingIfNeeded()
        val payload = AuthorizationPayload(
            paymentType = paymentMethod.paymentType!!.name,
            payload = paymentMethod.adyenPayload
        )
        paymentViewModel.authorizePayment(
            payload,
            paymentMethod,
            embeddedViewModel.getOrderIdOrEmpty()
        )
    }

    /**
     * Builds a card form for a stored method, with the same brand, environment and key choice as
     * cardObserver. Its state goes to CardStateObserver.
     */
    fun showStoredCard(paymentMethod: StoredPaymentMethod) {

        val cardConfigurationBuilder: CardConfiguration = CardConfiguration.Builder(
            fragmentHost.fragmentActivity
        )
            .setSupportedCardTypes(
                *(paymentMethod.brands
                    ?.map { CardType.getByBrandName(it) }
                    ?.toTypedArray()
                    ?: arrayOf())
            )
            .setEnvironment(
                if (ApiClient.server!!.production) Environment.EUROPE else Environment.TEST
            )
            .setPublicKey(
                if (ApiClient.server!!.production)
                    "ADYEN_LIVE_PUBLIC_KEY_PLACEHOLDER" else "ADYEN_TEST_PUBLIC_KEY_PLACEHOLDER"
            )
            .build()

        val cardComponent = CardComponent.PROVIDER.get(
            fragmentHost.fragment, paymentMethod, cardConfigurationBuilder
        )

        val cardView: CardView = CardView(fragmentHost.fragmentActivity)
        // Full width and wrapped height, so the form fills the paymentUis container only as tall
        // as it needs.
        cardView.layoutParams = (
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                )

        val container: LinearLayout = requireView().findViewById(R.id.paymentUis)
        container.removeAllViews()
        container.addView(cardView)
        // A biometric card's sheet starts hidden (onStart); when it falls back to its card form, the form is shown.
        requireView().visibility = View.VISIBLE

        // The form is ready, so the loading popup that the show listener opened is hidden.
        hideLoadingIfNeeded()
        val price1 = embeddedViewModel.findPriceCalculation(
            embeddedViewModel.quantity
        )
        setPaymentTitleAndPrice(
            PaymentType.CREDITCARD.titleResId, DisplayFormatter.formatPrice(price1?.priceIncludingTaxes)
        )
        cardView.attach(cardComponent, viewLifecycleOwner)
        cardComponent.observe(viewLifecycleOwner, CardStateObserver<CardComponentState>(this, cardComponent))
    }

    /**
     * Shows the waiting sheet as a child fragment, passing the method's large icon and title
     * resource ids as "logo" and "name". It does nothing once the activity is finishing.
     */
    private fun dismissSheetAndShowLoading(activity: Activity, selectedPaymentMethod: PaymentMethods) {
        if (!activity.isFinishing()) {
            val bundle: Bundle = Bundle()
            val paymentType = selectedPaymentMethod.paymentType!!
            bundle.putInt("logo", paymentType.largeIconRes)
            bundle.putInt("name", paymentType.titleResId)

            thirdPartyPaymentSheet = ThirdPartyPaymentSheet()
            thirdPartyPaymentSheet!!.setArguments(bundle)
            thirdPartyPaymentSheet!!.show(getChildFragmentManager(), "waitingThirdParty")
            EventTrackingManager.track(AnalyticsEvent.SCREEN_AWATING_THIRDPARTY_PAYMENT)
        }
    }


    /**
     * Reuses one popup anchored to this sheet's view. The context is cast to AppCompatActivity, so
     * the host must be one.
     */
    fun showLoadingIfNeeded() {
        if (context != null && !(context as AppCompatActivity).isFinishing()) {
            if (loadingPopup == null) {
                loadingPopup = LoadingPopup(requireContext())
            }
            loadingPopup!!.show(requireView())
        }
    }

    /**
     * Results of the 3DS2 component go to ActionDataObserver. Any 3DS action the view model emits
     * is handed to the component, which is observed on the fragment's lifecycle and not the
     * view's.
     */
    private fun observeAdditionalAuth() {
        adyen3DS2Component.observe(this, ActionDataObserver<ActionComponentData>(this))
        paymentViewModel.threeDSAction.observe(viewLifecycleOwner, Observer<Action> { action ->
            adyen3DS2Component.handleAction(requireActivity(), action)
        })
    }


    /**
     * Closes and forgets the waiting sheet and clears paymentStarted. Only with withCancel does it
     * also leave the sheet with the dialog flag set.
     */
    fun cancelOrderAndDismiss(withCancel: Boolean) {
        thirdPartyPaymentSheet?.dismiss()
        thirdPartyPaymentSheet = null

        paymentStarted = false
        if (withCancel)
            dismissSheetIfNeeded(true)
    }

    /**
     * Logs the sale to Leanplum, AppsFlyer, Amplitude and Firebase, then lets the activity open
     * the success flow and finishes it. EventTrackingManager.context must be set, since Firebase
     * dereferences it with !!.
     */
    fun trackPurchase(orderId: String) {
        // Calculate price and currency for the purchase
        val price = embeddedViewModel.findPriceCalculation(embeddedViewModel.quantity)
        // The currency may be null, and the value falls back to 0.0 when no price calculation
        // matches the quantity.
        val priceIncludingTaxes =
            price?.priceIncludingTaxes?.currency
        val priceValue =
            price?.priceIncludingTaxes?.value ?: 0.0
        val quantity = embeddedViewModel.quantity

        val params = HashMap<String, Any>()
        params["quantity"] = quantity
        Leanplum.trackPurchase(
            "Core_Purchase_Completed",
            priceValue,
            priceIncludingTaxes,
            params
        )

        // Track purchase event in AppsFlyer with parameters: revenue, currency, quantity
        val paramsAf =
            HashMap<String, Any?>()
        paramsAf["af_revenue"] = priceValue
        paramsAf["af_currency"] = priceIncludingTaxes
        paramsAf["af_quantity"] = quantity
        AppsFlyerLib.getInstance()
            .logEvent(
                EventTrackingManager.context,
                "af_purchase",
                paramsAf
            )

        // Track purchase event with quantity
        Amplitude.getInstance().logEvent("Core_Purchase_Completed", JSONObject().put("Quantity", quantity))

        // Track purchase event in Firebase with no parameters
        FirebaseAnalytics.getInstance(EventTrackingManager.context!!)
            .logEvent(
                "Core_Purchase_Completed",
                null
            )

        // Get activity and bundle of parameters
        val activity = requireActivity()
        val sharingUrl =
            embeddedViewModel.item.sharingUrl ?: ""
        // A donation takes precedence over WeCare when choosing the destinations.
        val isDonation = requireArguments().getBoolean("isDonation", false)
        val storeName =
            embeddedViewModel.item.store.storeName
                ?: ""
        val isWeCare = embeddedViewModel.isWeCare()

        // Set destinations based on the purchase type
        val destinations =
            if (isDonation) {
                // Donations get four destinations. The other two branches each get the same six,
                // which add the phone steps and use "SUCCESS_SCREEN".
                arrayListOf(
                    "DONATION_SUCCESS_SCREEN",
                    "EMAIL_EXPLANATION",
                    "EMAIL_PROMPT",
                    "DISCOVER"
                )
            } else if (isWeCare) {
                arrayListOf(
                    "SUCCESS_SCREEN",
                    "EMAIL_EXPLANATION",
                    "EMAIL_PROMPT",
                    "PHONE_EXPLANATION",
                    "PHONE_PROMPT",
                    "DISCOVER"
                )
            } else {
                arrayListOf(
                    "SUCCESS_SCREEN",
                    "EMAIL_EXPLANATION",
                    "EMAIL_PROMPT",
                    "PHONE_EXPLANATION",
                    "PHONE_PROMPT",
                    "DISCOVER"
                )
            }
        val isOrderWeCare = isWeCare
        // Add order ID and other parameters to a bundle
        val mbundle = Bundle()
        // These keys are what handleDestinations receives; receiptId is the order id passed in.
        mbundle.putString("receiptId", orderId)
        mbundle.putStringArrayList("destinations", destinations)
        mbundle.putString("sharingUrl", sharingUrl)
        mbundle.putString("storeName", storeName)
        mbundle.putBoolean("isWeCare", isOrderWeCare)

        // Handle navigation based on the purchase type and finish the activity
        activity.handleDestinations(mbundle)
        // The activity finishes right after handing off the destinations, so this sheet ends with
        // it.
        activity.finish()
    }

    /**
     * The activity forwards the Google Pay screen's result here. A cancel goes back to the
     * checkout; any other code registers the state observer first and then gives the result to the
     * component, which reports it to that observer.
     */
    fun onGooglePayResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_CANCELED) {
            dismissSheetIfNeeded(false)
        } else {
            // Observed on the activity's lifecycle. A valid state is serialized and authorized
            // with the selected method; this path also sets storePaymentCard to false.
            googlePayComponent?.observe(requireActivity()) { state ->
                state?.let {
                    if (it.isValid()) {
                        showLoadingIfNeeded()
                        val adyenPayload = PaymentMethodDetails.SERIALIZER.serialize(
                            it.getData().paymentMethod!!
                        ).toString()
                        val payload: AuthorizationPayload = AuthorizationPayload(
                            storePaymentCard = false,
                            paymentType = embeddedViewModel.selectedPaymentMethod!!.paymentType!!.name,
                            payloadType = "adyenAuthorizationPayload",
                            payload = adyenPayload
                        )
                        paymentViewModel.authorizePayment(
                            payload,
                            embeddedViewModel.selectedPaymentMethod!!,
                            embeddedViewModel.getOrderIdOrEmpty()
                        )
                    }
                }
            }

            googlePayComponent?.handleActivityResult(resultCode, data)
        }
    }

    /**
     * Sets the title from a string resource id and puts the formatted price on the pay button.
     */
    fun setPaymentTitleAndPrice(title: Int, priceTxt: String) {
        val payTitleTv: TextView = requireView().findViewById(R.id.paymentTitle)
        payTitleTv.setText(title)
        val btnBuy: Button = requireView().findViewById(R.id.btnPay)
        btnBuy.text = priceTxt
    }


    fun hideLoadingIfNeeded() {
        if (loadingPopup != null) {
            loadingPopup!!.hide()
        }
    }

    /**
     * Leaves the sheet, and does nothing while returnUrl is null or empty. If a payment is in
     * progress, it is handled as a purchase and trackPurchase finishes the activity; otherwise the
     * item goes back to the host with showDialog and the sheet is dismissed.
     */
    fun dismissSheetIfNeeded(showDialog: Boolean = false) {

        if (returnUrl.isNullOrEmpty()) return

        if (paymentViewModel.isPaymentInProgress()) {
            trackPurchase(embeddedViewModel.getOrderIdOrEmpty())
        } else {
            callback.onItemPrimaryAction(
                embeddedViewModel.item,
                embeddedViewModel.getItemTypeLabel(),
                showDialog
            )
            dismiss()
        }
    }

    /**
     * Logs a debug event with the order id and installs the back-key handling.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        EventTrackingManager.trackEvent(
            AnalyticsEvent.DEBUG_PAYMENT_FRAG_CRASH,
            mapOf(
                Pair("Function", "onCreateDialog"),
                Pair("OrderId", embeddedViewModel.getOrderIdOrEmpty()),
            )
        )
        // Key down is ignored, so each press is handled once, on key up. Back goes through
        // dismissSheetIfNeeded and returns true, so the dialog's own cancel does not run.
        dialog.setOnKeyListener(DialogInterface.OnKeyListener setOnKeyListener@{ dialog: DialogInterface?, keyCode: Int, event: KeyEvent ->
            val action: Int = event.getAction()
            if (action == KeyEvent.ACTION_DOWN) {
                return@setOnKeyListener false
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismissSheetIfNeeded(false)
                return@setOnKeyListener true
            }
            false
        })
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching; the bottom sheet dialog adds the view itself.
        return inflater.inflate(
            R.layout.embedded_payment,
            container, false
        )
    }

    /**
     * Saves what a restore needs: the polling flag, the guard against paying twice, the order and
     * payment ids, the chosen method, the item, and the price calculations when there are any.
     * They are copied into an ArrayList because putParcelableArrayList takes one.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("resumePolling", paymentViewModel.resumePolling)
        outState.putBoolean("paidHasBeenCalled", paidHasBeenCalled)
        outState.putString("orderId", embeddedViewModel.getOrderIdOrEmpty())
        outState.putString("paymentId", paymentViewModel.paymentId)
        outState.putParcelable(
            "selectedPaymentOption",
            embeddedViewModel.selectedPaymentMethod
        )
        outState.putParcelable("item", embeddedViewModel.item)
        if (embeddedViewModel.priceCalculations != null) {
            outState.putParcelableArrayList(
                "priceCalculations",
                ArrayList(embeddedViewModel.priceCalculations!!)
            )
        }
    }

    /**
     * Hides the sheet's view for methods that show no form of their own. A saved Adyen card whose
     * identifier is in BiometricCardStore goes to the biometric prompt and gets GONE, while the
     * same card not enrolled stays VISIBLE. Other methods are hidden only for the listed payment
     * types.
     */
    override fun onStart() {
        super.onStart()

        val view = view
        val methods = paymentMethods
        if (view != null && methods != null) {
            // Payment methods without an embedded form keep the sheet's view hidden
            val hideSheetView =
                if (methods.providerType == "adyenSavedPaymentMethod" && methods.cardIdentifier != null) {
                    BiometricCardStore.getBiometricCardIds().contains(methods.cardIdentifier)
                } else {
                    methods.paymentType == PaymentType.VOUCHER
                            || methods.paymentType == PaymentType.VIPPS
                            || methods.paymentType == PaymentType.SOFORT
                            || methods.paymentType == PaymentType.BCMCMOBILE
                            || methods.paymentType == PaymentType.PAYPAL
                            || methods.paymentType == PaymentType.TWINT
                            || methods.paymentType == PaymentType.GOOGLEPAY
                }
            view.visibility =
                (if (hideSheetView) View.GONE else View.VISIBLE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getString with a default returns that default when no string is stored, so returnUrl is
        // non-null here.
        returnUrl = requireArguments().getString("returnUrl", "")
        callback = activity as PaymentCallbacks
        paymentMethods = requireArguments().getParcelable("selectedPaymentMethod")
        // With no chosen method nothing can be paid, so the sheet closes at once.
        if (paymentMethods == null) {
            dismissAllowingStateLoss()
            dismissSheetIfNeeded(false)
            return
        }
        val backArrow = requireView().findViewById<ImageView>(R.id.btnBackArrow)
        // Back arrow returns to the checkout; the cancel button does the same but asks for the
        // dialog.
        backArrow.setSafeOnClickListener { dismissSheetIfNeeded(false) }
        val cancelPaymentBtn = requireView().findViewById<Button>(R.id.btnCancel)
        cancelPaymentBtn.setSafeOnClickListener { dismissSheetIfNeeded(true) }
        EventTrackingManager.trackEvent(
            AnalyticsEvent.DEBUG_PAYMENT_FRAG_CRASH,
            mapOf(
                Pair("Function", "onViewCreated"),
                Pair("OrderId", embeddedViewModel.getOrderIdOrEmpty()),
            )
        )

        // Scoped to this fragment, so a new sheet gets a new PaymentViewModel built with this
        // return URL.
        paymentViewModel = ViewModelProvider(
            this, CheckoutViewModelFactory(
                requireActivity().application, returnUrl!!
            )
        ).get(
            PaymentViewModel::class.java
        )
        EventTrackingManager.trackEvent(
            AnalyticsEvent.DEBUG_PAYMENT_FRAG_CRASH,
            mapOf(
                Pair("Function", "Before observers"),
                Pair("OrderId", embeddedViewModel.getOrderIdOrEmpty()),
                Pair("PaymentType", paymentMethods?.paymentType?.name),
            )
        )
        // Every observer is bound to the view's lifecycle. Stored BCMC and biometric cards go to
        // BiometricAuthObserver, and failures and the biometrics offer go to PaymentStateObserver,
        // each given a different first argument and this sheet.
        paymentViewModel.cardPaymentMethod.observe(viewLifecycleOwner, cardObserver)
        paymentViewModel.storedCardPaymentMethod.observe(viewLifecycleOwner, storedCardObserver)
        paymentViewModel.readyEvent.observe(viewLifecycleOwner, readyObserver)
        paymentViewModel.voucherPaymentMethod.observe(viewLifecycleOwner, voucherObserver)
        paymentViewModel.idealPaymentMethod.observe(viewLifecycleOwner, idealObserver)
        paymentViewModel.bcmcPaymentMethod.observe(viewLifecycleOwner, bcmcObserver)
        paymentViewModel.storedBcmcPaymentMethod.observe(viewLifecycleOwner, BiometricAuthObserver<PaymentMethods>(1, this))
        paymentViewModel.googlePayPaymentMethod.observe(viewLifecycleOwner, googlePayObserver)
        paymentViewModel.paymentPayload.observe(viewLifecycleOwner, paymentDataObserver)
        paymentViewModel.redirectAction.observe(viewLifecycleOwner, redirectObserver)
        paymentViewModel.thirdPartyAction.observe(viewLifecycleOwner, actionObserver)
        paymentViewModel.paymentString.observe(viewLifecycleOwner, paymentStringObserver)
        paymentViewModel.paymentFailed.observe(viewLifecycleOwner, PaymentStateObserver<String>(3, this))
        paymentViewModel.paymentResult.observe(viewLifecycleOwner, resultObserver)
        paymentViewModel.biometricPaymentMethod.observe(viewLifecycleOwner, BiometricAuthObserver<PaymentMethods>(0, this))
        paymentViewModel.biometricsOffer.observe(viewLifecycleOwner, PaymentStateObserver<String>(0, this))
        paymentViewModel.errorEvent.observe(viewLifecycleOwner, errorObserver)
        paymentViewModel.loadingEvent.observe(viewLifecycleOwner, loadingObserver)
        paymentViewModel.dismissEvent.observe(viewLifecycleOwner, dismissObserver)
        // Must follow the creation of paymentViewModel, whose threeDSAction it observes.
        observeAdditionalAuth()
        EventTrackingManager.trackEvent(
            AnalyticsEvent.DEBUG_PAYMENT_FRAG_CRASH,
            mapOf(
                Pair("Function", "After observers"),
                Pair("OrderId", embeddedViewModel.getOrderIdOrEmpty()),
                Pair("PaymentType", paymentMethods?.paymentType?.name),
            )
        )

        // The payment starts only when the dialog is shown, so every form has a view to attach to.
        val dialog = dialog
        if (dialog != null) {
            dialog.setOnShowListener(DialogInterface.OnShowListener { dialog: DialogInterface? ->
                if (!paidHasBeenCalled) {
                    EventTrackingManager.trackEvent(
                        AnalyticsEvent.DEBUG_PAYMENT_FRAG_CRASH,
                        mapOf(
                            Pair("Function", "onShow - part 1"),
                            Pair("OrderId", embeddedViewModel.getOrderIdOrEmpty()),
                            Pair("PaymentType", paymentMethods?.paymentType?.name),
                        )
                    )
                    showLoadingIfNeeded()
                    val selectedPaymentMethod = paymentMethods!!
                    // Only "ADYEN" and "VOUCHER" providers are routed; any other provider just
                    // sets up the redirect component.
                    if (selectedPaymentMethod.paymentProvider == "ADYEN") {
                        if (selectedPaymentMethod.providerType == "adyenSavedPaymentMethod") {
                            if (selectedPaymentMethod.paymentType == PaymentType.CREDITCARD) {
                                // A saved credit card in BiometricCardStore goes to the biometric
                                // flow; otherwise its stored adyenPayload, which must be non-null,
                                // is parsed into a StoredPaymentMethod for the form.
                                if (selectedPaymentMethod.cardIdentifier != null
                                    && BiometricCardStore.getBiometricCardIds()
                                        .contains(selectedPaymentMethod.cardIdentifier)
                                ) {
                                    paymentViewModel.biometricPaymentMethod.value = selectedPaymentMethod
                                } else {
                                    paymentViewModel.storedCardPaymentMethod.value =
                                        StoredPaymentMethod.SERIALIZER.deserialize(
                                            JSONObject(
                                                (selectedPaymentMethod.adyenPayload)!!
                                            )
                                        )
                                }
                            } else if (selectedPaymentMethod.paymentType == PaymentType.BCMCCARD) {
                                paymentViewModel.storedBcmcPaymentMethod.value = selectedPaymentMethod
                            }
                        } else if (selectedPaymentMethod.providerType == "adyenPaymentMethod") {
                            EventTrackingManager.trackEvent(
                                AnalyticsEvent.DEBUG_PAYMENT_FRAG_CRASH,
                                mapOf(
                                    Pair("Function", "Starting payment"),
                                    Pair("PaymentType", selectedPaymentMethod.paymentType?.name),
                                )
                            )
                            when (selectedPaymentMethod.paymentType) {
                                // Methods without a form send their stored adyenPayload to be
                                // authorized as it is.
                                PaymentType.PAYPAL, PaymentType.SOFORT, PaymentType.VIPPS, PaymentType.TWINT ->
                                    paymentViewModel.paymentPayload.value =
                                        selectedPaymentMethod.adyenPayload

                                PaymentType.IDEAL -> paymentViewModel.idealPaymentMethod.value =
                                    PaymentMethod.SERIALIZER.deserialize(
                                        JSONObject(
                                            (selectedPaymentMethod.adyenPayload)!!
                                        )
                                    )

                                PaymentType.CREDITCARD -> paymentViewModel.cardPaymentMethod.value =
                                    PaymentMethod.SERIALIZER.deserialize(
                                        JSONObject(
                                            (selectedPaymentMethod.adyenPayload)!!
                                        )
                                    )

                                PaymentType.GOOGLEPAY -> paymentViewModel.googlePayPaymentMethod.value =
                                    PaymentMethod.SERIALIZER.deserialize(
                                        JSONObject(
                                            (selectedPaymentMethod.adyenPayload)!!
                                        )
                                    )

                                // BCMC mobile sends the JSON of a default CustomBcmAdyenPayload
                                // instead of a stored one.
                                PaymentType.BCMCMOBILE -> paymentViewModel.paymentPayload.value =
                                    Json.encodeToString(
                                        CustomBcmAdyenPayload.serializer(),
                                        CustomBcmAdyenPayload()
                                    )

                                // The BCMC card and the other form-based types parse adyenPayload
                                // as a JSON Adyen PaymentMethod, so it must be non-null and valid
                                // JSON.
                                PaymentType.BCMCCARD -> paymentViewModel.bcmcPaymentMethod.value =
                                    PaymentMethod.SERIALIZER.deserialize(
                                        JSONObject(
                                            (selectedPaymentMethod.adyenPayload)!!
                                        )
                                    )

                                else -> {
                                }
                            }
                        }
                    } else if (selectedPaymentMethod.paymentProvider == "VOUCHER") {
                        paymentViewModel.voucherPaymentMethod.value = selectedPaymentMethod
                    }

                    // Set even when no branch matched, so a method that was not routed is not
                    // tried again on the next show.
                    paidHasBeenCalled = true

                    // Bound to fragmentHost.fragment. Its errors go back to the checkout, and its
                    // results are submitted to the view model as action details behind the loading
                    // popup.
                    redirectComponent = RedirectComponent.PROVIDER.get(
                        fragmentHost.fragment
                    ) as RedirectComponent
                    redirectComponent!!.observeErrors(this, Observer {
                        dismissSheetIfNeeded(false)
                    })
                    redirectComponent!!.observe(this, Observer { actionComponentData ->
                        showLoadingIfNeeded()
                        paymentViewModel.submitActionDetails(actionComponentData)
                    })

                    EventTrackingManager.trackEvent(
                        AnalyticsEvent.DEBUG_PAYMENT_FRAG_CRASH,
                        mapOf(
                            Pair("Function", "onShow - part 2"),
                            Pair("OrderId", embeddedViewModel.getOrderIdOrEmpty()),
                            Pair("PaymentType", paymentMethods?.paymentType?.name),
                        )
                    )
                }
            })
        }
    }

    /**
     * Puts the saved checkout back into the shared view model. If polling was running, any old
     * polling job is cancelled and polling restarts for the saved ids.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            val orderId = savedInstanceState.getString("orderId", "")
            // A payment id saved as null comes back as the empty string, and the order id
            // likewise.
            val paymentId = savedInstanceState.getString("paymentId", "")
            val resumePolling = savedInstanceState.getBoolean("resumePolling", false)
            val item = savedInstanceState.getParcelable<Item>("item")
            if (item != null) {
                embeddedViewModel.item = item
            }
            val selectedPaymentOption =
                savedInstanceState.getParcelable<PaymentMethods>("selectedPaymentOption")
            if (selectedPaymentOption != null) {
                embeddedViewModel.selectPaymentMethod(selectedPaymentOption)
            }
            paidHasBeenCalled = savedInstanceState.getBoolean("paidHasBeenCalled", false)
            // The order id is written even when it was empty, overwriting what the shared view
            // model held.
            embeddedViewModel.orderId = orderId
            val priceCalculations =
                savedInstanceState.getParcelableArrayList<PriceCalculation>("priceCalculations")
            if (priceCalculations != null) {
                embeddedViewModel.priceCalculations = priceCalculations
            }
            if (resumePolling) {
                paymentViewModel.resumePolling = resumePolling
                paymentViewModel.pollingJob?.cancel()
                paymentViewModel.pollPaymentStatus(paymentId, orderId)
            }
        }
    }

    /** The checkout step the sheet pays for, as the checkout last reported it. */
    val currentStep: Int get() = embeddedViewModel.currentStep

    /** The checkout this sheet pays for, under the name the observers use. */
    val checkoutViewModel: EmbeddedCheckoutViewModel get() = embeddedViewModel

    /** The order's own price: the amount (minor units) and currency of the chosen quantity. */
    val orderArgs: Price get() = embeddedViewModel.findPriceCalculation(embeddedViewModel.quantity)!!.priceIncludingTaxes!!

    /**
     * Turns the pay button on or off, for example while a form is invalid.
     */
    fun setPaymentEnabled(enabled: Boolean) {
        requireView().findViewById<Button>(R.id.btnPay).isEnabled = enabled
    }

    /** Forgets the current payment, so that the next pay starts a new one. */
    fun resetPayment() {
        paymentViewModel.pollingJob?.cancel()
        paymentViewModel.paymentId = null
        paymentStarted = false
    }

    /** Leaves the sheet for the checkout of the item again, with the given quantity, as the host opens it. */
    fun openResult(itemId: String?, quantity: Int) {
        // The quantity changes only when the given id matches the item on sale; the item then goes
        // back to the host without the dialog.
        if (embeddedViewModel.item.information.itemId == itemId) embeddedViewModel.quantity = quantity
        callback.onItemPrimaryAction(embeddedViewModel.item, embeddedViewModel.getItemTypeLabel(), false)
    }

    /**
     * Dismisses the sheet even after its state has been saved.
     */
    fun finishCheckout() {
        dismissAllowingStateLoss()
    }

    /**
     * The answer to the biometrics offer for the card this payment saved: yes keeps the card for biometric payment
     * (SavePaymentMethodAction kind 1), no forgets the backend's answer first (kind 0); both then end the payment.
     */
    fun onBiometricsChoice(useBiometrics: Boolean, secret: String?) {
        SavePaymentMethodAction(if (useBiometrics) 1 else 0, this, secret).invoke()
    }

    /**
     * Ends a payment that saved its card. While the backend's biometrics answer is still held, the card is enrolled
     * first: a key pair under the card id in the device key store (BiometricCardStore's list) and the secret,
     * encrypted with its public key, in biodata, where payWithBiometrics reads it back.
     */
    fun savePaymentMethod(secret: String?) {
        // The card id comes from the biometrics answer. Without it or a secret, nothing is
        // enrolled and the purchase is still tracked.
        val cardId = paymentViewModel.biometricsResponse?.savedPaymentMethodIdentifier
        lifecycleScope.launch {
            if (cardId != null && secret != null) {
                // An RSA key pair under the card id in the Android key store, for encrypting and
                // decrypting with PKCS1 padding.
                val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore")
                generator.initialize(
                    KeyGenParameterSpec.Builder(cardId, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1).build()
                )
                // The cipher from the key store helper is used with the new public key; its
                // padding has to match the PKCS1 padding of the key spec.
                val cipher = paymentViewModel.keyStoreHelper.cipher
                cipher.init(Cipher.ENCRYPT_MODE, generator.generateKeyPair().public)
                // The encrypted secret is kept as Base64 text.
                val encrypted = Base64.encodeToString(cipher.doFinal(secret.toByteArray()), Base64.DEFAULT)
                val dao = paymentViewModel.database.orderDao() as BioDataDao
                // Inserts the card id with its encrypted secret into biodata in a Room
                // transaction, through the order DAO cast to BioDataDao.
                CoroutinesRoom.execute(dao.__db, true, BioDataInsertCallable(dao, BioData(cardId, encrypted)))
            }
            // Runs after any enrollment, so the purchase is tracked and the activity finished in
            // either case.
            trackPurchase(embeddedViewModel.getOrderIdOrEmpty())
        }
    }

    /**
     * Static entry points for callers that only hold the fragment, such as the observers created
     * in onViewCreated.
     */
    companion object {
        /** Closes an error the sheet shows, before a new attempt. */
        @JvmStatic
        fun resetErrors(fragment: PaymentFragment) {
            (fragment.childFragmentManager.findFragmentByTag("error_view") as? ErrorMessageDialog)?.dismissAllowingStateLoss()
        }

        /** The biometric prompt ended without a result: the sheet goes back to the checkout. */
        @JvmStatic
        fun resetBiometrics(fragment: PaymentFragment) {
            fragment.hideLoadingIfNeeded()
            fragment.dismissSheetIfNeeded(false)
        }

        /** Where the sheet goes next (openResult, finishCheckout): the sheet itself. */
        @JvmStatic
        fun navigator(fragment: PaymentFragment): PaymentFragment = fragment

        /**
         * Reaches the fragment-scoped view model under the Java name getViewModel; calling it
         * before onViewCreated throws.
         */
        @JvmStatic
        @JvmName("getViewModel")
        internal fun getViewModel(fragment: PaymentFragment): PaymentViewModel = fragment.paymentViewModel
    }
}
