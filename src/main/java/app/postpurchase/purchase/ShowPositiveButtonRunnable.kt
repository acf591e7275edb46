/*
 * When run, swaps the screen's buttons, hiding the negative one and revealing the positive one.
 */
package app.postpurchase.purchase

import android.transition.TransitionManager
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.tgtg.R
import com.app.tgtg.activities.postpurchase.success.purchase.PurchaseSuccessActivity

class ShowPositiveButtonRunnable(val activity: PurchaseSuccessActivity.Buttons) : Runnable {



    override fun run() {
        // Started before the visibility changes so that the root layout animates them.
        TransitionManager.beginDelayedTransition(activity.activity.findViewById<ConstraintLayout>(R.id.root))
        // INVISIBLE keeps the button's layout space, and its clickability is turned off too.
        activity.activity.findViewById<Button>(R.id.btnNegative).visibility = View.INVISIBLE
        activity.activity.findViewById<Button>(R.id.btnNegative).isClickable = false
        activity.activity.findViewById<Button>(R.id.btnPositive).visibility = View.VISIBLE
    }


}
