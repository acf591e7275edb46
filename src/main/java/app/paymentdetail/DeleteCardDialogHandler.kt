/*
 * Hooks into the delete view of each saved-card row. A tap shows a confirmation dialog that can
 * only be closed with its buttons. The positive button runs a DeleteCardRunnable for that row, and
 * the negative one just dismisses.
 */
package app.paymentdetail

import android.app.AlertDialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.PaymentDetailActivity

class DeleteCardDialogHandler(val activity: PaymentDetailActivity) : ClickEventHook<PaymentCardItem>() {

    override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<PaymentCardItem>, item: PaymentCardItem) {
        // The row's position and item are captured when the row is tapped, before the dialog is
        // shown.
        val deleteCardRunnable = DeleteCardRunnable(this, position, item)
        AlertDialog.Builder(activity).setMessage(R.string.payment_detail_alert_box_message)
            .setPositiveButton(R.string.payment_detail_alert_box_positive_text, RunnableClickListener(deleteCardRunnable))
            .setNegativeButton(R.string.payment_detail_alert_box_negative_text, DismissClickListener)
            .setCancelable(false)
            .show()
    }

    /**
     * Returns the view that receives the click; for other holder types it returns null, so no hook
     * is attached.
     */
    override fun onBind(viewHolder: RecyclerView.ViewHolder) =
        if (viewHolder is PaymentCardItem.CardViewHolder) {
            viewHolder.deleteView
        } else {
            null
        }
}
