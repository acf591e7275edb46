/*
 * Click handler that fades out the dim view of the host consumer's activity.
 */
package app.order.repository

import android.view.View

internal class CloseClick(
    private val host: ShowConfirmedConsumer<*>
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        host.activity.fadeOutDimView()
    }
}
