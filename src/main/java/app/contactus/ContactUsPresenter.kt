/*
 * The presenter keeps the form's state in private fields seeded from the entry data. The view
 * reports each user choice through the SupportPresenter callbacks, which update those fields and
 * show or hide form sections. onStart fills the spinners and starts loading the user's orders as
 * receipts. Sending checks the fields, then either submits a business request or uploads any
 * pictures before the consumer request, and the answer picks the auto refund screen or the thanks
 * dialog. Both the send and the receipt load run on the given scope and turn the view's loading
 * indicator on and off.
 */
package app.contactus

import android.net.Uri
import app.refund.reason.ContactReason
import app.refund.reason.ContactTopic
import app.refund.reason.RefundReasonCategory
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.contactus.model.ContactUsEntryData
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.support.request.BusinessSupportRequest
import com.app.tgtg.model.remote.support.request.ConsumerSupportRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Drives the contact-us form: the reason, topic and receipt the user picks, the message, the
 * attached pictures and the optional e-mail, and sends the ticket through the repository. The
 * entry data says what is preselected.
 */
class ContactUsPresenter(
    private val scope: CoroutineScope,
    private val view: SupportView,
    private val repository: SupportRepository,
    private val flow: SupportFlowListener,
    private val entry: ContactUsEntryData
) : SupportPresenter {

    /**
     * Fixed for the presenter's life: it supplies the reason options and decides whether sending
     * takes the business or the consumer path.
     */
    private val category: RefundReasonCategory = entry.supportType
    /**
     * NO_SELECTION means no reason yet, and onSendClicked refuses to send while it holds.
     */
    private var reason: ContactReason = entry.reason ?: ContactReason.NO_SELECTION
    private var topic: ContactTopic = entry.subReason ?: ContactTopic.NO_SELECTION
    /**
     * Replaced by onReceiptSelected, by the deep-linked order in loadReceipts, or by the view's
     * selected receipt in showSectionsFor.
     */
    private var receipt: Order? = entry.order
    /**
     * Empty until loadReceipts succeeds, and showSectionsFor asks the view for a receipt only once
     * this list holds orders.
     */
    private var orders = emptyList<Order>()
    private var message = ""
    private var email = ""
    /**
     * Pictures stay in the order they were added, and only the consumer path uploads them.
     */
    private val attachments = ArrayList<Uri>()
    /**
     * Only the send job is kept, so onDestroy cancels a running send but not a running receipt
     * load.
     */
    private var sendJob: Job? = null

    init {
        view.setPresenter(this)
    }

    override fun onStart() {
        view.setToolbarTitle(R.string.contact_us_toolbar_title)
        view.setReasonSpinnerTitle(R.string.contact_us_reason_title)
        view.setTopicSpinnerTitle(R.string.contact_us_topic_title)
        view.setReasons(*category.options)
        view.setTopics(*ContactTopic.values())
        view.setReason(reason)
        view.setTopic(topic)
        // Sections first follow the preselected reason; loadReceipts runs this again once the
        // orders are known.
        showSectionsFor(reason)
        // A preselected reason stays fixed unless the caller asks for the choice to be offered.
        view.setReasonEnabled((!entry.reasonPreselected && entry.reason == null) || entry.shouldshowReasonSelection)
        // Submit stays off until onMessageEntered gets non-blank text.
        view.setSubmitButtonEnabled(false)
        receipt?.let { view.setReceipt(it) }
        loadReceipts()
    }

    /**
     * The form is left (toolbar back, or the confirmation popup acknowledged): a send still
     * running is dropped and the screen closes.
     */
    override fun onDestroy() {
        sendJob?.cancel()
        sendJob = null
        flow.closeWithSuccess()
    }

    override fun onReasonSelected(position: Int) {
        val options = category.options
        // A position outside the options is ignored; with three options, position 3 changes
        // nothing.
        if (position in options.indices) {
            onReasonChosen(options[position])
        }
    }

    override fun onTopicSelected(option: ContactTopic) {
        topic = option
        view.setTopic(option)
    }

    override fun onReceiptSelected(receipt: Order) {
        this.receipt = receipt
        view.setReceipt(receipt)
    }

    override fun onEmailEntered(email: String) {
        this.email = email
    }

    override fun onSendClicked() {
        // Message and e-mail are read again from the view, so text typed without a callback still
        // counts.
        message = view.getMessage()
        if (view.getEmailFieldsVisible()) {
            email = view.getEnteredEmail()
        }
        // Checks run in order and only the first failure shows its error; a bad order experience
        // with a message but no receipt gets the receipt error.
        if (reason == ContactReason.NO_SELECTION || message.isBlank()) {
            view.showRequiredFieldError()
            return
        }
        if (reason == ContactReason.BAD_ORDER_EXPERIENCE && receipt == null) {
            view.showReceiptError()
            return
        }
        // The e-mail is checked only while its fields are visible.
        if (view.getEmailFieldsVisible() && !android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            view.showInvalidEmailError()
            return
        }
        view.hideKeyboard()
        // Submit is turned off before the launch, so a second tap cannot start another send until
        // this one ends.
        view.setSubmitButtonEnabled(false)
        view.setShowLoading(true)
        sendJob = scope.launch {
            try {
                val userId = repository.fetchUserData().userId
                if (category == RefundReasonCategory.BUSINESS) {
                    repository.submitBusinessSupport(
                        BusinessSupportRequest(message = message, reason = reason, userId = userId)
                    )
                    view.showRefundChoiceDialog(ContactUsView.PostSendState.THANKS_FOR_INPUT)
                } else {
                    // No pictures gives null file ids and no upload call.
                    val fileIds = if (attachments.isEmpty()) null
                    else repository.uploadPictures(repository.toUploadParts(attachments)).fileIds
                    val response = repository.submitSupportRequest(
                        ConsumerSupportRequest(
                            message = message,
                            reason = reason,
                            orderId = receipt?.orderId,
                            fileIds = fileIds,
                            wantsCallback = entry.wantsCallback,
                            userId = userId
                        )
                    )
                    // A refund offer comes with its uuid; the user then chooses on the auto refund
                    // screen. Otherwise the ticket is simply confirmed.
                    if (entry.autoRefund && response.refundingUuid != null) {
                        flow.openAutoRefund(response)
                    } else {
                        view.showRefundChoiceDialog(ContactUsView.PostSendState.THANKS_FOR_INPUT)
                    }
                }
                // The form clears only after a successful submit; on a failure the error is
                // reported and the user's input stays.
                view.clearForm()
            } catch (t: Throwable) {
                repository.reportError(t)
            } finally {
                // Runs on success, failure or cancellation, so the button always comes back on.
                view.setShowLoading(false)
                view.setSubmitButtonEnabled(true)
            }
        }
    }

    override fun onReasonClicked() {
        view.setSupportKindTitle(R.string.contact_us_reason_title, SupportRequestKind.REASON)
    }

    override fun onTopicClicked() {
        view.setSupportKindTitle(R.string.contact_us_topic_title, SupportRequestKind.TOPIC)
    }

    override fun onReceiptClicked() {
        view.setSupportKindTitle(R.string.contact_us_receipt_title, SupportRequestKind.ORDER)
    }

    override fun onAttachClicked() {
        flow.openImagePicker()
    }

    override fun onRefresh() {
        loadReceipts()
    }

    override fun onMessageEntered(message: String) {
        this.message = message
        view.setSubmitButtonEnabled(message.isNotBlank())
    }

    override fun onReasonChosen(option: ContactReason) {
        reason = option
        view.setReason(option)
        showSectionsFor(option)
    }

    override fun onEmailFieldsToggled(visible: Boolean) {
        view.setEmailFieldsVisible(visible)
    }

    /**
     * A picture chosen or taken in the picker: it is shown in the form and sent with the ticket.
     */
    fun onAttachmentAdded(uri: Uri) {
        attachments.add(uri)
        view.addAttachment(uri)
    }

    private fun showSectionsFor(option: ContactReason) {
        // Topics and receipts belong to a bad order experience only.
        val aboutAnOrder = option == ContactReason.BAD_ORDER_EXPERIENCE
        view.setTopicSectionVisible(aboutAnOrder)
        view.setAttachmentSectionVisible(aboutAnOrder)
        view.setAddAttachmentButtonVisible(aboutAnOrder)
        // A receipt returned by the view replaces the stored one; null keeps the current receipt.
        view.getSelectedReceipt(aboutAnOrder && orders.isNotEmpty(), false)?.let { receipt = it }
        view.setMessageSectionVisible(option != ContactReason.NO_SELECTION)
    }

    private fun loadReceipts() {
        view.setShowLoading(true)
        scope.launch {
            try {
                // Each load replaces the whole list; onRefresh loads it again.
                orders = repository.fetchOrders()
                view.setReceipts(orders)
                // A deep link may name the order the request is about.
                if (entry.orderPreselected) {
                    entry.orderId?.let { id ->
                        orders.firstOrNull { it.orderId == id }?.let { onReceiptSelected(it) }
                    }
                }
                // Sections are worked out again, because the receipt choice depends on whether
                // orders exist.
                showSectionsFor(reason)
            } catch (t: Throwable) {
                repository.reportError(t)
            } finally {
                view.setShowLoading(false)
            }
        }
    }
}
