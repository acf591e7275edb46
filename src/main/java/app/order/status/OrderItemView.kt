/*
 * Base LinearLayout for views that display an Order. Subclasses implement bindOrder and may keep
 * the order in the order property.
 */
package app.order.status

import android.content.Context
import android.widget.LinearLayout
import com.app.tgtg.model.remote.Order

abstract class OrderItemView(context: Context) : LinearLayout(context) {

    var order: Order? = null

    abstract fun bindOrder(order: Order)

}
