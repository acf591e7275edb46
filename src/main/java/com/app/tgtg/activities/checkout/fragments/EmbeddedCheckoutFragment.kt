/*
 * Shows checkout as a bottom sheet that moves between three panels kept in steps: allergen notice
 * (0), checkout with quantity and price (1), and payment options (2). onViewCreated reads the item
 * and return URL from the arguments, picks the starting panel from flags set by the companion
 * factories, wires the buy buttons to viewModel.createOrder, and observes the activity-scoped view
 * model's events to show errors, fill the checkout or start payment. populateCheckout fills price,
 * quantity or donation amounts, buy label and option list once payment methods are known.
 * setQuantity clamps the quantity and refreshes price and stepper buttons. startPayment passes the
 * chosen method to PaymentFragment and dismisses this sheet.
 */
package com.app.tgtg.activities.checkout.fragments

import android.animation.Animator
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.ImageViewCompat
import androidx.core.util.Consumer
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.app.tgtg.R
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.order.CancelOrderErrorState
import com.app.tgtg.model.remote.order.response.CreateOrderResponse
import com.app.tgtg.model.remote.payment.PaymentMethods
import com.app.tgtg.model.remote.payment.PaymentType
import com.app.tgtg.model.remote.payment.PriceCalculation
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.navigation.Navigator
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager as AnalyticsTracker
import app.cache.dao.UserSession
import app.checkout.adyen.payment.PaymentFragment
import app.checkout.adyen.payment.PaymentIconsLayoutListener
import app.checkout.adyen.payment.PaymentMethodClickListener
import app.checkout.adyen.payment.SelectionUpdater
import app.checkout.viewmodel.EmbeddedCheckoutViewModel
import app.checkout.viewmodel.fetchPaymentMethods
import app.util.isNotEmptyCollection as isNotNullOrEmpty
import app.util.setFilteredOnClickListener
import app.util2.AnimatorCallbacks
import app.util2.ItemViewUtils
import app.util2.TimeUtil
import base.app.core.utils.formatWithDefault
import app.ui.feedback.ConfirmPopupBuilder
import app.ui.feedback.ErrorMessageDialog
import app.ui.feedback.LoadingPopup
import app.ui.feedback.PaymentOptionIconView
import kotlinx.coroutines.launch
import unnamed.QuantityStepperClickListener
import java.util.concurrent.CancellationException
import kotlin.math.max
import kotlin.math.min

/**
 * Every companion factory sets isCancelable to false. The sheet must be built through one of them,
 * because onViewCreated dismisses it when the "item" argument is missing or "return_url" is
 * missing or empty.
 */
class EmbeddedCheckoutFragment : BottomSheetDialogFragment() {

    /**
     * Scoped to the hosting activity, so values such as ready, priceCalculated, paymentMethodList
     * and quantity can already be set when a new instance of this sheet is created. onViewCreated
     * checks them before loading anything.
     */
    val viewModel: EmbeddedCheckoutViewModel by activityViewModels()

    /**
     * Assigned only in the dialog's show listener, and only when the design_bottom_sheet view is
     * found. showStep therefore checks isInitialized before using it.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    /**
     * Read from the "item" argument and copied into viewModel.item. The rest of the code reads the
     * view model's copy.
     */
    private var item: Item? = null
    /**
     * Step panels in index order: 0 allergens, 1 checkout, 2 payment options. showStep indexes
     * this list directly with both the target step and currentStep, so both must stay in 0..2.
     */
    private val steps = ArrayList<View>(4)
    /**
     * Index in steps of the panel on screen. onViewCreated sets it to 0 or 1 depending on the
     * arguments and donation mode. showStep reads it as the panel to fade out but does not change
     * it. The back key uses it to choose between resetting to checkout and dismissing.
     */
    var currentStep: Int = 0
    /**
     * Null until the first showLoading creates it, then reused for every later show. This is why
     * every hide call goes through ?.
     */
    private var loadingDialog: LoadingPopup? = null
    /**
     * When true, the next cancelOrderEvent shows a popup for the cancel result. The cancel
     * observer clears it after handling one event.
     */
    private var showDialog = false
    /**
     * Set to true by showPriceBreakdown once a calculation has been shown. The field outlives the
     * view, and the donation setup in onViewCreated reads it to show either the price rows or the
     * loader.
     */
    private var priceLoaded = false

    /**
     * Cancels the current order through the view model and fades back to the checkout panel (step
     * 1). triggeredFromDialog is stored in showDialog, so the cancel observer shows a result popup
     * only when the caller asked for one.
     */
    fun resetCheckout(triggeredFromDialog: Boolean) {
        showDialog = triggeredFromDialog
        viewModel.cancelOrder()
        showStep(1)
    }

