package app.ui.feedback

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The sheet shown while a third party (PayPal, Vipps, a bank app...) completes the payment. Its
 * arguments carry the method's large icon under "logo" and its title resource under "name".
 */
class ThirdPartyPaymentSheet : BottomSheetDialogFragment() {

    /**
     * The activity that hosts the payment and is told how the waiting sheet ends.
     */
    interface ToastHostListener {
        /** The waiting sheet has gone; closePurchaseFlow tells whether the purchase flow ends too. */
        fun onPurchaseFlowClosed(closePurchaseFlow: Boolean)

        /** The shopper cancelled the third-party payment: this ends the purchase flow. */
        fun onPaymentCancelled() = onPurchaseFlowClosed(true)

        /** The waiting sheet is on screen; hosts that don't react to it keep this default. */
        fun onPaymentSheetShown() = Unit

        /** The shopper asks to try again; hosts without a retry keep this default. */
        fun onPaymentRetry() = Unit
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val args = requireArguments()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER_HORIZONTAL
        val logo = ImageView(context)
        logo.setImageResource(args.getInt("logo"))
        layout.addView(logo)
        val name = TextView(context)
        name.setText(args.getInt("name"))
        layout.addView(name)
        val cancel = Button(context)
        cancel.setText(android.R.string.cancel)
        val cancelAction = CancelPaymentAction(this)
        cancel.setOnClickListener { cancelAction() }
        layout.addView(cancel)
        return layout
    }

    override fun onStart() {
        super.onStart()
        (activity as? ToastHostListener)?.onPaymentSheetShown()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as? ToastHostListener)?.onPurchaseFlowClosed(false)
    }
}
