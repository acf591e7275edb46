/*
 * Reveals the first step's dotted Lottie animation, container and number label through the
 * activity's revealStepViews, then calls showStep(1). The accepted value is cast to Animator, so
 * any other type throws ClassCastException.
 */
package app.ixnelor

import android.animation.Animator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.util.Consumer
import com.airbnb.lottie.LottieAnimationView
import com.app.tgtg.R
import com.app.tgtg.activities.ixnelor.IxneLorActivity

class FirstStepAnimationConsumer<T>(private val activity: IxneLorActivity) : Consumer<T> {
    override fun accept(o: T) {
        val animator = o as Animator
        activity.revealStepViews(
            activity.findViewById(R.id.firstStepDottedAnimation) as LottieAnimationView,
            activity.findViewById(R.id.firstStepView) as LinearLayout,
            activity.findViewById(R.id.firstStepNumber) as TextView
        )
        activity.showStep(1)
    }
}
