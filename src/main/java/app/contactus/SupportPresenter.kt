/*
 * Receives the support form's lifecycle events, field edits, list selections and button clicks
 * from the view.
 */
package app.contactus

import app.refund.reason.ContactReason
import app.refund.reason.ContactTopic
import com.app.tgtg.model.remote.Order

interface SupportPresenter {
    fun onStart()

    fun onDestroy()

    /**
     * Selects by list position, while onReasonChosen receives the option object itself.
     */
    fun onReasonSelected(position: Int)

    fun onTopicSelected(option: ContactTopic)

    fun onReceiptSelected(receipt: Order)

    fun onEmailEntered(email: String)

    fun onSendClicked()

    fun onReasonClicked()

    fun onTopicClicked()

    fun onReceiptClicked()

    fun onAttachClicked()

    fun onRefresh()

    fun onMessageEntered(message: String)

    fun onReasonChosen(option: ContactReason)

    fun onEmailFieldsToggled(visible: Boolean)
}
