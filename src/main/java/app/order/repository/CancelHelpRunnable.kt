package app.order.repository

import app.order.status.OrderStatusView

/**
 * The steps that follow the fade-out of the cancel controls once collection opens: step 0 removes
 * the cancel button and its help text, step 1 shows the need-help button in their place.
 */
internal class CancelHelpRunnable(
    private val step: Int,
    private val statusView: OrderStatusView
) : Runnable {
    override fun run() {
        if (step == 0) {
            statusView.setCancelVisible(false)
        } else {
            statusView.setNeedHelpVisible(true)
        }
    }
}
