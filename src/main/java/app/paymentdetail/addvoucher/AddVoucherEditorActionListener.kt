/*
 * Editor action listener for the add-voucher screen that treats Enter or the Done IME action as a
 * tap on the continue button.
 */
package app.paymentdetail.addvoucher

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.vouchers.addvoucher.AddVoucherActivity

class AddVoucherEditorActionListener(val activity: AddVoucherActivity) :
    TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only the key-up of Enter counts, so one key press clicks once rather than on both down
        // and up. For IME actions the event is null, so actionId is checked on its own.
        if ((event != null
                    && event.action == KeyEvent.ACTION_UP
                    && event.keyCode == KeyEvent.KEYCODE_ENTER)
            || actionId == EditorInfo.IME_ACTION_DONE
        ) {
            val btnContinue = activity.findViewById<Button>(R.id.btnContinue)
            btnContinue.performClick()
        }
        // Returning true consumes every editor action, including ones that did not trigger a
        // click.
        return true
    }
}
