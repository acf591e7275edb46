/*
 * After a 3000 ms delay, fades the message bar out over 200 ms while moving it 20 px up, then sets
 * it GONE.
 */
package app.ui.feedback

import android.view.View
import com.app.tgtg.customview.MessageBarView

class MessageBarDismisser(val message: MessageBarView) : Runnable {
    override fun run() {
        message.animate().apply {
            duration = 200
            alpha(0f)
            translationY(-20f)
            startDelay = 3000
            withEndAction {
                message.visibility = View.GONE
            }
            start()
        }
    }
}
