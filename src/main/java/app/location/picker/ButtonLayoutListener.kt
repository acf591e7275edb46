/*
 * Runs after the next layout pass to fade in the marked-location button, then grows or shrinks the
 * bottom sheet's peek height so the sheet ends a margin below the lowest shown control. It removes
 * itself first, so later layouts do not restart the animation. When the fade ends, a 200 ms
 * ValueAnimator starts, and SheetAnimatorListener writes each of its values into
 * sheetBehavior.peekHeight.
 */
package app.location.picker

import android.view.View
import androidx.core.util.Consumer
import android.animation.Animator
import android.animation.ValueAnimator
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import app.util2.AnimatorCallbacks
import app.util2.ItemViewUtils
import com.app.tgtg.R

class ButtonLayoutListener(private val host: LocationPickerView) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        (host.findViewById<View>(R.id.btnUseMarkedLocation) as Button).viewTreeObserver.removeOnGlobalLayoutListener(this)
        val bottom: Int
        val marginDp: Int
        // A bottom of 0 means the marked-location button is not laid out; use the current-location row instead
        if ((host.findViewById<View>(R.id.btnUseMarkedLocation) as Button).bottom == 0) {
            bottom = (host.findViewById<View>(R.id.tvUseCurrentLocationBtn) as LinearLayout).bottom
            marginDp = 80
        } else {
            bottom = (host.findViewById<View>(R.id.btnUseMarkedLocation) as Button).bottom
            marginDp = 12
        }
        // Example: a button bottom of 300 px plus a margin that converts to 24 px gives a target
        // peek height of 324 px.
        val peekHeight = ItemViewUtils.dpToPx(marginDp) + bottom
        val animator = (host.findViewById<View>(R.id.btnUseMarkedLocation) as Button).animate().alpha(1f)
        val callbacks = AnimatorCallbacks()
        callbacks.endConsumer = Consumer<Animator> {
            // Starts from the peek height at the moment the fade ends, and sheetBehavior must be
            // non-null by then.
            val va = ValueAnimator.ofInt(host.sheetBehavior!!.peekHeight, peekHeight)
            va.addUpdateListener(SheetAnimatorListener(host))
            va.setDuration(200).start()
        }
        animator.setListener(callbacks).start()
    }
}
