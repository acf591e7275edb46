/*
 * When run, starts the supplied scale animation on the activity's tophalfImage view, so the
 * animation can be scheduled for later.
 */
package app.postpurchase.purchase

import android.view.animation.ScaleAnimation
import android.widget.ImageView
import com.app.tgtg.R
import com.app.tgtg.activities.postpurchase.success.purchase.PurchaseSuccessActivity

class TopHalfAnimationRunnable(val activity: PurchaseSuccessActivity, val animation: ScaleAnimation) : Runnable {
    override fun run() {
        activity.findViewById<ImageView>(R.id.tophalfImage).startAnimation(animation)
    }

}
