/*
 * A no-argument callback that switches the email access screen to existing-user mode.
 */
package app.access

import com.app.tgtg.activities.access.EmailAccessActivity

class ShowEmailAccessAction(private val activity: EmailAccessActivity) : () -> Unit {
    override fun invoke() {
        activity.existingUser = true
        activity.configureMode()
    }
}
