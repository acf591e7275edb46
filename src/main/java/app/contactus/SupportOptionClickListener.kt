/*
 * Forwards a click on a contact-us list item to the presenter of the item's ContactUsView,
 * choosing the callback by the runtime type of the attached option.
 */
package app.contactus

import android.view.View
import app.refund.reason.ContactReason
import app.refund.reason.ContactTopic
import com.google.firebase.inject.Provider

internal class SupportOptionClickListener(
    private val textItemView: ContactUsView.TextItemView<*>,
    private val option: Provider<*>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // An option that is neither a ContactReason nor a ContactTopic is ignored.
        when (option) {
            is ContactReason -> {
                textItemView.contactUsView.presenter.onReasonChosen(option)
            }
            is ContactTopic -> {
                textItemView.contactUsView.presenter.onTopicSelected(option)
            }
        }
    }
}
