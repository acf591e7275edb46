/*
 * Runs the wrapped Runnable when the dialog button it is attached to is clicked.
 */
package app.paymentdetail

import android.content.DialogInterface

class RunnableClickListener(private val runnable: Runnable?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        runnable!!.run()
    }
}
