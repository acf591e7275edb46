/*
 * Holds mutable UI state for the privacy screens, which survives configuration changes.
 */
package app.privacy.action

import androidx.lifecycle.ViewModel

class PrivacyActionState : ViewModel()  {
    var isBusy : Boolean = false
    var statusText: String? = null
    var deleteAccount: Boolean = false
    var email: String? = null
}
