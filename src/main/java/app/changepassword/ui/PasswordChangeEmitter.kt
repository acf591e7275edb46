package app.changepassword.ui

import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ui.events.DebouncingTextWatcher
import b.j.a.r.f
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.changepassword.ChangePasswordActivity
import g1.b.g
import g1.b.h

class PasswordChangeEmitter<T> (private val activity : ChangePasswordActivity
) : h<f<String, String, String>> {

    /**
     * A single watcher is shared by all three fields, so an edit to any of them emits the whole
     * triple. The order is current, new, repeat, which is the order PasswordValidationConsumer
     * reads as a, b and c.
     */
    override fun a(emitter: g<f<String, String, String>>) {
        // Emits all three fields after typing settles; hides the error labels on every change
        val watcher = DebouncingTextWatcher(
            e1.j.j.a<Editable> { emitter.c(f(activity.getCurrentPassword(), activity.getNewPassword(), activity.getNewPasswordRepeat())) },
            e1.j.j.a<CharSequence> {
                // INVISIBLE keeps the labels' space in the layout, so the fields do not shift.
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
