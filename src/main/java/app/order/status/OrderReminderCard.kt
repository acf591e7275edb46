/*
 * Shows an order-list reminder card whose image, texts and button depend on whether the app may
 * post notifications. The init block inflates the layout, gives it full-width RecyclerView params
 * and calls setupView with that state. When notifications are off, the button opens a confirm
 * popup. The popup's positive action opens this app's system notification settings. Showing the
 * popup and choosing that action are each tracked in analytics.
 */
package app.order.status

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.ui.feedback.ConfirmPopupBuilder
import com.app.tgtg.R
import com.app.tgtg.model.remote.Order
import kotlinx.android.synthetic.main.order_collection_reminder_card.view.*
import app.util.setFilteredOnClickListener

class OrderReminderCard(context: Context) : OrderItemView(context) {
  /**
   * Read once at construction, so the card only reflects a later change if setupView is called
   * again with a new value.
   */
  private val pushEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()

  init {
    inflate(context, R.layout.order_collection_reminder_card, this)
    layoutParams = RecyclerView.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    )
    setupView(pushEnabled)
  }

  override fun bindOrder(order: Order) {
    // Only stores the order; nothing this card shows depends on it.
    this.order = order
  }

  fun setupView(pushEnabled: Boolean) {
    if (pushEnabled) {
      image.setImageResource(R.drawable.foodle_alarm_on)
      title.setText(R.string.order_card_push_enabled_title)
      description.setText(R.string.order_card_push_enabled_description)
      btnPositive.visibility = GONE
    } else {
      image.setImageResource(R.drawable.foodle_alarm_off)
      title.setText(R.string.order_card_push_disabled_title)
      description.setText(R.string.order_card_push_disabled_description)
      btnPositive.visibility = VISIBLE
      // The listener is attached only in the disabled branch; the enabled branch hides the button
      // without removing a listener set earlier.
      btnPositive.setFilteredOnClickListener {
        // Show alert
        val alert = ConfirmPopupBuilder(context as Activity)
        alert.setTitle(R.string.order_card_push_alert_title)
        alert.setMessage(R.string.order_card_push_alert_description)
        alert.setPositiveText(R.string.order_card_push_alert_positive_btn)
        alert.setPositiveAction {
          // Open the app's notification settings
          val intent = Intent()
          // The package is passed both as the older app_package/app_uid extras and as
          // android.provider.extra.APP_PACKAGE, so settings screens reading either form get it.
          intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"

          intent.putExtra("app_package", context.packageName)
          intent.putExtra("app_uid", context.applicationInfo.uid)

          intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
          (context as Activity).startActivity(intent)
          EventTrackingManager.instance.track(AnalyticsEvent.ACTION_ORDER_NOTIFICATION_SETTINGS)
        }
        alert.setNegativeText(R.string.order_card_push_alert_negative_btn)
        alert.allCaps = false
        alert.negativeColor = R.color.dark_gray
        alert.show()
        EventTrackingManager.instance.track(AnalyticsEvent.SCREEN_ORDER_NOTIFICATION_ALERT)
      }
    }
  }
}