    /**
     * Builds the base dialog and adds two listeners: one pins the sheet open when it is shown, the
     * other takes over the back key.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The design_bottom_sheet view exists only once the dialog is shown, so the behavior is
        // looked up inside the show listener.
        dialog.setOnShowListener { _ ->
            val bottomSheet = this@EmbeddedCheckoutFragment.dialog?.findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
                // Not hideable, so swiping cannot close the sheet. Together with isCancelable
                // false from the factories, the sheet closes only through explicit dismiss calls.
                bottomSheetBehavior.isHideable = false
                // With this tiny half-expanded ratio, the STATE_HALF_EXPANDED that showStep sets
                // during a fade-out shrinks the sheet to almost nothing until it is expanded
                // again.
                bottomSheetBehavior.halfExpandedRatio = 0.0001f
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // Any drag is answered by forcing the sheet back to expanded, so the user
                        // cannot pull it down.
                        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                })
            }
        }
        // Acts on back-key events that are not ACTION_DOWN, which for a normal press is the
        // release, so one press is handled once. Returning true consumes the event so the dialog's
        // default back handling does not run. Every other key or event returns false.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                loadingDialog?.hide()
                // On the payment options panel (currentStep 2), back re-enables both buttons and
                // resets to checkout, which cancels the order without a popup. On the allergen or
                // checkout panel (0 or 1) it closes the sheet.
                if (currentStep > 1) {
                    setBuyEnabled(true)
                    setOtherPaymentEnabled(true)
                    resetCheckout(false)
                } else {
                    this@EmbeddedCheckoutFragment.dismiss()
                }
                true
            } else {
                false
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.embedded_checkout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reads the arguments, picks the starting panel, wires the buttons and observers, fills the
     * fixed texts, then either shows cached payment data or starts fetching it. steps is filled
     * before any showStep call can run, including calls from the delayed handlers and observers.
     * viewModel.item is set before every later read of it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        item = requireArguments().getParcelable<Item>("item")
        // Donation mode is chosen only when enter_from is exactly "donation". null or any other
        // value gives a regular purchase.
        viewModel.isDonation = requireArguments().getString("enter_from") == "donation"
        // A missing return URL becomes empty here so the check below dismisses. startPayment reads
        // the argument again with !! and relies on this check.
        val returnUrl = requireArguments().getString("return_url") ?: ""

        // Without an item or return URL nothing can be shown or paid. The sheet closes here,
        // before any observer is registered.
        if (item == null || returnUrl.isEmpty()) {
            this@EmbeddedCheckoutFragment.dismiss()
            return
        }

        // The !! cannot fail here, because the null case returned above.
        viewModel.item = item!!

        // Confirming the allergen notice moves from step 0 to the checkout panel.
        requireView().findViewById<Button>(R.id.btnAllergensPositive).setOnClickListener {
            showStep(1)
        }

        // When isWeCare is true, the allergen title and description are replaced with the wecare
        // texts.
        if (viewModel.isWeCare()) {
            requireView().findViewById<TextView>(R.id.tvTitle).text =
                resources.getText(R.string.wecare_allergens_title)
            requireView().findViewById<TextView>(R.id.tvDescription).text =
                resources.getText((R.string.wecare_allergens))
        }

        // The order of these three adds defines the step indexes used by showStep and currentStep.
        steps.add(requireView().findViewById(R.id.llAllergens))
        steps.add(requireView().findViewById(R.id.llCheckout))
        steps.add(requireView().findViewById(R.id.llPaymentOptions))

        // Reopen after a payment attempt whose order must be cancelled. Checkout is shown at once,
        // the loader appears after 100 ms, and the cancel runs after 500 ms. The show_dialog
        // argument is copied into showDialog only when the cancel starts, so the cancel result
        // popup follows the caller's choice.
        if (requireArguments().getBoolean(KEY_SHOULD_CANCEL, false)) {
            Handler(Looper.getMainLooper()).postDelayed({
                showLoading()
            }, 100)

            // Panels are switched by visibility without animation, and currentStep is set to
            // match, so the next showStep fades out the checkout panel.
            requireView().findViewById<LinearLayout>(R.id.llAllergens).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llCheckout).visibility = View.VISIBLE
            currentStep = 1

            val showDialog = requireArguments().getBoolean(KEY_SHOW_DIALOG, false)
            Handler(Looper.getMainLooper()).postDelayed({
                this@EmbeddedCheckoutFragment.showDialog = showDialog
                viewModel.cancelOrder()
            }, 500)
        } else if (requireArguments().getBoolean(KEY_NO_PROVIDER_INSTALLED, false)) {
            requireView().findViewById<LinearLayout>(R.id.llAllergens).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llCheckout).visibility = View.VISIBLE
            currentStep = 1

            Handler(Looper.getMainLooper()).postDelayed({
                val activity = this@EmbeddedCheckoutFragment.requireActivity()
                if (!activity.isFinishing) {
                    loadingDialog?.hide()
                    resetCheckout(false)

                    ConfirmPopupBuilder(this@EmbeddedCheckoutFragment.requireActivity()).apply {
                        setTitle(R.string.missing_provider_popup_title)
                        setMessage(R.string.missing_provider_popup_description)
                        setPositiveText(android.R.string.ok)
                        animated = true
                        setAnchorView(requireView())
                        show()
                    }
                }
            }, 100)
        } else if (requireArguments().getBoolean(KEY_USER_ABORTED, false)) {
            requireView().findViewById<LinearLayout>(R.id.llAllergens).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llCheckout).visibility = View.VISIBLE
            currentStep = 1

            Handler(Looper.getMainLooper()).postDelayed({
                showCanceledDialog(
                    this,
                    R.string.order_has_been_canceled_popup_title,
                    R.string.order_has_been_canceled_popup_description
                )
            }, 500)
        } else {
            // A fresh open with none of the flags starts on the allergen notice, unless donation
            // mode below overrides it.
            currentStep = 0
        }

        // Buy pays with the first entry of paymentMethodList, the same method that
        // populateCheckout uses for this button's label. Both buttons are disabled first, so a
        // second tap cannot start another order while the loader is up.
        requireView().findViewById<Button>(R.id.btnBuy).setFilteredOnClickListener {
            setBuyEnabled(false)
            setOtherPaymentEnabled(false)

            showLoading()

            val provider = viewModel.paymentMethodList[0]
            // The order is treated as on-site when the first method's paymentProvider contains
            // "VOUCHER" or its providerType contains the saved-payment-method marker. For example,
            // a saved card gives createOrder(true), and a method with neither marker gives
            // createOrder(false).
            val isOnsite = provider.paymentProvider?.contains("VOUCHER") == true
                    || provider.providerType?.contains("adyenSavedPaymentMethod") == true
            viewModel.createOrder(isOnsite)
        }
        // This button always creates the order with false, whatever the first method is. Only this
        // button is disabled here; the buy button keeps its state.
        requireView().findViewById<Button>(R.id.btnPaymentOther).setFilteredOnClickListener {
            setOtherPaymentEnabled(false)
            showLoading()
            viewModel.createOrder(false)
        }

        // Donation mode skips the allergen notice and shows checkout immediately. Price rows or
        // the loader are shown according to priceLoaded. The checkout screen event is tracked here
        // for this path.
        if (viewModel.isDonation) {
            currentStep = 1
            requireView().findViewById<LinearLayout>(R.id.llAllergens).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llCheckout).visibility = View.VISIBLE
            if (priceLoaded) {
                requireView().findViewById<LinearLayout>(R.id.quantityAndPrice).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.priceLoader).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.quantityAndPrice).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.priceLoader).visibility = View.VISIBLE
            }

            AnalyticsTracker.track(AnalyticsEvent.SCREEN_CHECKOUT)
            showDonationMode()
        }

        // Handles an order-creation failure with a known state. It hides the loader, maps the
        // state's ordinal to a title and message in the bundle that ErrorMessageDialog reads,
        // shows that dialog, and returns to checkout. For example, ordinal 2 gives the sold-out
        // texts. A null state, or any ordinal above 4, gives the unknown-state texts.
        val orderStateListener = Observer<CreateOrderResponse.CreateOrderState?> { state ->
            loadingDialog?.hide()
            val bundle = Bundle()
            if (state != null) {
                // The branch uses ordinal, so the declaration order of the enum constants decides
                // which texts appear. Reordering the constants changes this mapping without any
                // compile error.
                when (state.ordinal) {
                    0 -> {
                        bundle.putInt("title", R.string.reservation_error_title_user_blocked)
                        bundle.putInt(
                            "message",
                            R.string.reservation_error_description_user_blocked
                        )
                    }
                    1 -> {
                        bundle.putInt("title", R.string.reservation_error_title_sale_closed)
                        bundle.putInt(
                            "message",
                            R.string.reservation_error_description_sale_closed
                        )
                        // Only the sale-closed case sets its own button text.
                        bundle.putInt("button_text", R.string.reservation_error_btn_sale_closed)
                    }
                    2 -> {
                        bundle.putInt("title", R.string.reservation_error_title_sold_out)
                        bundle.putInt("message", R.string.reservation_error_description_sold_out)
                    }
                    3 -> {
                        bundle.putInt(
                            "title",
                            R.string.reservation_error_title_over_user_limit
                        )
                        bundle.putInt(
                            "message",
                            R.string.reservation_error_description_over_user_limit
                        )
                    }
                    4 -> {
                        bundle.putInt(
                            "title",
                            R.string.reservation_error_title_insufficient_stock
                        )
                        bundle.putInt(
                            "message",
                            R.string.reservation_error_description_insufficient_stock
                        )
                    }
                    else -> {
                        bundle.putInt("title", R.string.reservation_error_title_unknown_state)
                        bundle.putInt(
                            "message",
                            R.string.reservation_error_description_unknown_state
                        )
                    }
                }
            } else {
                bundle.putInt("title", R.string.reservation_error_title_unknown_state)
                bundle.putInt("message", R.string.reservation_error_description_unknown_state)
            }

            val errorMessageDialog = ErrorMessageDialog()
            errorMessageDialog.arguments = bundle
            errorMessageDialog.show(childFragmentManager, "error_view")
            // When viewModel.priceCalculated is true, showStep(1) also re-enables buy and
            // other-payment, undoing the disabling done by the click handlers.
            showStep(1)
        }

        // A CancellationException returns at once, with the loader and panel left as they are. Any
        // other error hides the loader, cancels the order without a result popup, returns to
        // checkout and shows an error toast built from the throwable.
        val errorListener = Observer<Throwable> { e ->
            if (e is CancellationException) {
                return@Observer
            }
            loadingDialog?.hide()
            resetCheckout(false)
            showStep(1)
            ItemViewUtils.showErrorToast(requireContext(), e)
        }

        // Rebuilds the payment icon row on every dataEvent, with one icon per distinct iconResId.
        // The HashSet drops duplicates, so two payment types sharing an icon give one view. Icons
        // follow the set's iteration order, not the order of methods. A null list leaves the row
        // empty but visible.
        val paymentMethodsListener = object : Observer<List<PaymentType>?> {
            override fun onChanged(methods: List<PaymentType>?) {
                // Clearing first stops icons from an earlier emission from piling up.
                requireView().findViewById<LinearLayout>(R.id.llPaymentMethods).removeAllViews()
                requireView().findViewById<LinearLayout>(R.id.llPaymentMethods).visibility =
                    View.VISIBLE
                val icons = HashSet<Int>()
                methods?.forEach { t: PaymentType ->
                    icons.add(t.iconResId)
                }
                icons.forEach { i ->
                    val icon = PaymentOptionIconView(
                        this@EmbeddedCheckoutFragment.requireContext(),
                        i
                    )
                    requireView().findViewById<LinearLayout>(R.id.llPaymentMethods).addView(icon)
                }

                // Only when more than three icons were added does the row get a global layout
                // listener, which receives the row, this fragment and the icon set.
                if (requireView().findViewById<LinearLayout>(R.id.llPaymentMethods).childCount > 3) {
                    val paymentMethodsView = requireView().findViewById<LinearLayout>(R.id.llPaymentMethods)
                    paymentMethodsView.viewTreeObserver.addOnGlobalLayoutListener(
                        PaymentIconsLayoutListener(paymentMethodsView, this@EmbeddedCheckoutFragment, icons)
                    )
                }
            }
        }

        // Any emitted value hides the loader and fills the checkout from the view model's current
        // payment methods.
        val paymentMethodsFetchedListener = Observer<Boolean> { _ ->
            loadingDialog?.hide()
            populateCheckout()
        }

        // true selects the first payment method and goes straight to payment. false hides the
        // loader and shows the payment options panel (step 2).
        val lowStockListener = Observer<Boolean> { canSelect ->
            if (canSelect) {
                viewModel.selectPaymentMethod(viewModel.paymentMethodList[0])
                startPayment(viewModel.paymentMethodList[0])
            } else {
                loadingDialog?.hide()
                showStep(2)
            }
        }

        // Always hides the loader. Only when showDialog is set does it show a popup, chosen by the
        // error's ordinal: 0 shows already-cancelled, 3 shows deadline-exceeded, 4 shows the
        // order-canceled popup. Other ordinals and a null error show nothing. showDialog is then
        // cleared in every case, so one request gives at most one popup.
        val cancelOrderListener =
            Observer<CancelOrderErrorState?> { error ->
                loadingDialog?.hide()
                if (showDialog) {
                    error?.let {
                        when (it.ordinal) {
                            0 -> showErrorDialog(
                                this,
                                R.string.cancel_order_error_already_cancelled
                            )
                            3 -> showErrorDialog(
                                this,
                                R.string.cancel_order_error_deadline_exceeded
                            )
                            4 -> showCanceledDialog(
                                this,
                                R.string.order_has_been_canceled_popup_title,
                                R.string.order_has_been_canceled_popup_description
                            )
                        }
                    }
                    showDialog = false
                }
            }

        // true shows a generic error popup whose OK action dismisses this sheet. false does
        // nothing.
        val manualDismissListener = Observer<Boolean> { shouldDismiss ->
            if (shouldDismiss) {
                ConfirmPopupBuilder(this@EmbeddedCheckoutFragment.requireActivity()).apply {
                    setTitle(R.string.generic_err_undefined_error)
                    setPositiveText(android.R.string.ok)
                    focusable = false
                    animated = true
                    setAnchorView(requireView())
                    setPositiveAction {
                        this@EmbeddedCheckoutFragment.dismiss()
                    }
                    show()
                }
            }
        }

        // Every observer is tied to viewLifecycleOwner, so it is removed with the view and
        // registered again on each onViewCreated.
        viewModel.cancelOrderEvent.observe(viewLifecycleOwner, cancelOrderListener)
        viewModel.errorEvent.observe(viewLifecycleOwner, errorListener)
        viewModel.orderStateEvent.observe(viewLifecycleOwner, orderStateListener)
        viewModel.dataEvent.observe(viewLifecycleOwner, paymentMethodsListener)
        viewModel.paymentMethodsFetchedEvent.observe(viewLifecycleOwner, paymentMethodsFetchedListener)
        viewModel.lowStockEvent.observe(viewLifecycleOwner, lowStockListener)
        viewModel.timeoutEvent.observe(viewLifecycleOwner, manualDismissListener)

        // An empty store or item name hides its TextView instead of showing an empty line.
        val storeName = viewModel.item.store.storeNameAndBranch.orEmpty()

        if (ItemViewUtils.isNullOrEmpty(storeName)) {
            requireView().findViewById<TextView>(R.id.tvStoreName).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvStoreName).text = storeName
        }

        val itemName = ItemViewUtils.getItemDisplayName(context, viewModel.item)
        if (ItemViewUtils.isNullOrEmpty(itemName)) {
            requireView().findViewById<TextView>(R.id.tvItemName).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvItemName).text = itemName
        }

        val pickupInterval = viewModel.item.pickupInterval
        val itemState = viewModel.item.itemState

        // Donation mode hides the pickup row. Otherwise the pickup text is set only when
        // pickupInterval is not null, and the layout's text is left as it is when it is null.
        if (viewModel.isDonation) {
            requireView().findViewById<LinearLayout>(R.id.pickup)
                .visibility = View.GONE
        } else if (pickupInterval != null) {
            (requireView().findViewById<TextView>(R.id.tvPickupTime))
                .text = TimeUtil.pickupIntervalText(
                requireContext(),
                pickupInterval,
                itemState,
                false
            )
        }

        // add links
        val terms = "<a href='${UserSession.instance.userSettings.termsUrl}'>"

        // String.format fills the resource's placeholders with the opening anchor tag and "</a>",
        // in that order. Whatever the resource puts between them becomes the link text pointing at
        // the terms URL.
        val notice = String.format(
            resources.getString(R.string.checkout_view_terms_and_privacy_policy),
            terms,
            "</a>"
        )

        val html: Spanned
        // FROM_HTML_MODE_LEGACY needs API 24. Older versions use the one-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            html = Html.fromHtml(notice, Html.FROM_HTML_MODE_LEGACY)
        } else {
            html = Html.fromHtml(notice)
        }
        // Copied into a SpannableString so the URL spans can be removed and replaced.
        val s = SpannableString(html)
        requireView().findViewById<TextView>(R.id.tvTerms)
            .setLinkTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))
        val urls: Array<URLSpan> =
            s.getSpans(0, s.length, URLSpan::class.java)
        // Each URLSpan from the HTML is swapped for a LinkHandler over the same range with the
        // same URL. Taps then run LinkHandler.onClick instead of the default URL handling.
        for (span in urls) {
            val link = span.getURL()
            val linkHandler = LinkHandler(link)
            val start = s.getSpanStart(span)
            val end = s.getSpanEnd(span)
            s.removeSpan(span)
            s.setSpan(linkHandler, start, end, 0)
        }
        // LinkMovementMethod is needed for the TextView to deliver taps to the clickable spans.
        requireView().findViewById<TextView>(R.id.tvTerms).movementMethod =
            LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.tvTerms).text = s

        // Show the bank fee warning if it exists
        val bankTransactionFee = UserSession.instance.userSettings.bankTransactionFee?.let {
            "$it%"
        }
        if (bankTransactionFee == null) {
            requireView().findViewById<LinearLayout>(R.id.llFeeWarning).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvFeeWarning).text = resources.getString(
                R.string.checkout_view_fee_warning,
                bankTransactionFee
            )
            requireView().findViewById<LinearLayout>(R.id.llFeeWarning).visibility = View.VISIBLE
        }

        // Buy stays disabled until populateCheckout enables it, or until showStep(1) runs with a
        // calculated price.
        setBuyEnabled(false)

        // When the view model is ready, both steppers are disabled. If a price is calculated and
        // payment methods exist, the checkout is filled at once. Otherwise the loader shows and
        // fetchPaymentMethods is launched in viewModelScope, which is not cancelled when this view
        // is destroyed. If ready is false, nothing is loaded here.
        if (viewModel.ready) {
            setDecreaseEnabled(false)
            setIncreaseEnabled(false)

            if (viewModel.priceCalculated && viewModel.paymentMethodList.isNotEmpty()) {
                loadingDialog?.hide()
                populateCheckout()
            } else {
                showLoading()
                viewModel.viewModelScope.launch {
                    viewModel.fetchPaymentMethods()
                }
            }
        }

        // populateCheckout may have set the buy label to a payment title above. This second call
        // restores the donate label and checks the first amount again.
        if (viewModel.isDonation) {
            showDonationMode()
        }
    }

    /**
     * In donation mode the quantity is 1 or 2 for the first or second checked toggle, and 3 when
     * neither is checked. Otherwise it parses tvSelectedQuantity, which showPriceBreakdown writes
     * from the calculation's quantity.
     */
    fun getSelectedQuantity(): Int {
        if (viewModel.isDonation) {
            return if (requireView().findViewById<ToggleButton>(R.id.donationOne).isChecked) {
                1
            } else if (requireView().findViewById<ToggleButton>(R.id.donationTwo).isChecked) {
                2
            } else {
                3
            }
        }
        return requireView().findViewById<TextView>(R.id.tvSelectedQuantity).text.toString().toInt()
    }

