/*
 * Runs once after layout to check whether the accepted-payment icon row is fully visible. If it is
 * not, it rebuilds the row with weighted icons for the adyenPaymentMethod entries so they share
 * the available space. The activity must have llAcceptedPaymentTypes in its layout.
 */
package app.paymentdetail

import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import app.ui.feedback.PaymentOptionIconView
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.PaymentDetailActivity
import com.app.tgtg.model.remote.payment.PaymentMethods

class PaymentTypesLayoutListener(
    private val rootView: View,
    private val activity: PaymentDetailActivity,
    private val methods: List<PaymentMethods?>
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removing the listener first makes it run once; otherwise rebuilding the row would
        // trigger new layout passes that call it again.
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)

        val metrics = DisplayMetrics()
        val windowManager = activity.windowManager
        windowManager.defaultDisplay.getMetrics(metrics)

        val visibleRectFirst = Rect()
        val visibleRectLast = Rect()

        val firstIndex = activity.findViewById<LinearLayout>(R.id.llAcceptedPaymentTypes).getChildAt(0)
        val lastIndex =
            activity.findViewById<LinearLayout>(R.id.llAcceptedPaymentTypes)
                .getChildAt(activity.findViewById<LinearLayout>(R.id.llAcceptedPaymentTypes).childCount - 1)
        // The row counts as fitting only when the first and last icons both have a visible part
        // and equal widths; for example, a clipped last icon triggers a rebuild.
        if (firstIndex.getLocalVisibleRect(visibleRectFirst) &&
            lastIndex.getLocalVisibleRect(visibleRectLast) &&
            firstIndex.width == lastIndex.width
        ) { // all icons are visible
            return
        }

        activity.findViewById<LinearLayout>(R.id.llAcceptedPaymentTypes).removeAllViews() // remove old icons

        for (paymentMethod in methods) {
            // Only entries whose providerType is adyenPaymentMethod get an icon; other entries are
            // skipped.
            if (paymentMethod!!.providerType == "adyenPaymentMethod") {
                val paymentTypeView = PaymentOptionIconView(
                    activity,
                    paymentMethod.paymentType!!.iconResId
                )
                // Wrap-content size with weight 1 gives each icon an equal share of the row's
                // spare space.
                paymentTypeView.layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1f
                    )
                activity.findViewById<LinearLayout>(R.id.llAcceptedPaymentTypes).addView(paymentTypeView)
            }
        }
    }
}
