/*
 * Shows the user's saved payment cards, accepted payment types and active vouchers, and handles
 * card removal and voucher clicks. onCreate builds the view model, then the views and adapters,
 * then the listeners and LiveData observers, because those observers read the view model and the
 * card adapter made earlier. Each onResume with a network connection requests payment methods from
 * the view model and fetches vouchers again. Results arrive through three observers that rebuild
 * the card list, icons and voucher visibility, show error popups, or drop a removed card. The
 * content scroll view stays hidden until the first payment-method result arrives.
 */
package com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail

import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.Window
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.paymentdetail.AddVoucherClickListener
import app.paymentdetail.BackButtonListener
import app.paymentdetail.DeleteCardDialogHandler
import app.paymentdetail.PaymentCardItem
import app.paymentdetail.PaymentDetailViewModel
import app.paymentdetail.PaymentDetailViewModelFactory
import app.paymentdetail.PaymentTypesLayoutListener
import app.paymentdetail.VoucherDetailAction
import app.core.main.activities.morestuff.accountdetails.paymentdetail.vouchers.active.VoucherApi
import app.paymentdetail.voucherlist.VoucherListAdapter
import app.ui.events.ThrottledClickListener
import app.ui.events.ThrottledItemClickListener
import app.util2.ItemViewUtils
import app.ui.feedback.ConfirmPopupBuilder
import app.ui.feedback.PaymentOptionIconView
import app.ui.feedback.SnackbarHelper
import com.app.tgtg.R
import com.app.tgtg.customview.TGTGLoadingView
import com.app.tgtg.model.remote.payment.PaymentMethods
import com.app.tgtg.model.remote.payment.PaymentType
import com.app.tgtg.model.remote.payment.request.PaymentMethodsRequest
import com.app.tgtg.model.remote.voucher.Voucher
import com.app.tgtg.model.remote.voucher.VoucherState
import com.app.tgtg.model.remote.voucher.response.VoucherList
import com.app.tgtg.util.NoScrollLayoutManager
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.LinkedList
import java.util.Locale
import unnamed.PaymentDetailBackAction
import app.util.buildPaymentMethodsRequest