    /**
     * Passes the selected method to PaymentFragment through the arguments selectedPaymentMethod,
     * isDonation and returnUrl. It then logs a debug event with the order id, dismisses this sheet
     * and shows PaymentFragment in the activity's fragment manager.
     */
    fun startPayment(selectedPaymentMethod: PaymentMethods) {
        // Turn on hardware acceleration for the payment screen on newer devices.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        }
        val isDonation = viewModel.isDonation
        // The !! relies on onViewCreated having already dismissed the sheet when return_url was
        // missing.
        val returnUrl = requireArguments().getString("return_url")!!
        val fragment = PaymentFragment()
        val bundle = Bundle()
        bundle.putParcelable("selectedPaymentMethod", selectedPaymentMethod)
        bundle.putBoolean("isDonation", isDonation)
        bundle.putString("returnUrl", returnUrl)
        fragment.arguments = bundle

        AnalyticsTracker.trackEvent(
            AnalyticsEvent.DEBUG_PAYMENT_FRAG_CRASH,
            mapOf(
                "Function" to "goToPaymentsFragment",
                "OrderId" to viewModel.getOrderIdOrEmpty()
            )
        )

        // dismissAllowingStateLoss lets the dismiss go through even after the activity has saved
        // its state.
        dismissAllowingStateLoss()

        // The cast requires the host activity to be an AppCompatActivity; any other host throws
        // ClassCastException.
        fragment.show(
            (requireActivity() as AppCompatActivity).supportFragmentManager,
            "EmbeddedPaymentFragment"
        )
    }

