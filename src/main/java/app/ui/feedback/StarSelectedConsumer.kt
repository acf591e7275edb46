/*
 * Swaps the star image to its selected drawable when given an animator, which it ignores; throws
 * if no view was given.
 */
package app.ui.feedback

import android.animation.Animator
import android.widget.ImageView
import androidx.core.util.Consumer
import com.app.tgtg.R

class StarSelectedConsumer<T>(private val starView: ImageView?) : Consumer<Animator> {
    override fun accept(t: Animator?) {
        starView!!.setImageResource(R.drawable.star_selected)
    }
}
