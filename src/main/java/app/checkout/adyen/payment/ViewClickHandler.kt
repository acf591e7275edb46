/*
 * A click handler where both kind 0 and kind 1 call cancelOrderAndDismiss(true); other kinds
 * ignore the click.
 */
package app.checkout.adyen.payment

import android.view.View

class ViewClickHandler(private val kind: Int, private val owner: PaymentFragment)
    : (View) -> Unit {
    override fun invoke(view: View) {
        when (kind) {
            0 -> {
                owner.cancelOrderAndDismiss(true)
            }

            1 -> {
                owner.cancelOrderAndDismiss(true)
            }
        }
    }
}
