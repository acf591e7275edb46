/*
 * Renders one Voucher as a FastAdapter list row. The library inflates item_voucher and wraps the
 * view in VoucherViewHolder. It then calls bindView, which copies the selection flag and the name
 * and styles the icon and row by whether the voucher is ACTIVE.
 */
package app.paymentdetail.voucherlist

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.widget.ImageViewCompat
import com.mikepenz.fastadapter.items.AbstractItem
import com.app.tgtg.R
import com.app.tgtg.model.remote.voucher.Voucher
import com.app.tgtg.model.remote.voucher.VoucherState

class VoucherListAdapter(val voucher: Voucher) : AbstractItem<VoucherListAdapter, VoucherListAdapter.VoucherViewHolder>() {
    /**
     * Looks up the title and icon views once per holder, so each bind reuses them instead of
     * searching the layout again.
     */
    class VoucherViewHolder(voucherItemView: View) : RecyclerView.ViewHolder(voucherItemView) {
        val rootView: View = voucherItemView
        val titleView: TextView = voucherItemView.findViewById(R.id.tvTitle)
        val favIconView: ImageView = rootView.findViewById(R.id.favIcon)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_voucher
    }

    /**
     * FastAdapter uses this id to tell this row type apart from other item types in the same list.
     */
    override fun getType(): Int {
        return R.id.voucher_list_item_id
    }

    override fun getViewHolder(view: View): VoucherViewHolder {
        return VoucherViewHolder(view)
    }

    override fun bindView(holder: VoucherViewHolder, list: MutableList<Any>) {
        // isSelected is the selection state AbstractItem keeps for this item.
        holder.itemView.isSelected = isSelected
        holder.titleView.text = voucher.name
        // Tints the icon black for active vouchers and green otherwise
        ImageViewCompat.setImageTintList(
            holder.favIconView,
            AppCompatResources.getColorStateList(
                holder.rootView.context,
                if (voucher.state == VoucherState.ACTIVE) android.R.color.black else R.color.brand_green_dark
            )
        )
        // Only non-active vouchers are dimmed to 70% opacity. Active ones are shown at full opacity.
        if (voucher.state != VoucherState.ACTIVE) {
            holder.rootView.alpha = 0.7f
        } else {
            // Alpha is also set explicitly in this branch because a recycled row may still carry
            // 0.7 from a non-active voucher it showed before.
            holder.rootView.alpha = 1f
        }
    }
}
