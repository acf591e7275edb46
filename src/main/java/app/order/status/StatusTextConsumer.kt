/*
 * Once handed an Animator, restyles the status text, sets it and fades it to full opacity. Only
 * UNREDEEMED gets the red highlighted style; every other state gets the black one. A null string
 * leaves the view empty.
 */
package app.order.status

import android.animation.Animator
import android.widget.TextView
import androidx.core.util.Consumer
import com.app.tgtg.R
import com.app.tgtg.model.remote.order.OrderState
import androidx.core.widget.TextViewCompat

class StatusTextConsumer<T>(
  private val card: OrderStatusView,
  private val state: OrderState,
  private val statusTextString: String?
) : Consumer<T> {
  override fun accept(t: T) {
    t as Animator
    TextViewCompat.setTextAppearance(
      card.findViewById(R.id.tvStatus),
      if (state == OrderState.UNREDEEMED) R.style.body_highlighted_red
      else R.style.body_highlighted_black
    )
    card.findViewById<TextView>(R.id.tvStatus).text = statusTextString
    card.findViewById<TextView>(R.id.tvStatus).animate().alpha(1f)
  }
}
