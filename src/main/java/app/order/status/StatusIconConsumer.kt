/*
 * Once handed an Animator, puts the given drawable on the status ImageView, clearing it when null.
 * It then fades the image to full opacity with the default animation duration.
 */
package app.order.status

import android.animation.Animator
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.util.Consumer
import com.app.tgtg.R

class StatusIconConsumer<T>(
  private val card: OrderStatusView,
  private val statusIcon: Drawable?
) : Consumer<T> {
  override fun accept(t: T) {
    t as Animator
    card.findViewById<ImageView>(R.id.imStatus).setImageDrawable(statusIcon)
    card.findViewById<ImageView>(R.id.imStatus).animate().alpha(1f)
  }
}
