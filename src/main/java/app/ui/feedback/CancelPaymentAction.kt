/*
 * Closes the third-party payment sheet's dialog when invoked. It first tells a host activity that
 * implements ToastHostListener, logs an analytics event, then dismisses. It does nothing when
 * there is no dialog.
 */
package app.ui.feedback

import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager

class CancelPaymentAction(private val owner: ThirdPartyPaymentSheet) : () -> Unit {
    override fun invoke() {
        if (owner.getDialog() != null) {
            val activity = owner.getActivity()
            if (activity is ThirdPartyPaymentSheet.ToastHostListener) {
                activity.onPaymentCancelled()
            }
            EventTrackingManager.track(AnalyticsEvent.ACTION_CANCEL_THIRDPARTY_PAYMENT)
            owner.getDialog()!!.dismiss()
        }
    }
}
