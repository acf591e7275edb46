/*
 * When run, reveals the splitImage layout of the given PurchaseSuccessActivity, which must already
 * hold that view.
 */
package app.postpurchase.purchase

import android.view.View
import android.widget.LinearLayout
import com.app.tgtg.R
import com.app.tgtg.activities.postpurchase.success.purchase.PurchaseSuccessActivity

class ShowSplitImageRunnable(val activity: PurchaseSuccessActivity): Runnable {
    override fun run() {
        activity.findViewById<LinearLayout>(R.id.splitImage).visibility = View.VISIBLE

    }

}
