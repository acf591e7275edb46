/*
 * Drives the post-purchase email prompt. start fills in the view texts and logs the screen view.
 * The positive button validates the entered email, then sends it in a coroutine before moving on.
 * Skip moves on without sending. View and model arrive as contracts but are cast to their concrete
 * classes.
 */
package app.postpurchase.email

import android.view.View
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.util.dispatchDestinations
import app.util2.ItemViewUtils.isInvalidEmail
import com.app.tgtg.R
import com.app.tgtg.activities.postpurchase.email.EmailPromptView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EmailPromptPresenter(
        private val view: EmailPromptViewContract,
        private val model: EmailPromptModelContract,
        private val navigation: EmailPromptContext,
        private val receiptId: String,
        private val destinations: ArrayList<String>,
        private val scope: CoroutineScope
) : EmailPromptPresenterContract {

    override fun positiveBtnClicked() {
        // Throws ClassCastException if the view is not an EmailPromptView.
        val email = (view as EmailPromptView).getEnteredEmail()
        // An empty or malformed address shows the inline error and sends nothing.
        if (email.isEmpty() || isInvalidEmail(email)) {
            val emailView = view as EmailPromptView
            emailView.tvError.text = emailView.context.getString(R.string.postpurchase_email_promt_error_valid_email)
            emailView.tvError.visibility = View.VISIBLE
        } else {
            (view as EmailPromptView).tvError.visibility = View.GONE
            scope.launch {
                (model as EmailPromptModel).updateUser(email, receiptId)
                // A fresh copy of the list is passed, so the stored destinations are never handed
                // over directly.
                dispatchDestinations(navigation.activity, navigation.screenName, java.util.ArrayList(destinations))
                EventTrackingManager.track(AnalyticsEvent.ACTION_EMAIL_POST_PURCHASE_ADDED)
            }
        }
    }

    override fun skipClicked() {
        // Uses the same destinations as a successful send, but with no request and no tracking
        // event.
        dispatchDestinations(navigation.activity, navigation.screenName, java.util.ArrayList(destinations))
    }

    override fun start() {
        (view as EmailPromptView).setTitle(R.string.postpurchase_email_promt_title)
        (view as EmailPromptView).setHint(R.string.postpurchase_email_promt_hint)
        (view as EmailPromptView).setSkipBtnText(R.string.postpurchase_email_promt_skip_button)
        EventTrackingManager.track(AnalyticsEvent.SCREEN_POST_PURCHASE_EMAIL)
    }
}
