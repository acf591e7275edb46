package app.changepassword.ui

import android.view.View
import android.widget.ImageButton
import b.j.a.r.f
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.changepassword.ChangePasswordActivity
import g1.b.o.b_2

class PasswordValidationConsumer<T> (private val activity : ChangePasswordActivity): b_2 {

    /**
     * Throws ClassCastException if the value is not a triple of strings. The action button is
     * shown only when validatePasswords returns false.
     */
    override fun accept(value: Any) {
        val passwordChangePriorities = value as f<*, *, *>
        if (activity.validatePasswords(
                passwordChangePriorities.a as String,
                passwordChangePriorities.b as String,
                passwordChangePriorities.c as String)
        ) {
            activity.hideActionButton()
        } else {
            activity.findViewById<ImageButton>(R.id.ibAction).visibility = View.VISIBLE
        }
    }
}
