/*
 * Click handler that calls hideTapToCollect on the activity, the same action
 * ConfirmTapCountdownTimer attaches to the button.
 */
package app.order.repository

import android.view.View
import com.app.tgtg.activities.orderview.OrderActivity

internal class TapToCollectClick(
    private val activity: OrderActivity) : Function1<View, Unit> {
    override fun invoke(view: View) {
        with (activity) {
            hideTapToCollect()
        }
    }
}
