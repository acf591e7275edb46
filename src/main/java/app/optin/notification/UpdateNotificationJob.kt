package app.optin.notification

import app.cache.dao.DataModelSignup
import app.cache.dao.UserSession
import app.event.SingleEvent

/**
 * Saves the newsletter choice on the server, then moves on to the screen after the opt-in.
 */
suspend fun updateNotificationJob(viewModel: OptInViewModel, subscribed: Boolean) {
    try {
        UserSession.instance.userData.setWantsNewsletter(subscribed)
        DataModelSignup().syncNotificationSettings()
        viewModel.navigateNext()
    } catch (t: Throwable) {
        viewModel.errorEvents.value = SingleEvent(t)
    }
}
