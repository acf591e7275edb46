/*
 * Handles a tap on a payment option in the checkout list. The tapped entry is cast to
 * PaymentMethods and selected, and payment starts unless the chosen quantity is more than the view
 * model allows.
 */
package app.checkout.adyen.payment

import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast
import com.app.tgtg.R
import com.app.tgtg.activities.checkout.fragments.EmbeddedCheckoutFragment
import com.app.tgtg.model.remote.payment.PaymentMethods

class PaymentMethodClickListener(
    private val fragment: EmbeddedCheckoutFragment,
    private val methods: List<*>,
) : AdapterView.OnItemClickListener
{
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        with(fragment) {
            methods[position].let {
                val paymentMethods = it as PaymentMethods
                viewModel.selectPaymentMethod(paymentMethods)
                // Example: a selected quantity of 3 with viewModel.quantity 2 shows the toast with
                // "2" and re-enables buying instead of paying.
                if (getSelectedQuantity() > viewModel.quantity) {
                    Toast.makeText(
                        requireContext(),
                        String.format(
                            resources.getString(
                                R.string.checkout_view_toast_voucher_not_applicable_for_quantity
                            ),
                            viewModel.quantity.toString()
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                    setBuyEnabled(true)
                } else {
                    (requireView().findViewById(R.id.optionList) as ListView).isEnabled = false

                    // The option list is disabled just above, so a second tap cannot start another
                    // payment while loading shows.
                    showLoading()
                    startPayment(paymentMethods)
                }
            }
        }
    }
}
