/*
 * Routes ConfirmPopupBuilder button clicks: key 0 runs positiveAction and key 1 runs
 * negativeAction, each then dismissing the popup. Any other key does nothing, and the item is
 * ignored.
 */
package app.ui.feedback

import android.widget.PopupWindow
import androidx.core.util.Consumer

class PopupButtonListener<T: Any>(val routingKey: Int, val builder: ConfirmPopupBuilder, val popupWindow: PopupWindow): Consumer<T>{
    override fun accept(item: T) {
        when(routingKey){
            0 -> {
                builder.positiveAction?.invoke()
                popupWindow.dismiss()
            }
            1 -> {
                builder.negativeAction?.invoke()
                popupWindow.dismiss()
            }
        }
    }
}
