/*
 * Fades the listener's first and second views to full opacity and raises each by 10 dp over 300
 * ms. The first view's end is ignored; the second view's end goes to its secondListener.
 */
package app.ixnelor

import android.animation.Animator
import androidx.core.util.Consumer
import app.util2.AnimatorCallbacks
import app.util2.ItemViewUtils
import com.app.tgtg.activities.ixnelor.IxneLorActivity

class FadeInConsumer<T>(private val activity: IxneLorActivity.CompositionLoadListener) : Consumer<T> {
    override fun accept(o: T) {
        val animator = o as Animator
        activity.firstView.animate().alpha(1f).translationYBy(-ItemViewUtils.dpToPx(10).toFloat()).setDuration(300).setListener(AnimatorCallbacks().apply { endConsumer = NoOpAnimatorConsumer })
        activity.secondView.animate().alpha(1f).translationYBy(-ItemViewUtils.dpToPx(10).toFloat()).setDuration(300).setListener(activity.secondListener)
    }
}
