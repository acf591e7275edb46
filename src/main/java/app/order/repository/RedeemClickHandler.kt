/*
 * On click, tells the redeemer's redeem listener to redeem; nothing happens when no listener is
 * set.
 */
package app.order.repository

import android.view.View
import com.app.tgtg.activities.orderview.OrderRedeemer

internal class RedeemClickHandler(private val redeemer: OrderRedeemer) : Function1<View, Unit> {
    override fun invoke(view: View) {
        redeemer.redeemListener?.onRedeem()
    }
}
