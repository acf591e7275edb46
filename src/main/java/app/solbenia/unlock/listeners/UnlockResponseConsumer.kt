/*
 * Turns the unlock reply into a Boolean that is true when its first component equals OK or
 * ALREADY_UNLOCKED, ignoring case.
 */
package app.solbenia.unlock.listeners

import androidx.core.util.Consumer
import app.discover.DiscoverCache
import com.app.tgtg.model.remote.solbenia.response.UnlockHiddenStoreResponse

class UnlockResponseConsumer<T : Any?>(private val callback: Consumer<Boolean>) :
    io.reactivex.functions.Consumer<T> {
    override fun accept(o: T) {
        (o as UnlockHiddenStoreResponse).component1().let {
            // Reset for every reply, whatever its status.
            DiscoverCache.lastUpdateMillis = 0
            callback.accept(it.equals("OK", ignoreCase = true) || it.equals(
                "ALREADY_UNLOCKED", ignoreCase = true))
        }
    }
}
