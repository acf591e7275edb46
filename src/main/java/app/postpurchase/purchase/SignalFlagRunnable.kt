/*
 * When run, sets true on hideLoadingEvent, so it must run on the main thread.
 */
package app.postpurchase.purchase

class SignalFlagRunnable(val viewModel: PurchaseSuccessViewModel): Runnable {
    override fun run() {
        viewModel.hideLoadingEvent.value = true
    }

}
