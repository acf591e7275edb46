package app.paymentdetail

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.items.AbstractItem
import com.app.tgtg.R
import com.app.tgtg.model.remote.payment.PaymentMethods

/**
 * Each bind sets the selected state, and sets the title when type and last four digits are
 * both present, clearing it otherwise.
 */
class PaymentCardItem(val paymentOption: PaymentMethods) : AbstractItem<PaymentCardItem, PaymentCardItem.CardViewHolder>() {
    override fun bindView(holder: CardViewHolder, payloads: MutableList<Any>) {
        holder.itemView.isSelected = isSelected

        with(paymentOption) {
            // If either is null, the title is cleared so a recycled holder shows nothing stale.
            if (paymentType != null && lastFourDigits != null) {
                holder.titleView.text = lastFourDigits
            } else {
                holder.titleView.text = ""
            }
        }
    }

    override fun getLayoutRes() = R.layout.item_saved_card

    override fun getType() = R.id.credit_card_list_item_id

    override fun getViewHolder(view: View): CardViewHolder = CardViewHolder(view)

    /**
     * The delete view kept here is the one DeleteCardDialogHandler attaches its click handling to.
     */
    class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tvTitle)

        init {
            // the favourite icon is looked up but not kept
            itemView.findViewById<ImageView>(R.id.favIcon)
        }

        val deleteView: TextView = itemView.findViewById(R.id.tvDelete)
    }
}
