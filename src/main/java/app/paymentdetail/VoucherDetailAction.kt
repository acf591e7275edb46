/*
 * Handles a tap on a voucher list row. It opens VoucherDetailActivity for that voucher with the
 * toolbar shown and the button hidden, sliding in from right to left.
 */
package app.paymentdetail

import android.content.Intent
import android.view.View
import com.mikepenz.fastadapter.IAdapter
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.PaymentDetailActivity
import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.vouchers.voucherdetail.VoucherDetailActivity
import app.paymentdetail.voucherlist.VoucherListAdapter

class VoucherDetailAction(private val activity: PaymentDetailActivity) :
    (View?, IAdapter<VoucherListAdapter>, VoucherListAdapter, Int) -> Unit {

    override fun invoke(v: View?, adapter: IAdapter<VoucherListAdapter>, item: VoucherListAdapter, position: Int) {
        val voucher = item.voucher
        val intent = Intent(activity, VoucherDetailActivity::class.java)
        // Only the voucher id is passed; the detail screen gets the voucher from it.
        intent.putExtra("voucher_id", voucher.id)
        intent.putExtra("show_toolbar", true)
        intent.putExtra("show_button", false)
        activity.startActivity(intent)
        // Called right after startActivity, so the slide animation applies to this transition.
        activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }
}
