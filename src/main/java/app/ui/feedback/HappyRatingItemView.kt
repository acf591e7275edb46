/*
 * Selectable reason tag for a positive rating: the inflated row is clickable and focusable,
 * setting reason fills its label, and checked is an observable delegate whose afterChange restyles
 * the tag. Checking it gives a green background and white text and plays a short press animation;
 * unchecking restores the white bordered background and dark gray text.
 */
package app.ui.feedback

import android.animation.Animator
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.model.filters.RatingReason
import com.app.tgtg.R
import kotlinx.android.synthetic.main.happy_rating_item.view.*
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * A view for a selectable happy rating reason (label)
 */
class HappyRatingItemView(context: Context) : LinearLayout(context) {
    private var reasonOrNull: RatingReason? = null

    var reason: RatingReason
        get() {
            // Reading reason before it has been assigned throws, so callers must set it before
            // anything reads it.
            return reasonOrNull ?: throw IllegalStateException("Reason has not been set!")
        }
        set(reason) {
            reasonOrNull = reason
            tvReason.text = context.getString(reason.stringResId)
        }

    /**
     * Starts false without calling afterChange, so the first look comes from the layout itself.
     */
    var checked: Boolean by HappyRatingCheckedObserver(false, this, context)

    private class HappyRatingCheckedObserver(initialValue: Boolean, val view: HappyRatingItemView, val ctx: Context) :
        ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: Boolean,
            newValue: Boolean
        ) {
            if (newValue) {
                view.root.background = ctx.getDrawable(R.drawable.happy_rating_tag_background_green)
                view.tvReason.setTextColor(ContextCompat.getColor(ctx, android.R.color.white))
                // Both scale calls go to the same animator, which shrinks the tag to 97% over 100
                // ms; the listener then scales it back to full size once the shrink ends.
                view.root.animate().scaleY(0.97f).duration = 100
                view.root.animate().scaleX(0.97f).setDuration(100).setListener(object :
                    Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        view.root.animate().scaleY(1.0f).duration = 100
                        view.root.animate().scaleX(1.0f).duration = 100
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
            } else {
                view.root.background =
                    ctx.getDrawable(R.drawable.happy_rating_tag_background_white_with_border)
                view.tvReason.setTextColor(ContextCompat.getColor(ctx, R.color.dark_gray))
            }
        }
    }

    init {
        View.inflate(context, R.layout.happy_rating_item, this)
        isClickable = true
        isFocusable = true
    }
}
