/*
 * Reacts to each emitted password triple by toggling the action button: it is hidden when
 * validatePasswords returns true and shown otherwise.
 */
package app.changepassword.ui

import android.view.View
import android.widget.ImageButton
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.changepassword.ChangePasswordActivity
import io.reactivex.functions.Consumer

class PasswordValidationConsumer (private val activity : ChangePasswordActivity): Consumer<Any> {

    override fun accept(value: Any) {
        // The value must be a Triple of three Strings; anything else fails with a
        // ClassCastException here or in the casts below.
        val passwordChangePriorities = value as Triple<*, *, *>
        if (activity.validatePasswords(
                passwordChangePriorities.first as String,
                passwordChangePriorities.second as String,
                passwordChangePriorities.third as String)
        ) {
            activity.hideActionButton()
        } else {
            activity.findViewById<ImageButton>(R.id.ibAction).visibility = View.VISIBLE
        }
    }
}
