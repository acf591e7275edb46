/*
 * Forwards the redeemer's redeem callback by calling redeemOrder on the activity's view model.
 */
package app.order.repository

import com.app.tgtg.activities.orderview.OrderActivity
import com.app.tgtg.activities.orderview.OrderRedeemer

internal class OrderRedeemedListener(
    private val activity: OrderActivity
) : OrderRedeemer.OnRedeemListener {
    override fun onRedeem() {
        activity.orderViewModel.redeemOrder()
    }
}
