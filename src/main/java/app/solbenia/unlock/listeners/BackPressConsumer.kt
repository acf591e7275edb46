/*
 * Consumer that closes the unlock screen by calling onBackPressed on its activity; the value must
 * be a View, or the cast throws.
 */
package app.solbenia.unlock.listeners

import android.view.View
import androidx.core.util.Consumer
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.solbenia.unlock.UnlockHiddenStoreActivity

class BackPressConsumer<T : Any?>(private val activity: UnlockHiddenStoreActivity) : Consumer<T> {
    override fun accept(o: T) {
        (o as View).let { activity.onBackPressed() }
    }
}
