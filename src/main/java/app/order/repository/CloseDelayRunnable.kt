/*
 * Task that ShowConfirmedConsumer posts with a delay to fade out the activity's dim view.
 */
package app.order.repository

internal class CloseDelayRunnable(
    private val host: ShowConfirmedConsumer<*>
) : Runnable {
    override fun run() {
        host.activity.fadeOutDimView()
    }
}
