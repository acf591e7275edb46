/*
 * An animation-end callback that sets the given view's background to the star_selected drawable. A
 * non-Animator argument throws ClassCastException.
 */
package app.discover.careers

import android.animation.Animator
import android.view.View
import androidx.core.util.Consumer
import com.app.tgtg.R

class StarSelectedConsumer<T>(private val shareButtonView: View) : Consumer<T> {

    override fun accept(t: T) {
        val animation = t as Animator
        shareButtonView.setBackgroundResource(R.drawable.star_selected)
    }
}
