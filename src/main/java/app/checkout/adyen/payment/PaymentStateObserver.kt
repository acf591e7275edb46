/*
 * Routes payment-flow events to a PaymentFragment, with the kind number choosing one of four
 * handlers. Kind 0 takes a result string: with strong biometrics it offers to enable them in a
 * confirm popup and locks the pay, cancel and store controls; without them it tracks the purchase
 * at once. Kind 1 sends an Adyen payload for authorization, kind 2 tracks a finished order, and
 * kind 3 maps an error code to title and message string ids for an ErrorMessageDialog. All kinds
 * act on owner, so its view and state must be ready when values arrive.
 */
package app.checkout.adyen.payment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.biometric.BiometricManager
import androidx.lifecycle.Observer
import app.ui.feedback.ConfirmPopupBuilder
import app.ui.feedback.ErrorMessageDialog
import com.app.tgtg.R
import com.app.tgtg.model.remote.order.AuthorizationPayload
import com.app.tgtg.model.remote.payment.PaymentType

class PaymentStateObserver<T>(
    private val kind: Int,
    private val owner: PaymentFragment,
) : Observer<T> {
    override fun onChanged(value: T) {
        when (kind) {
            0 -> {
                // Here the result is only passed on to onBiometricsChoice from either button.
                val result = value as String?
                val biometricManager = BiometricManager.from(owner.requireContext())
                val biometricMode = BiometricManager.Authenticators.BIOMETRIC_STRONG
                // Without usable strong biometrics the popup is skipped, and the purchase is
                // tracked with the current order id, which may be empty.
                if (biometricManager.canAuthenticate(biometricMode) != BiometricManager.BIOMETRIC_SUCCESS) {
                    owner.trackPurchase(owner.getCheckoutState().getOrderIdOrEmpty())
                    return
                }
                val dialog = ConfirmPopupBuilder(owner.requireActivity()).apply {
                    titleText = owner.getString(R.string.checkout_enble_biometrics_title)
                    messageText = owner.getString(R.string.checkout_enble_biometrics_description)
                    setPositiveText(R.string.checkout_enble_biometrics_btn_yes)
                    // Both buttons pass the same result; only the boolean tells onBiometricsChoice
                    // which one the user chose.
                    setPositiveAction { owner.onBiometricsChoice(true, result) }
                    setNegativeText(R.string.checkout_enble_biometrics_btn_no)
                    setNegativeAction { owner.onBiometricsChoice(false, result) }
                    focusable = false
                    setAnchorView(owner.requireView())
                }
                // After the popup is shown, pay, cancel and the store switch are disabled, and
                // this branch never turns them back on.
                dialog.show()

                (owner.requireView().findViewById<View>(R.id.btnPay) as Button).isEnabled =
                    false
                (owner.requireView().findViewById<View>(R.id.btnCancel) as Button).isEnabled =
                    false
                (owner.requireView().findViewById<View>(R.id.storePaymentMethodSwitch) as SwitchCompat).isClickable =
                    false
                val paymentUis = owner.requireView().findViewById<View>(R.id.paymentUis) as LinearLayout
                // The touch overlay is only added when payment forms exist; with an empty
                // paymentUis only the buttons and switch are locked.
                if (paymentUis.childCount > 0) {
                    // Transparent overlay that swallows touches on the payment forms
                    val container = owner.requireView().findViewById<View>(R.id.llContainer) as FrameLayout?
                    container?.let {
                        val blocker = ImageView(owner.requireContext()).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT
                            )
                            setBackgroundColor(owner.resources.getColor(android.R.color.transparent))
                            // A clickable, transparent, full-size image takes all touches without
                            // changing what is drawn.
                            isClickable = true
                        }
                        container.addView(blocker)
                    }
                    val pm = owner.requireView().findViewById<View>(R.id.paymentUis) as LinearLayout?
                    pm?.requestLayout()
                }
            }

            1 -> {
                val adyenPayload = value as String?
                owner.paymentStarted = true
                // paymentMethods and its paymentType are force-unwrapped, so this kind must only
                // fire after a method with a type has been selected; the enum name is sent as the
                // payment type.
                owner.paymentViewModel.authorizePayment(
                    AuthorizationPayload(
                        paymentType = owner.paymentMethods!!.paymentType!!.name,
                        payloadType = "adyenAuthorizationPayload",
                        payload = adyenPayload
                    ),
                    owner.paymentMethods!!,
                    owner.getCheckoutState().getOrderIdOrEmpty()
                )
            }

            2 -> {
                val orderId = value as String?
                if (!orderId.isNullOrEmpty()) {
                    owner.trackPurchase(orderId)
                }
            }

            3 -> {
                val error = value as String?
                val isVoucher = owner.paymentMethods?.paymentType == PaymentType.VOUCHER
                val data = Bundle()
                // Example: "TIME_OUT" stores the time-out title and description ids, while null or
                // any unlisted code falls to else.
                when (error) {
                    "PAYMENT_METHOD_EXPIRED" -> {
                        data.putInt(
                            "title",
                            if (isVoucher) {
                                R.string.payment_error_title_expired_voucher
                            } else {
                                R.string.payment_error_title_expired_card
                            }
                        )
                        data.putInt(
                            "message",
                            if (isVoucher) {
                                R.string.payment_error_description_expired_voucher
                            } else {
                                R.string.payment_error_description_expired_card
                            }
                        )
                    }

                    "TIME_OUT" -> {
                        data.putInt(
                            "title",
                            R.string.payment_error_title_time_out
                        )
                        data.putInt(
                            "message",
                            R.string.payment_error_description_time_out
                        )
                    }

                    "CARD_NOT_SUPPORTED" -> {
                        data.putInt(
                            "title",
                            R.string.payment_error_title_card_not_supported
                        )
                        data.putInt(
                            "message",
                            R.string.payment_error_description_card_not_supported
                        )
                    }

                    else -> {
                        data.putInt(
                            "title",
                            if (isVoucher) {
                                R.string.payment_error_title_failed_voucher
                            } else {
                                R.string.payment_error_title_failed_other
                            }
                        )
                        data.putInt(
                            "message",
                            if (isVoucher) {
                                R.string.payment_error_description_failed_voucher
                            } else {
                                R.string.payment_error_description_failed_other
                            }
                        )
                    }
                }
                owner.loadingPopup?.hide()
                val errorDialog = ErrorMessageDialog().apply {
                    // The bundle always holds both a title and a message id, because every branch
                    // above sets both.
                    arguments = data
                }
                // The dialog goes into the child fragment manager, so it belongs to this fragment.
                errorDialog.show(owner.childFragmentManager, "error_view")
            }
        }
    }
}
