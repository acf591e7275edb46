/*
 * Turns edits in the three password fields into a stream of (current, new, repeat) triples. Each
 * subscription attaches one shared DebouncingTextWatcher to all three fields. Typing in any of
 * them therefore emits a triple with all three values read fresh from the activity, not just the
 * field that changed.
 */
package app.changepassword.ui

import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ui.events.DebouncingTextWatcher
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.changepassword.ChangePasswordActivity
import androidx.core.util.Consumer
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class PasswordChangeEmitter (private val activity : ChangePasswordActivity
) : ObservableOnSubscribe<Triple<String, String, String>> {

    override fun subscribe(emitter: ObservableEmitter<Triple<String, String, String>>) {
        // Emits all three fields after typing settles; hides the error labels on every change
        val watcher = DebouncingTextWatcher(
            Consumer<Editable> { emitter.onNext(Triple(activity.getCurrentPassword(), activity.getNewPassword(), activity.getNewPasswordRepeat())) },
            Consumer<CharSequence> {
                // Runs on each change and hides the current and new password error labels straight
                // away, before the debounced emission.
                activity.findViewById<TextView>(R.id.tvCurrentPasswordError).visibility = View.INVISIBLE
                activity.findViewById<TextView>(R.id.tvNewPasswordError).visibility = View.INVISIBLE
            },
            500
        )

        activity.findViewById<EditText>(R.id.etCurrentPassword).addTextChangedListener(watcher)
        activity.findViewById<EditText>(R.id.etNewPassword).addTextChangedListener(watcher)
        activity.findViewById<EditText>(R.id.etNewPasswordRepeat).addTextChangedListener(watcher)
    }
}
