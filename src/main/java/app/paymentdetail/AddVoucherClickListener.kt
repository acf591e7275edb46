/*
 * Opens AddVoucherActivity from the payment detail screen whenever the consumer is given a view,
 * passing a "code" extra with the intent. The view argument is ignored, so the same screen opens
 * whichever view triggered it.
 */
package app.paymentdetail

import android.content.Intent
import android.view.View
import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.PaymentDetailActivity
import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.vouchers.addvoucher.AddVoucherActivity
import androidx.core.util.Consumer

class AddVoucherClickListener<T>(private val activity: PaymentDetailActivity) : Consumer<View> {
    override fun accept(view: View?) {
        val intent = Intent(activity, AddVoucherActivity::class.java)
        intent.putExtra("code", "")
        activity.startActivity(intent)
    }
}
