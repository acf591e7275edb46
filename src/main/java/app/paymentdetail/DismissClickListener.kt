/*
 * A single shared, stateless dialog button listener that only dismisses the dialog.
 */
package app.paymentdetail

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
