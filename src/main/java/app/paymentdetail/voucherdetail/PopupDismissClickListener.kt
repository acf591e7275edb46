/*
 * Click listener that dismisses the given PopupWindow, whichever view was clicked.
 */
package app.paymentdetail.voucherdetail

import android.view.View
import android.widget.PopupWindow

class PopupDismissClickListener(val popupWindow: PopupWindow) :
    View.OnClickListener {
    override fun onClick(v: View) {
        popupWindow.dismiss()
    }
}
