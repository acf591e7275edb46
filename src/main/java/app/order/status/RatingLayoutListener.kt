/*
 * Waits for one global layout pass, then measures the post-rating title minus the pre-rating title
 * height. After 500 ms it moves every star view down by that difference. It moves the helper text
 * and negative button by that difference plus 12 dp.
 */
package app.order.status

import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.TextView
import app.util2.ItemViewUtils
import com.app.tgtg.R

class RatingLayoutListener(private val rootView: View, private val card: OrderRatingView) :
  ViewTreeObserver.OnGlobalLayoutListener {

  override fun onGlobalLayout() {
    // Removing the listener first makes this run once; otherwise every later layout pass would
    // post the shifts again.
    rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)

    val textVerticalShift =
      (card.findViewById<TextView>(R.id.titlePost).height - card.findViewById<TextView>(
        R.id.title
      ).height).toFloat()

    // Shift the views by the title height difference after a delay
    for (view in card.starViews) {
      val runnable = Runnable { view.translationY = textVerticalShift }
      val h = Handler()
      h.postDelayed(runnable, 500)
    }
    val runnable = Runnable {
      card.findViewById<TextView>(R.id.ratingHelperText).translationY =
        textVerticalShift + ItemViewUtils.dpToPx(12)
      card.findViewById<Button>(R.id.btnNegative).translationY =
        textVerticalShift + ItemViewUtils.dpToPx(12)
    }
    val h = Handler()
    h.postDelayed(runnable, 500)
  }
}
