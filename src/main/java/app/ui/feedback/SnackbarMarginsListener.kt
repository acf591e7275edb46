/*
 * Handles the first insets emission for SnackbarHelper by copying insets.bottom into bottomMargin.
 * Key 0 then posts the show after helper.delay, and key 1 shows at once.
 */
package app.ui.feedback

import android.os.Handler
import app.base.BaseActivity
import io.reactivex.functions.Consumer

class SnackbarMarginsListener<T: Any>(val routingKey: Int, val helper: SnackbarHelper): Consumer<T>{
    override fun accept(item: T) {
        when(routingKey){
            0 -> {
                // The item must be BaseActivity.Insets, or the cast throws.
                val insets = item as BaseActivity.Insets
                helper.bottomMargin = insets.bottom
                Handler().postDelayed(SnackbarShowRunnable(helper), helper.delay!!)
            }
            1 -> {
                val insets = item as BaseActivity.Insets
                helper.bottomMargin = insets.bottom
                helper.show()
            }
        }
    }
}
