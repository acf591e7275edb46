/*
 * A TextWatcher that hands every change straight to an optional consumer. It passes the Editable
 * to a delayed consumer on the main thread only once typing pauses for debounceMillis.
 * onTextChanged cancels any pending delivery, and afterTextChanged schedules a new one, so a burst
 * of edits leads to a single delayed call.
 */
package app.ui.events

import android.text.Editable
import android.text.TextWatcher
import androidx.core.util.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class DebouncingTextWatcher : TextWatcher {
    private var delayedTextConsumer: Consumer<Editable>? = null
    private val textChangedConsumer: Consumer<CharSequence>?
    private var debounceMillis: Int = 0
    private var debounceDisposable: Disposable? = null

    /**
     * Builds a watcher with no immediate consumer, only the delayed one.
     */
    constructor(onTextChangedBehaviorDelayed: Consumer<Editable>, debounceMillis: Int) : this(onTextChangedBehaviorDelayed, null, debounceMillis)

    constructor(onTextChangedBehaviorDelayed: Consumer<Editable>?, onTextChangedBehaviorInThread: Consumer<CharSequence>?, debounceMillis: Int) {
        delayedTextConsumer = onTextChangedBehaviorDelayed
        textChangedConsumer = onTextChangedBehaviorInThread
        this.debounceMillis = debounceMillis
    }

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        // Runs synchronously on the thread that changed the text, before the debounce is reset.
        textChangedConsumer?.accept(charSequence)
        // With a debounce of 300 ms, edits at 0 ms and 200 ms cancel the first delivery and leave
        // a single call at about 500 ms.
        debounceDisposable?.dispose()
    }

    override fun afterTextChanged(editable: Editable) {
        // The live Editable is passed in, so the consumer sees the text as it stands when the
        // delay ends.
        debounceDisposable = AndroidSchedulers.mainThread().scheduleDirect({
            delayedTextConsumer?.accept(editable)
        }, debounceMillis.toLong(), TimeUnit.MILLISECONDS)
    }
}
