/*
 * No-argument callback that starts the data export in the activity's coroutine scope and returns
 * without waiting.
 */
package app.privacy.action

import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.privacy.privacyaction.PrivacyActionActivity
import kotlinx.coroutines.launch

class SendDataClickAction(private val activity: PrivacyActionActivity) : () -> Unit {

    override fun invoke() {
        activity.launch { sendDataCoroutine(activity) }
    }
}
