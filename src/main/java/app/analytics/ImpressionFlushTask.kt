/*
 * On each timer tick, launches a coroutine in the manager's scope that hands the manager to
 * postImpressions, so that call runs under the manager's job and dispatcher.
 */
package app.analytics

import java.util.TimerTask
import kotlinx.coroutines.launch

class ImpressionFlushTask(private val manager: ItemImpressionManager) : TimerTask() {
    override fun run() {
        // Post the stored impressions
        manager.launch {
            postImpressions(manager)
        }
    }
}
