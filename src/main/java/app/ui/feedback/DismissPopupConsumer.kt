/*
 * Consumer that dismisses the debug menu's popup window; the received value must be a View or the
 * cast throws.
 */
package app.ui.feedback

import android.view.View
import androidx.core.util.Consumer

class DismissPopupConsumer<T>(private val popUpWindow: DebugMenuTrigger): Consumer<T> {
    override fun accept(o: T) {
        val view = o as View
        popUpWindow.popupWindow!!.dismiss()
    }
}
