/*
 * Aligns the rating stars and buttons of a DiscoverRatingView after its first layout. Once layout
 * runs, the listener measures how much taller titlePost is than title. Half a second later it
 * shifts every star view down by that difference, and shifts the helper text and negative button
 * by the difference plus 12 dp. All moves use setTranslationY on the main-thread Handler.
 */
package app.discover.careers

import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.TextView
import app.util2.ItemViewUtils
import com.app.tgtg.R

class RatingLayoutListener(private val targetView: View, private val alignmentSource: DiscoverRatingView) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Unregistering first makes this run once. Otherwise every later layout pass would post
        // more translations. Removal goes through targetView's observer, so the listener only
        // stops if it was registered there.
        targetView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val titlePostHeight = alignmentSource.findViewById<TextView>(R.id.titlePost).height
        val ratingTitleHeight = alignmentSource.findViewById<TextView>(R.id.title).height
        // For example, titlePost at 120 px and title at 80 px gives 40 px. Each star then moves 40
        // px, and the helper text and button move 40 + dpToPx(12).
        val difference = (titlePostHeight - ratingTitleHeight).toFloat()
        for (imageView in alignmentSource.starViews) {
            Handler().postDelayed(TranslateRunnable(0, difference, imageView), 500)
        }
        // One runnable covers both the helper text and the button. It receives this listener so it
        // can reach alignmentSource.
        Handler().postDelayed(TranslateRunnable(1, difference, this), 500)
    }

    // Action 0 moves the given view; action 1 moves the helper text and the negative button
    class TranslateRunnable(
        private val action: Int,
        private val offset: Float,
        private val target: Any
    ) : Runnable {

        override fun run() {
            when (action) {
                // Translation is set absolutely, so running again does not add up. An action value
                // other than 0 or 1 does nothing, and a target of the wrong type for its action
                // throws ClassCastException.
                0 -> (target as View).setTranslationY(offset)
                1 -> {
                    val ratingHelperView = (target as RatingLayoutListener).alignmentSource.findViewById<TextView>(R.id.ratingHelperText)
                    ratingHelperView.translationY = offset + ItemViewUtils.dpToPx(12)
                    val continueButton = (target as RatingLayoutListener).alignmentSource.findViewById<Button>(R.id.btnNegative)
                    continueButton.translationY = offset + ItemViewUtils.dpToPx(12)
                }
            }
        }
    }
}
