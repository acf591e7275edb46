/*
 * Fades the view out and lifts it 40 px over 400 ms after a 3 s delay, then sets it to GONE.
 */
package app.itemview

import android.view.View

class TooltipHideRunnable(private val view: View) : Runnable {

    override fun run() {
        view.animate().apply {
            duration = 400L
            alpha(0f)
            translationY(-40f)
            startDelay = 3000L
            withEndAction {
                view.visibility = View.GONE
            }
            start()
        }
    }

}
