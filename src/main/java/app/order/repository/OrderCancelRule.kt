package app.order.repository

import app.util2.TimeUtil
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.order.OrderState

/**
 * An order can still be cancelled while it is active and the server's cancel deadline
 * (cancelUntil, UTC) has not passed on the corrected clock. Without a deadline it cannot.
 */
fun Order.canCancel(): Boolean =
    state == OrderState.ACTIVE && TimeUtil.parseUtcMillis(cancelUntil) > TimeUtil.getCorrectedTimeMillis()
