/*
 * Passes a SingleEvent's content to the callback only the first time it is observed, then marks it
 * handled so repeats are skipped; null content is never passed.
 */
package app.event

import androidx.lifecycle.Observer

class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<SingleEvent<T>> {
    override fun onChanged(value: SingleEvent<T>?) {
        value?.let {

            val content = if (it.handled)
                null
            else {
                it.handled = true
                it.content
            }

            content?.let(onEventUnhandledContent)
        }
    }
}