    /**
     * Fills the checkout panel once payment methods and prices are known. paymentMethodList must
     * hold at least one entry, because index 0 is read without a check. The first method decides
     * the buy label and whether the icon row or the other-payment button is shown. All methods
     * feed the option list, with saved methods first. The method ends by tracking the purchase
     * start and the available stock.
     */
    fun populateCheckout() {
        var paymentTitle: String
        val method = viewModel.paymentMethodList[0]
        // Shows the breakdown for quantity 1; a null calculation leaves the price views as they
        // are.
        showPriceBreakdown(viewModel.findPriceCalculation(1))
        setPaymentMethodsVisible(viewModel.paymentMethodList.size > 1)
        if (viewModel.maxQuantity == 0) {
            // Nothing left to buy, show the sold-out error.
            val bundle = Bundle()
            bundle.putInt("title", R.string.reservation_error_title_sold_out)
            bundle.putInt("message", R.string.reservation_error_description_sold_out)
            val errorMessageDialog = ErrorMessageDialog()
            errorMessageDialog.arguments = bundle
            errorMessageDialog.show(childFragmentManager, "error_view")
            // The rest of populateCheckout still runs after this branch, so the buy label, the
            // enabled buttons and the option list are set even when sold out.
            showStep(1)
        } else {
            // setQuantity clamps the value to at least 1 and at most maxQuantity, so with
            // maxQuantity 5 the quantity stays 1.
            setQuantity(1)
        }
        if (viewModel.isDonation) {
            // The donation amounts are the view model's formatted prices for quantities 1, 2 and
            // 3. Each amount is set as text, textOn and textOff, so a ToggleButton shows the same
            // amount whether it is checked or not.
            val donationLow = viewModel.formatPriceIncludingTaxes(1)
            val donationMed = viewModel.formatPriceIncludingTaxes(2)
            val donationHigh = viewModel.formatPriceIncludingTaxes(3)

            requireView().findViewById<ToggleButton>(R.id.donationOne).text = donationLow
            requireView().findViewById<ToggleButton>(R.id.donationOne).textOn = donationLow
            requireView().findViewById<ToggleButton>(R.id.donationOne).textOff = donationLow
            requireView().findViewById<ToggleButton>(R.id.donationOne).visibility = View.VISIBLE
            requireView().findViewById<ToggleButton>(R.id.donationTwo).text = donationMed
            requireView().findViewById<ToggleButton>(R.id.donationTwo).textOn = donationMed
            requireView().findViewById<ToggleButton>(R.id.donationTwo).textOff = donationMed
            requireView().findViewById<ToggleButton>(R.id.donationTwo).visibility = View.VISIBLE
            requireView().findViewById<ToggleButton>(R.id.donationThree).text = donationHigh
            requireView().findViewById<ToggleButton>(R.id.donationThree).textOn = donationHigh
            requireView().findViewById<ToggleButton>(R.id.donationThree).textOff = donationHigh
            requireView().findViewById<ToggleButton>(R.id.donationThree).visibility = View.VISIBLE
            setQuantity(1)
            setBuyEnabled(true)
        } else {
            // A regular purchase shows the stepper layout. The minus and plus icons get
            // QuantityStepperClickListener with this fragment and their direction constant.
            requireView().findViewById<LinearLayout>(R.id.oldLayout).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivDecreaseQuantity)
                    .setOnClickListener(QuantityStepperClickListener(StepperButton.MINUS, this))
            requireView().findViewById<ImageView>(R.id.ivIncreaseQuantity)
                    .setOnClickListener(QuantityStepperClickListener(StepperButton.PLUS, this))
            setBuyEnabled(true)
        }
        // The label depends on the first method. A providerType containing the
        // saved-payment-method marker gives the pay-with-card text with its lastFourDigits. A
        // paymentProvider containing "VOUCHER" uses the same text with the voucher's display
        // value. In both cases the other-payment button replaces the icon row. Anything else gets
        // the plain buy text and the icon row.
        if (method.providerType?.contains("adyenSavedPaymentMethod") == true) {
            setOtherPaymentVisible(true)
            setPaymentMethodsVisible(false)
            val lastFourDigits = method.lastFourDigits
            val template = getString(R.string.checkout_view_buy_button_pay_with_card_nr)
            paymentTitle = String.format(
                template,
                lastFourDigits
            )
        } else if (method.paymentProvider?.contains("VOUCHER") == true) {
            // hide other payment methods and insert the gift card data into the title
            setOtherPaymentVisible(true)
            setPaymentMethodsVisible(false)
            // A voucher method is expected to have recurringInfo, a paymentType and a display
            // value; a null in any of them throws here.
            paymentTitle = String.format(
                getString(R.string.checkout_view_buy_button_pay_with_card_nr),
                method.recurringInfo!!.getDisplayValue(method.paymentType!!)!!
            )
        } else {
            setPaymentMethodsVisible(true)
            setOtherPaymentVisible(false)
            paymentTitle = getString(R.string.checkout_view_buy_button)
        }
        requireView().findViewById<Button>(R.id.btnBuy).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.btnBuy).text = paymentTitle

        // Populate the payment option selector
        val (creditCardMethods, oneClickMethods) = viewModel.paymentMethodList.partition {
            it.providerType == "adyenSavedPaymentMethod"
        }
        // The partition puts methods whose providerType exactly equals the saved-payment-method
        // marker first, keeping their order; this is an equality check, unlike the contains check
        // above. merged then lists those, a "Header" marker when any exist, then the rest. For
        // example, two saved cards and three others give the header at index 2.
        val merged = ArrayList<Any>()
        if (creditCardMethods.isNotEmpty()) {
            merged.addAll(creditCardMethods)
            merged.add("Header")
        }
        merged.addAll(oneClickMethods)
        requireView().findViewById<ListView>(R.id.optionList).adapter =
            PaymentOptionAdapter(requireContext(), merged)
        // The click listener receives the same merged list, so its positions line up with the
        // adapter rows.
        requireView().findViewById<ListView>(R.id.optionList).onItemClickListener =
            (PaymentMethodClickListener(this, merged))

        AnalyticsTracker.trackEvent(
            AnalyticsEvent.CORE_PURCHASE_STARTED,
            mapOf("Is_Donation" to viewModel.isDonation)
        )
        // Stock tracking receives the index of the panel on screen.
        viewModel.trackAvailableStock(currentStep)
    }

    /**
     * Shows the price breakdown for the given calculation.
     * Nothing happens when no calculation is given.
     */
    fun showPriceBreakdown(priceReport: PriceCalculation?) {
        if (priceReport == null) {
            return
        }
        // priceLoaded outlives the view, so a later onViewCreated in donation mode shows the price
        // rows instead of the loader.
        priceLoaded = true

        requireView().findViewById<LinearLayout>(R.id.priceLoader).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.quantityAndPrice).visibility = View.VISIBLE

        val priceParts = ArrayList<PriceLine>()
        // The subtotal and the tax rows are added only when the item's information enables sales
        // taxes and the calculation has a non-empty salesTaxes list. Taxes without a description
        // are skipped. For example, two described taxes give subtotal, tax, tax, total; with no
        // taxes only the total is shown.
        if (viewModel.item.information.showSalesTaxes
            && priceReport.salesTaxes.isNotNullOrEmpty()
        ) {
            priceParts.add(
                PriceLine(
                    resources.getString(R.string.checkout_view_label_subtotal_amount),
                    priceReport.priceExcludingTaxes.formatWithDefault()
                )
            )

            for (priceComponent in priceReport.salesTaxes.orEmpty()) {
                priceComponent.taxDescription?.let { description ->
                    priceParts.add(
                        PriceLine(
                            description,
                            priceComponent.taxAmount.formatWithDefault()
                        )
                    )
                }
            }
        }
        // The total is always the last row and the only bold one.
        priceParts.add(
            PriceLine(
                resources.getString(R.string.checkout_view_label_total_amount),
                priceReport.priceIncludingTaxes.formatWithDefault(), true
            )
        )

        requireView().findViewById<ListView>(R.id.priceParts).adapter =
            PriceAdapter(requireContext(), priceParts)

        // Donation mode has no stepper text to update. Regular mode shows the calculation's
        // quantity, which getSelectedQuantity later parses back.
        if (!viewModel.isDonation) {
            requireView().findViewById<TextView>(R.id.tvSelectedQuantity).text =
                    priceReport.quantity.toString()
        }
    }

    /**
     * Switches the checkout to the donation layout. The first amount is checked, each toggle gets
     * a DonationClickListener with its constant, and the terms are hidden. The label and buy text
     * change to their donation versions, and the donation selector replaces the stepper. It does
     * not call setQuantity; the quantity changes only when a toggle is clicked.
     */
    fun showDonationMode() {
        requireView().findViewById<ToggleButton>(R.id.donationOne).isChecked = true
        requireView().findViewById<ToggleButton>(R.id.donationTwo).isChecked = false
        requireView().findViewById<ToggleButton>(R.id.donationThree).isChecked = false

        // Here MINUS, PLUS and THIRD only select amounts 1, 2 and 3 in DonationClickListener; they
        // do not step the quantity.
        requireView().findViewById<ToggleButton>(R.id.donationOne)
                .setOnClickListener(DonationClickListener(StepperButton.MINUS, this))
        requireView().findViewById<ToggleButton>(R.id.donationTwo)
                .setOnClickListener(DonationClickListener(StepperButton.PLUS, this))
        requireView().findViewById<ToggleButton>(R.id.donationThree)
                .setOnClickListener(DonationClickListener(StepperButton.THIRD, this))

        requireView().findViewById<TextView>(R.id.tvTerms).visibility = View.GONE

        requireView().findViewById<TextView>(R.id.tvSelectQuantity).text =
                resources.getString(R.string.checkout_view_label_donation_amount)
        requireView().findViewById<Button>(R.id.btnBuy).text =
                resources.getString(R.string.checkout_view_donate_button)

        requireView().findViewById<LinearLayout>(R.id.donationQuantitySelector)
                .visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.quantitySelector)
                .visibility = View.GONE
    }

    /**
     * Does nothing when the fragment has no context or the activity is finishing; the cast expects
     * that context to be an AppCompatActivity. The popup is created on first use and shown
     * anchored to this fragment's view.
     */
    fun showLoading() {
        context ?: return
        if ((context as AppCompatActivity).isFinishing) {
            return
        }

        if (loadingDialog == null) {
            loadingDialog = LoadingPopup(requireContext())
        }
        loadingDialog!!.show(requireView())
    }

    /**
     * Shows or hides the payment icon row; GONE also removes its space from the layout.
     */
    fun setPaymentMethodsVisible(enabled: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.llPaymentMethods).visibility =
                if (enabled) View.VISIBLE else View.GONE
    }

    /**
     * Shows or hides the other-payment button; whether it can be tapped is set separately by
     * setOtherPaymentEnabled.
     */
    fun setOtherPaymentVisible(enabled: Boolean) {
        requireView().findViewById<Button>(R.id.btnPaymentOther).visibility =
                if (enabled) View.VISIBLE else View.GONE
    }

    /**
     * Fades the currentStep panel out over 200 ms, then fades the target panel in over 200 ms.
     * Before animating, step 1 shows the price rows and re-enables both buttons when a price is
     * calculated, or shows the loader otherwise; step 2 hides the loader and enables the option
     * list. The fade-in's end callback, SelectionUpdater, receives the SelectionCallback carrying
     * this fragment and the target step. showStep(1) while already on step 1 fades the same panel
     * out and back in.
     */
    fun showStep(step: Int) {
        // Both indexes must lie in 0..2; any other value throws IndexOutOfBoundsException.
        val to = steps[step]
        val from = steps[currentStep]

        if (step == 1) {
            if (viewModel.priceCalculated) {
                requireView().findViewById<LinearLayout>(R.id.quantityAndPrice).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.priceLoader).visibility = View.GONE

                setBuyEnabled(true)
                setOtherPaymentEnabled(true)
            } else {
                requireView().findViewById<LinearLayout>(R.id.quantityAndPrice).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.priceLoader).visibility =
                    View.VISIBLE
            }
        } else if (step == 2) {
            requireView().findViewById<LinearLayout>(R.id.priceLoader).visibility = View.GONE
            requireView().findViewById<ListView>(R.id.optionList).isEnabled = true
        }

        // The sheet is set to half-expanded while the old panel fades, and set back to expanded
        // when the new panel becomes visible.
        if (::bottomSheetBehavior.isInitialized) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }
        loadingDialog?.hide()

        // Fade the current step out, then fade the new one in
        val fadeOutListener = AnimatorCallbacks()
        fadeOutListener.endConsumer = object : SelectionCallback(this, step) {
            override fun accept(animator: Animator) {
                from.visibility = View.GONE
                to.alpha = 0f
                to.visibility = View.VISIBLE
                if (::bottomSheetBehavior.isInitialized) {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
                val fadeInListener = AnimatorCallbacks()
                fadeInListener.endConsumer = SelectionUpdater(this)
                to.animate()
                        .alpha(1f)
                        .setDuration(200)
                        .setListener(fadeInListener)
                        .start()
            }
        }
        // The old panel becomes GONE only when this 200 ms fade to alpha 0 ends, and only then
        // does the new panel appear.
        from.animate()
                .setDuration(200)
                .alpha(0f)
                .setListener(fadeOutListener).start()
    }

    /**
     * Updates the quantity, price, and possible enabled state
     * for the next / previous buttons.
     */
    fun setQuantity(quantity: Int) {
        // Clamps to the range 1 to maxQuantity, with the lower bound applied last. With
        // maxQuantity 4, 7 becomes 4 and 0 becomes 1. With maxQuantity 0, min gives 0 and max then
        // gives 1.
        var quantity = quantity
        quantity = min(quantity, viewModel.maxQuantity)
        quantity = max(quantity, 1)

        // When there is no calculation for this quantity, showPriceBreakdown returns early and the
        // old breakdown stays on screen. viewModel.quantity is still updated.
        val priceReport = viewModel.findPriceCalculation(quantity)

        showPriceBreakdown(priceReport)

        viewModel.quantity = quantity
        // Plus is enabled below the maximum and minus above 1, so with maxQuantity 1 both end up
        // disabled.
        setIncreaseEnabled(quantity < viewModel.maxQuantity)

        // At exactly userPurchaseLimit the plus icon is tinted gray, while its clickable state
        // still follows maxQuantity from the line above.
        if (quantity == viewModel.userPurchaseLimit) {
            ImageViewCompat.setImageTintList(
                requireView().findViewById(R.id.ivIncreaseQuantity),
                ContextCompat.getColorStateList(requireContext(), R.color.light_gray)
            )
        }

        setDecreaseEnabled(quantity > 1)
        // The max-quantity label is hidden on every quantity change; INVISIBLE keeps its space in
        // the layout.
        requireView().findViewById<TextView>(R.id.tvMaxQuantity).visibility =
                View.INVISIBLE
    }

    /**
     * Sets clickable plus a tint: brand green dark when enabled, light gray otherwise.
     * setIncreaseEnabled does the same for the plus icon.
     */
    fun setDecreaseEnabled(enabled: Boolean) {
        requireView().findViewById<ImageView>(R.id.ivDecreaseQuantity).isClickable = enabled
        ImageViewCompat.setImageTintList(
            requireView().findViewById(R.id.ivDecreaseQuantity),
            ContextCompat.getColorStateList(
                requireContext(),
                if (enabled) R.color.brand_green_dark else R.color.light_gray
            )
        )
    }

    fun setIncreaseEnabled(enabled: Boolean) {
        requireView().findViewById<ImageView>(R.id.ivIncreaseQuantity).isClickable = enabled
        ImageViewCompat.setImageTintList(
            requireView().findViewById(R.id.ivIncreaseQuantity),
            ContextCompat.getColorStateList(
                requireContext(),
                if (enabled) R.color.brand_green_dark else R.color.light_gray
            )
        )
    }

    /**
     * Sets both isClickable and isEnabled, so a disabled button ignores taps; setBuyEnabled does
     * the same for the buy button.
     */
    fun setOtherPaymentEnabled(enabled: Boolean) {
        requireView().findViewById<Button>(R.id.btnPaymentOther).isClickable = enabled
        requireView().findViewById<Button>(R.id.btnPaymentOther).isEnabled = enabled
    }

    fun setBuyEnabled(enabled: Boolean) {
        requireView().findViewById<Button>(R.id.btnBuy).isClickable = enabled
        requireView().findViewById<Button>(R.id.btnBuy).isEnabled = enabled
    }

    /**
     * Lists payment methods and header markers. PaymentMethods entries use view type 0 with
     * payment_option_list_item; any other entry uses type 1 with payment_option_section_header.
     * Headers report isEnabled false, so the ListView does not select or click them.
     */
    private inner class PaymentOptionAdapter(
            context: Context,
            var options: List<Any>
                                            ) :
            ArrayAdapter<Any?>(context, 0, options) {
        private val headerViewType = 1
        override fun getItemViewType(position: Int): Int {
            return if (getItem(position) is PaymentMethods) 0 else headerViewType
        }

        /**
         * With two view types, ListView recycles a convertView only within the same type, so
         * getView can reuse a row without checking its layout.
         */
        override fun getViewTypeCount(): Int {
            return 2
        }

        override fun isEnabled(position: Int): Boolean {
            return getItemViewType(position) != headerViewType
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val viewType = getItemViewType(position)
            var view = convertView
            if (viewType == 0) {
                if (view == null) {
                    view = LayoutInflater.from(
                        context
                    ).inflate(R.layout.payment_option_list_item, parent, false)
                }
                // The title is lastFourDigits when that is non-empty. Otherwise it is the voucher
                // display value when paymentProvider equals VOUCHER's name and recurringInfo
                // exists, or else the title string of the paymentType. The icon is set only when
                // paymentType is set.
                val method = options[position] as PaymentMethods
                val icon = view!!.findViewById<ImageView>(R.id.icon)
                if (method.paymentType?.iconResId != null) {
                    icon.setImageResource(method.paymentType!!.iconResId)
                }
                val displayValue =
                        if (method.recurringInfo != null && method.paymentProvider == PaymentType.VOUCHER.name) {
                            method.recurringInfo!!.getDisplayValue(PaymentType.VOUCHER)
                        } else {
                            context.getString(
                                method.paymentType!!.titleResId
                                             )
                        }
                view.findViewById<TextView>(R.id.title).text =
                        if (method.lastFourDigits.isNullOrEmpty()) displayValue else method.lastFourDigits
            } else if (viewType == headerViewType) {
                if (view == null) {
                    view = LayoutInflater.from(
                        context
                    ).inflate(R.layout.payment_option_section_header, parent, false)
                }
            }
            return view!!
        }
    }

    /**
     * When a network is available, a tap opens the in-app web view, but only for a URL equal to
     * the user's privacy or terms URL; any other URL does nothing. Without a network it shows a
     * short toast instead.
     */
    private inner class LinkHandler(link: String) : URLSpan(link) {
        override fun onClick(view: View) {
            if (ItemViewUtils.isNetworkAvailable(requireContext())) {
                val url = getURL()
                val session = UserSession.instance
                when (url) {
                    session.userSettings.privacyUrl -> Navigator.openInWebView(
                        requireActivity(),
                        "privacy",
                        url,
                        R.string.webview_privacy_title
                                                                          )
                    session.userSettings.termsUrl -> Navigator.openInWebView(
                        requireActivity(),
                        "termsAndConditions",
                        url,
                        R.string.webview_terms_and_condition_title
                                                                        )
                }
            } else {
                Toast.makeText(
                    context,
                    requireContext().getString(R.string.generic_error_unable_to_connect_to_internet_please_try_again_later),
                    Toast.LENGTH_SHORT
                              ).show()
            }
        }
    }

    /**
     * One row of the price breakdown. bold marks the total, which PriceAdapter draws in black at
     * 14 dip instead of dark gray at 12 dip.
     */
    private inner class PriceLine(
            val label: String,
            val amount: String,
            val bold: Boolean = false
                                 )

    /**
     * Draws PriceLine rows into checkout_price_part_view, reusing convertView. Color, size, font
     * and text are set on every bind, so a recycled row never keeps the styling of its previous
     * line.
     */
    private inner class PriceAdapter(
            context: Context,
            prices: List<PriceLine>
                                    ) :
            ArrayAdapter<PriceLine>(context, 0, prices) {
        private var priceLines: List<PriceLine> = prices
        override fun getView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
                            ): View {
            var convertView = convertView
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                    R.layout.checkout_price_part_view, parent, false
                                                                  )
            }
            val priceLine = priceLines[position]

            val color =
                    if (priceLine.bold) android.R.color.black else R.color.dark_gray
            val fontSize = if (priceLine.bold) 14f else 12f

            convertView!!.findViewById<TextView>(R.id.tvLabel).let {
                it.setTextColor(ContextCompat.getColor(it.context, color))
                it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
                it.typeface =
                        ResourcesCompat.getFont(it.context, R.font.open_sans_regular)
                it.text = priceLine.label
            }
            convertView.findViewById<TextView>(R.id.tvAmount).let {
                it.setTextColor(ContextCompat.getColor(it.context, color))
                it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
                it.typeface =
                        ResourcesCompat.getFont(it.context, R.font.open_sans_regular)
                it.text = priceLine.amount
            }
            return convertView
        }
    }

    /**
     * Turns the direction constant into a donation amount: MINUS gives 1, PLUS gives 2, THIRD
     * gives 3.
     */
    private class DonationClickListener(
            private val direction: Int,
            private val fragment: EmbeddedCheckoutFragment
                                       ) : View.OnClickListener {
        override fun onClick(view: View) {
            when(direction) {
                StepperButton.MINUS -> selectDonation(fragment, 1)
                StepperButton.PLUS -> selectDonation(fragment, 2)
                StepperButton.THIRD -> selectDonation(fragment, 3)
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Every factory sets isCancelable to false and stores the item, enter_from and return_url
     * arguments that onViewCreated needs. The other factories add the flags that choose
     * onViewCreated's starting path.
     */
    companion object FACTORY {
        /**
         * Sets no flags. The sheet starts on the allergen notice, or on checkout in donation mode.
         */
        fun newInstance(
                item: Item,
                enterFrom: String?,
                returnUrl: String
                  ): EmbeddedCheckoutFragment {
            val fragment = EmbeddedCheckoutFragment()
            fragment.isCancelable = false
            val bundle = Bundle()
            bundle.putParcelable("item", item)
            bundle.putString("enter_from", enterFrom)
            bundle.putString("return_url", returnUrl)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * should_cancel true makes onViewCreated cancel the order after a delay, and show_dialog
         * decides whether that cancel's result gets a popup. onViewCreated checks should_cancel
         * before the other flags.
         */
        fun create(
                item: Item,
                enterFrom: String?,
                returnUrl: String,
                shouldCancelOrder: Boolean,
                showDialog: Boolean,
                itemName: String? = null,
                  ): EmbeddedCheckoutFragment {
            val fragment = EmbeddedCheckoutFragment()
            fragment.isCancelable = false
            val bundle = Bundle()
            bundle.putParcelable("item", item)
            bundle.putString("enter_from", enterFrom)
            bundle.putString("return_url", returnUrl)
            bundle.putBoolean(KEY_SHOULD_CANCEL, shouldCancelOrder)
            bundle.putBoolean(KEY_SHOW_DIALOG, showDialog)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Stores no_provider_installed from the parameter; with false the sheet opens as
         * newInstance would.
         */
        fun newInstanceNoProvider(
                item: Item,
                enterFrom: String?,
                returnUrl: String,
                noProviderInstalled: Boolean
                                 ): EmbeddedCheckoutFragment {
            val fragment = EmbeddedCheckoutFragment()
            fragment.isCancelable = false
            val bundle = Bundle()
            bundle.putParcelable("item", item)
            bundle.putString("enter_from", enterFrom)
            bundle.putString("return_url", returnUrl)
            bundle.putBoolean(KEY_NO_PROVIDER_INSTALLED, noProviderInstalled)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Always sets user_aborted, so onViewCreated opens on checkout and shows the
         * order-canceled popup.
         */
        fun createUserAborted(
                item: Item,
                enterFrom: String?,
                returnUrl: String,
                itemName: String? = null,
                             ): EmbeddedCheckoutFragment {
            val fragment = EmbeddedCheckoutFragment()
            fragment.isCancelable = false
            val bundle = Bundle()
            bundle.putParcelable("item", item)
            bundle.putString("enter_from", enterFrom)
            bundle.putString("return_url", returnUrl)
            bundle.putBoolean(KEY_USER_ABORTED, true)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Keeps the three toggles exclusive by checking only the one matching quantity, then
         * applies the quantity. For example, 2 checks donationTwo, unchecks the others and calls
         * setQuantity(2), which still clamps to maxQuantity.
         */
        private fun selectDonation(fragment: EmbeddedCheckoutFragment, quantity: Int) {
            fragment.requireView().findViewById<ToggleButton>(R.id.donationOne).isChecked =
                    quantity == 1
            fragment.requireView().findViewById<ToggleButton>(R.id.donationTwo).isChecked =
                    quantity == 2
            fragment.requireView().findViewById<ToggleButton>(R.id.donationThree).isChecked =
                    quantity == 3
            fragment.setQuantity(quantity)
        }

        /**
         * Shows a title-only popup with an OK button, anchored to the fragment's view.
         */
        private fun showErrorDialog(fragment: EmbeddedCheckoutFragment, title: Int) {
            ConfirmPopupBuilder(fragment.requireActivity()).apply {
                setTitle(title)
                setPositiveText(android.R.string.ok)
                animated = true
                setAnchorView(fragment.requireView())
                show()
            }
        }

        /**
         * Shows a popup with a title, a message and the order-canceled button text, anchored to
         * the fragment's view.
         */
        private fun showCanceledDialog(
                fragment: EmbeddedCheckoutFragment,
                title: Int,
                message: Int
                                      ) {
            ConfirmPopupBuilder(fragment.requireActivity()).apply {
                setTitle(title)
                setMessage(message)
                setPositiveText(R.string.order_has_been_canceled_popup_btn)
                animated = true
                setAnchorView(fragment.requireView())
                show()
            }
        }

        /**
         * Argument keys written by the factories and read by onViewCreated; a key must stay the
         * same on both sides.
         */
        private const val KEY_SHOULD_CANCEL = "should_cancel"
        private const val KEY_NO_PROVIDER_INSTALLED = "no_provider_installed"
        private const val KEY_SHOW_DIALOG = "show_dialog"
        private const val KEY_USER_ABORTED = "user_aborted"
    }

    /**
     * Direction constants shared by the stepper and donation click listeners;
     * DonationClickListener maps them to amounts 1, 2 and 3.
     */
    object StepperButton {
        const val MINUS = 0
        const val PLUS = 1
        const val THIRD = 2
    }

    /** The fade-out of one step; it knows the fragment and the step that fades in after it. */
    abstract class SelectionCallback(val fragment: EmbeddedCheckoutFragment, val donation: Int) : Consumer<Animator>
}
