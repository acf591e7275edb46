/*
 * Text-change consumer that hides the tvError message once the input is edited, so a shown error
 * disappears as soon as the user types.
 */
package app.solbenia.unlock.listeners

import android.text.Editable
import android.view.View
import android.widget.TextView
import androidx.core.util.Consumer
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.solbenia.unlock.UnlockHiddenStoreActivity

class ErrorHideConsumer<T : Any?>(private val activity: UnlockHiddenStoreActivity) : Consumer<T> {
    override fun accept(o: T) {
        (o as Editable).let {
            UnlockHiddenStoreActivity.DEFAULT_STATE
            // GONE also removes the message's space from the layout.
            activity.findViewById<TextView>(R.id.tvError)!!.visibility = View.GONE
        }
    }
}
