/*
 * Checks once, after a layout pass, whether the payment-method icon row fits on screen. If either
 * the first or the last icon is not visible, it empties the row and refills it from iconResources
 * with weighted icons, so the row's width is shared among them.
 */
package app.checkout.adyen.payment

import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import app.ui.feedback.PaymentOptionIconView
import com.app.tgtg.R
import com.app.tgtg.activities.checkout.fragments.EmbeddedCheckoutFragment
import java.util.HashSet

class PaymentIconsLayoutListener(
    private val view: View,
    private val owner: EmbeddedCheckoutFragment,
    private val iconResources: HashSet<Int>,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregistering first makes this a one-shot listener; rebuilding the row causes another
        // layout that would otherwise call back here again.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val metrics = DisplayMetrics()
        owner.requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
        val firstRect = Rect()
        val lastRect = Rect()
        val firstChild =
            (owner.requireView().findViewById(R.id.llPaymentMethods) as LinearLayout)
                .getChildAt(0)
        val lastChild =
            (owner.requireView().findViewById(R.id.llPaymentMethods) as LinearLayout)
                .getChildAt(
                    (owner.requireView().findViewById(R.id.llPaymentMethods) as LinearLayout)
                        .childCount - 1
                )

        // Rebuild the icon row when the first or last icon is clipped
        if (!firstChild.getLocalVisibleRect(firstRect) || !lastChild.getLocalVisibleRect(lastRect)) {
            (owner.requireView().findViewById(R.id.llPaymentMethods) as LinearLayout)
                .removeAllViews()
            // HashSet iteration order is not defined, so the rebuilt icons may come out in a
            // different order from before.
            iconResources.forEach { icon ->
                val paymentIcon = PaymentOptionIconView(owner.requireContext(), icon)
                // WRAP_CONTENT width with weight 1 gives each icon an equal share of the row's
                // leftover width.
                paymentIcon.layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1.0f
                    )
                (owner.requireView().findViewById(R.id.llPaymentMethods) as LinearLayout)
                    .addView(
                        paymentIcon
                    )
            }
        }
    }
}
