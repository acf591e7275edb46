/*
 * Maps any error from the unlock request to false, which UnlockResultConsumer shows as the unlock
 * error.
 */
package app.solbenia.unlock.listeners

import androidx.core.util.Consumer

class UnlockErrorConsumer<T : Any?>(private val callback: Consumer<Boolean>) :
    io.reactivex.functions.Consumer<T> {
    override fun accept(o: T) {
        (o as Throwable).let {
            callback.accept(false)
        }
    }
}
