/*
 * Forwards a click on the back button to the activity's onBackPressed, as the system back key
 * would.
 */
package app.paymentdetail

import android.view.View
import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.PaymentDetailActivity

class BackButtonListener(private val activity: PaymentDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.onBackPressed()
    }
}
