/*
 * Consumer that hides the tvError view on AddVoucherActivity each time it is called, whatever text
 * it receives.
 */
package app.paymentdetail.addvoucher

import android.text.Editable
import android.view.View
import android.widget.TextView
import androidx.core.util.Consumer
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.vouchers.addvoucher.AddVoucherActivity

class ClearErrorConsumer<T>(val activity: AddVoucherActivity) : Consumer<T> {
    override fun accept(t: T) {
        val editable = t as Editable?
        val tvError = activity.findViewById<TextView>(R.id.tvError)
        // GONE rather than INVISIBLE, so the layout stops reserving space for the error.
        tvError.visibility = View.GONE
    }
}
