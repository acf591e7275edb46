/*
 * One-shot layout listener for the use-marked-location button. After layout it removes itself and
 * works out a target sheet peek height from where the button ends. It fades the button to full
 * opacity. When the fade ends, a 200 ms ValueAnimator moves the sheet's peek height from its
 * current value to the target, with SheetAnimationUpdateListener applying each frame.
 */
package app.locationpicker2

import androidx.core.util.Consumer

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.LinearLayout
import app.util2.AnimatorCallbacks
import app.util2.ItemViewUtils
import com.app.tgtg.R

class MarkedButtonLayoutListener(val fragment:LocationPickerFragment) : ViewTreeObserver.OnGlobalLayoutListener{
    override fun onGlobalLayout() {
        // Removing itself first makes the fade and sheet animation run once, not on every later
        // layout pass.
        fragment.requireView().findViewById<Button>(R.id.btnUseMarkedLocation).viewTreeObserver.removeOnGlobalLayoutListener(this)
        // A bottom of 0 means the button has no position yet, so the current-location button's
        // bottom plus 80dp is used; otherwise the marked button's bottom plus 12dp.
        val targetHeight = if (fragment.requireView().findViewById<Button>(R.id.btnUseMarkedLocation).bottom == 0) {
            fragment.requireView().findViewById<LinearLayout>(R.id.tvUseCurrentLocationBtn).bottom + ItemViewUtils.dpToPx(80)
        } else {
            fragment.requireView().findViewById<Button>(R.id.btnUseMarkedLocation).bottom + ItemViewUtils.dpToPx(12)
        }
        fragment.requireView().findViewById<Button>(R.id.btnUseMarkedLocation).animate().alpha(1f).setListener(AnimatorCallbacks()
            .apply {
                this.endConsumer = Consumer<Animator> { animator ->
                    val animation = ValueAnimator.ofInt(fragment.sheetBehavior!!.peekHeight, targetHeight)
                    animation.addUpdateListener(SheetAnimationUpdateListener(fragment))
                    animation.setDuration(200L).start()
                }
            }).start()
    }
}
