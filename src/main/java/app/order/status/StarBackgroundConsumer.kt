/*
 * Sets one star view's background to the selected star drawable when handed an Animator; any other
 * value fails the cast.
 */
package app.order.status

import android.animation.Animator
import android.view.View
import androidx.core.util.Consumer
import com.app.tgtg.R

class StarBackgroundConsumer<T>(private val starView: View) : Consumer<T> {
  override fun accept(t: T) {
    t as Animator
    starView.setBackgroundResource(R.drawable.star_selected)
  }
}