class PaymentDetailActivity : BaseActivity() {
    /**
     * Assigned only in setUpViewModel; reading it earlier, as addListeners and the observers do,
     * would throw, which is why setUpViewModel runs first.
     */
    lateinit var viewModel: PaymentDetailViewModel
    /**
     * Null until setUpViews creates it. The observers dereference it with !!, so they rely on
     * setUpViews having run, which onCreate does before LiveData can deliver to a started
     * activity.
     */
    var paymentMethodsAdapter: FastItemAdapter<PaymentCardItem>? = null
    val activeVouchersAdapter: FastItemAdapter<VoucherListAdapter> = FastItemAdapter()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.payment_detail_view)
        // Each run block simply executes in place. The order matters because addListeners reads
        // the view model, and the observers need the adapters that setUpViews creates.
        run { setUpViewModel() }
        run { setUpViews() }
        run { addListeners() }
        run { ItemViewUtils.applyStatusBarColor(getWindow(), this, android.R.color.white) }
        run { applyToolbarPadding() }
    }

    override fun onResume() {
        super.onResume()
        // When offline, no request is made: the loading animation is hidden and a toast is shown.
        // Because setUpViews hid the scroll view and only paymentMethodsObserver reveals it, the
        // content stays hidden until a later resume succeeds.
        if (ItemViewUtils.isNetworkAvailable(this)) {
            val request: PaymentMethodsRequest = buildPaymentMethodsRequest()
            run { viewModel.getPaymentMethods(request) }
            // On the first start this is the second voucher fetch, as setUpViews already launched
            // one during onCreate.
            loadVoucherList()
        } else {
            val loadingAnimation: TGTGLoadingView = findViewById<TGTGLoadingView?>(R.id.loadingAnimation)!!
            loadingAnimation.setVisibility(GONE)
            Toast.makeText(this, R.string.generic_error_unable_to_connect_to_internet_please_try_again_later, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onBackPressed() {
        ItemViewUtils.hideKeyboard(this)
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_from_left_to_right, R.anim.slide_out_from_left_to_right)
        finish()
    }

    private fun setUpViewModel() {
        val viewModelFactory: PaymentDetailViewModelFactory = PaymentDetailViewModelFactory(getApplication())
        // A ViewModelProvider scoped to this activity returns the same instance across
        // configuration changes, creating it through the factory only the first time.
        val paymentDetailViewModel: PaymentDetailViewModel = ViewModelProvider(this, viewModelFactory).get(PaymentDetailViewModel::class.java)
        viewModel = paymentDetailViewModel
    }

    private fun setUpViews() {
        val tvToolbarTitle: TextView = findViewById<TextView?>(R.id.tvToolbarTitle)!!
        tvToolbarTitle.setText(R.string.payment_methods_toolbar_title)
        paymentMethodsAdapter = FastItemAdapter<PaymentCardItem>()
        val rvPaymentMethods: RecyclerView = findViewById<RecyclerView?>(R.id.rvPaymentMethods)!!
        rvPaymentMethods.setAdapter(paymentMethodsAdapter)
        rvPaymentMethods.setLayoutManager(NoScrollLayoutManager(this))
        // Register the delete-card hook, creating the hook list on first use
        val eventHookAdapter = paymentMethodsAdapter!!
        val deleteCardHook = DeleteCardDialogHandler(this)
        eventHookAdapter.withEventHook(deleteCardHook)
        val rvActiveVouchers: RecyclerView = findViewById<RecyclerView>(R.id.rvActiveVouchers)
        rvActiveVouchers.setAdapter(activeVouchersAdapter)
        findViewById<RecyclerView?>(R.id.rvActiveVouchers)!!.setLayoutManager(NoScrollLayoutManager(this))
        run { loadVoucherList() }
        // The add-card label and the whole scroll view start hidden; paymentMethodsObserver
        // reveals the scroll view and decides the label once methods arrive.
        findViewById<TextView?>(R.id.tvAddCardLabel)!!.setVisibility(GONE)
        findViewById<ScrollView?>(R.id.scrollView)!!.setVisibility(GONE)
        val ivToolbarBack: ImageButton = findViewById<ImageButton?>(R.id.ivToolbarBack)!!
        ivToolbarBack.setOnClickListener(BackButtonListener(this))
        val addVoucherLabel: TextView = findViewById<TextView?>(R.id.tvAddVoucherLabel)!!
        addVoucherLabel.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_add_circle_24dp), null, null, null)
    }

    fun loadVoucherList() {
        // Runs on the main dispatcher so the adapter can be updated directly. A null voucher list
        // or a null vouchers array throws at the !! and, like any failure from the API call, ends
        // in the catch with an error toast instead of changing the list.
        launch(Dispatchers.Main) {
            try {
                val voucherList: VoucherList? = VoucherApi().getVoucherList()
                showActiveVouchers(voucherList!!.vouchers!!)
            }
            catch (e: Throwable) {
                // Fails fast if the view model was never set up
                viewModel
                ItemViewUtils.showErrorToast(this@PaymentDetailActivity, e)
            }
        }
    }

    /**
     * Replaces the voucher rows with only the ACTIVE vouchers, keeping their order. For three
     * vouchers in states ACTIVE, another state and ACTIVE, two rows appear. An empty array, or one
     * with no active vouchers, leaves the list empty.
     */
    fun showActiveVouchers(vouchers: Array<Voucher>) {
        val activeVouchers: ArrayList<VoucherListAdapter> = ArrayList<VoucherListAdapter>()
        for (voucher: Voucher in vouchers) {
            if (voucher.state == VoucherState.ACTIVE) {
                activeVouchers.add(VoucherListAdapter(voucher))
            }
        }

        // Clearing before adding means each fetch replaces rather than appends, so loads from both
        // onCreate and onResume never duplicate rows.
        activeVouchersAdapter.itemAdapter.clear()
        activeVouchersAdapter.itemAdapter.add(activeVouchers)
        activeVouchersAdapter.notifyDataSetChanged()
    }

    private fun addListeners() {
        activeVouchersAdapter.withOnClickListener(ThrottledItemClickListener(VoucherDetailAction(this)))
        findViewById<CardView?>(R.id.clAddVoucher)!!.setOnClickListener(ThrottledClickListener(AddVoucherClickListener<View>(this)))
        // These observers are tied to this activity's lifecycle, so they receive values only while
        // it is started and are removed when it is destroyed.
        viewModel.cardsLiveData.observe(this, this.errorCodeObserver)

        (viewModel.paymentMethodsLiveData as LiveData<ArrayList<PaymentMethods>?>).observe(this, this.paymentMethodsObserver)
        viewModel.deleteResultEvent.observe(this, this.removeCardObserver)
    }

    val errorCodeObserver: Observer<String?> = object : Observer<String?> {
        override fun onChanged(code: String?) {
            // Codes are upper-cased before matching, so lower- or mixed-case codes still match; a
            // null or unrecognised code does nothing.
            when (code?.uppercase(Locale.getDefault())) {
                "NO_PAYMENT_METHODS_AVAILABLE" -> {
                    // Both alerts receive the same back-action class with different codes, 1 here
                    // and 0 below, to be run as the popup's dismiss action.
                    showNoPaymentMethodsAlert(PaymentDetailBackAction(1, this@PaymentDetailActivity))
                }

                "USER_COUNTRY_NOT_SUPPORTED" -> {
                    showCountryNotSupportedAlert(PaymentDetailBackAction(0, this@PaymentDetailActivity))
                }

                null -> {}
                else -> {}
            }
        }
    }

    /**
     * Shows a popup with one OK button and passes the caller's dismiss action to the builder;
     * showCountryNotSupportedAlert below differs only in its message.
     */
    private fun showNoPaymentMethodsAlert(dismissAction: PaymentDetailBackAction) {
        val defaultFlags: Int = DEFAULT_FLAGS
        val builder: ConfirmPopupBuilder = ConfirmPopupBuilder(this)
        builder.setMessage(R.string.payment_methods_alert_dialog_no_payment_available)
        builder.setPositiveText(android.R.string.ok)
        builder.setDismissAction(dismissAction)
        builder.show()
    }

    private fun showCountryNotSupportedAlert(dismissAction: PaymentDetailBackAction) {
        val defaultFlags: Int = DEFAULT_FLAGS
        val builder: ConfirmPopupBuilder = ConfirmPopupBuilder(this)
        builder.setMessage(R.string.payment_methods_alert_dialog_country_not_supported_description)
        builder.setPositiveText(android.R.string.ok)
        builder.setDismissAction(dismissAction)
        builder.show()
    }

    /**
     * Each delivery rebuilds the screen from the full list. A null list throws at the !! below,
     * after the scroll view is already shown and the loader hidden.
     */
    val paymentMethodsObserver: Observer<ArrayList<PaymentMethods>?> = Observer { paymentMethodsList: ArrayList<PaymentMethods>? ->
        findViewById<ScrollView?>(R.id.scrollView)!!.setVisibility(VISIBLE)
        findViewById<TGTGLoadingView>(R.id.loadingAnimation).setVisibility(GONE)

        // Clears the card rows, then keeps only entries whose provider type is the saved-method
        // string, one row each.
        paymentMethodsAdapter!!.itemAdapter.clear()
        for (currentPaymentMethod: PaymentMethods in paymentMethodsList!!) {
            if (currentPaymentMethod.providerType == "adyenSavedPaymentMethod") {
                paymentMethodsAdapter!!.itemAdapter.add(PaymentCardItem(currentPaymentMethod))
            }
        }

        showAcceptedPaymentTypes(paymentMethodsList)
        // Active vouchers are shown only if some method has the VOUCHER type, regardless of how
        // many vouchers were loaded.
        val hasVoucher: Boolean = paymentMethodsList.any{pm -> pm.paymentType == PaymentType.VOUCHER}
        findViewById<RecyclerView?>(R.id.rvActiveVouchers)!!.setVisibility(hasVoucher.takeIf { it }?.let { VISIBLE } ?: GONE)

        // The first saved method is only checked for null, so the add-card label is visible
        // exactly when no saved method came back. Example: methods [saved, voucher, other] give
        // one card row, a visible voucher list and a hidden label.
        var savedCard: PaymentMethods? = null
        val savedCardsList: List<PaymentMethods> = paymentMethodsList.filter { paymentMethods -> paymentMethods.providerType == "adyenSavedPaymentMethod" }
        if (savedCardsList.isNotEmpty()) {
            savedCard = savedCardsList.get(0)
        }
        updateAddCardLabel(this, savedCard == null)
    }

    /**
     * An empty list changes nothing, leaving the other-methods section as it was. Otherwise the
     * icon row is cleared and gets one icon per entry of the unsaved provider type, taken from
     * that entry's payment type. Entries of other types add no icon, yet the section is still made
     * visible.
     */
    private fun showAcceptedPaymentTypes(paymentMethodsList: MutableList<PaymentMethods>) {
        val shouldConfigureOtherPayments: Boolean = !paymentMethodsList.isEmpty()
        if (shouldConfigureOtherPayments) {
            val container: LinearLayout? = findViewById<LinearLayout?>(R.id.llAcceptedPaymentTypes)
            container!!.removeAllViews()

            var iconView: PaymentOptionIconView
            var currentPaymentMethod: PaymentMethods?
            var paymentType: PaymentType? = null
            val paymentMethods: Iterator<PaymentMethods> = paymentMethodsList.iterator()
            while (paymentMethods.hasNext()) {
                currentPaymentMethod = paymentMethods.next()
                if (currentPaymentMethod.providerType == "adyenPaymentMethod") {
                    paymentType = currentPaymentMethod.paymentType
                    // A matching entry with no payment type throws here.
                    iconView = PaymentOptionIconView(this, paymentType!!.iconResId)
                    findViewById<LinearLayout?>(R.id.llAcceptedPaymentTypes)!!.addView(iconView as View)
                }
            }

            // A layout listener is added only when there are four or more icons; it receives the
            // row, this activity and the full list.
            if (findViewById<LinearLayout>(R.id.llAcceptedPaymentTypes).getChildCount() > 3) {
                val layout: LinearLayout = findViewById<LinearLayout>(R.id.llAcceptedPaymentTypes)
                layout.viewTreeObserver.addOnGlobalLayoutListener(PaymentTypesLayoutListener(layout, this, paymentMethodsList))
            }
            findViewById<ConstraintLayout?>(R.id.clOtherMethods)!!.setVisibility(VISIBLE)
        }
    }

    /**
     * On success, first is true and second is the adapter position of the removed card. The row is
     * dropped, the add-card label shows if no card rows remain, and a snackbar is scheduled. On
     * failure only a generic error toast appears and the list is unchanged.
     */
    val removeCardObserver: Observer<Pair<Boolean, Int>> = Observer<Pair<Boolean, Int>> { pair: Pair<Boolean, Int> ->
        if (pair.first) {
            paymentMethodsAdapter?.remove(pair.second)

            updateAddCardLabel(this@PaymentDetailActivity, paymentMethodsAdapter?.itemCount == 0)

            val snackbar: SnackbarHelper = SnackbarHelper(this@PaymentDetailActivity)
            snackbar.setMessage(R.string.payment_method_snack_card_removed)
            snackbar.activity = this@PaymentDetailActivity
            snackbar.scheduleShow()
        } else {
            Toast.makeText(this@PaymentDetailActivity, R.string.payment_methods_toast_unknown_error, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        const val DEFAULT_FLAGS: kotlin.Int = 0

        /**
         * Kept in the companion so it can be called with just the activity. true makes the label
         * VISIBLE, and false sets it to GONE so it takes no layout space.
         */
        fun updateAddCardLabel(activity: PaymentDetailActivity, visible: kotlin.Boolean) {
            activity.findViewById<TextView?>(R.id.tvAddCardLabel)!!.setVisibility(visible.takeIf { it }?.let { VISIBLE } ?: GONE)
        }
    }
}
