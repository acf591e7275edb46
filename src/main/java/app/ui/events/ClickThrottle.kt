/*
 * Base class for click listeners that ignore any click arriving within one second of the last
 * accepted click.
 */
package app.ui.events

import android.os.SystemClock

abstract class ClickThrottle {
    protected var lastClickTime: Long = 0

    // Allows at most one click per second
    fun isClickAllowed(): Boolean {
        // Rejected clicks do not move lastClickTime. For example, clicks at 0.0 s, 0.6 s and 1.1 s
        // give accept, reject, accept.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return false
        }
        lastClickTime = SystemClock.elapsedRealtime()
        return true
    }
}
