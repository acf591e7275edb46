/*
 * Passive view contract for the support form, driven by a SupportPresenter attached through
 * PresenterAware. The presenter pushes options, receipts, visibility, enabled states and titles
 * into the view. It reads back the entered email, the message text, the selected receipt and
 * whether the email fields are shown. Titles, descriptions and messages are passed as string
 * resource ids rather than text.
 */
package app.contactus

import android.net.Uri
import app.lifecycle.PresenterAware
import app.refund.reason.ContactReason
import app.refund.reason.ContactTopic
import com.app.tgtg.model.remote.Order

interface SupportView : PresenterAware<SupportPresenter> {
    fun getEnteredEmail(): String

    fun setReasons(vararg options: ContactReason)

    fun setTopics(vararg options: ContactTopic)

    fun setReason(option: ContactReason)

    fun setTopic(option: ContactTopic)

    fun setReceipt(option: Order)

    fun setReceipts(orders: List<Order>)

    fun setShowLoading(shouldShow: Boolean)

    fun showReceiptError()

    fun showRequiredFieldError()

    fun showSuccessMessage()

    fun showErrorMessage(messageResId: Int)

    fun showInvalidEmailError()

    /**
     * PostSendState is the ContactUsView enum that AutoRefundView's popup also uses.
     */
    fun showRefundChoiceDialog(state: ContactUsView.PostSendState)

    fun clearForm()

    fun hideKeyboard()

    fun setReasonEnabled(enabled: Boolean)

    fun getMessage(): String

    fun setSubmitButtonEnabled(enabled: Boolean)

    fun showMessageResource(messageResId: Int)

    fun setToolbarTitle(titleResId: Int)

    fun setSubmitVisible(visible: Boolean)

    /**
     * kind tells which section the title resource id applies to.
     */
    fun setSupportKindTitle(
        titleResId: Int,
        kind: SupportRequestKind
    )

    fun hideSpinner()

    fun setRefundOptionVisible(visible: Boolean)

    fun setReasonSectionVisible(visible: Boolean)
    fun setTopicSectionVisible(visible: Boolean)
    fun setMessageSectionVisible(visible: Boolean)
    fun setReasonSpinnerTitle(titleResId: Int)
    fun setTopicSpinnerTitle(titleResId: Int)
    fun setHelperBoxTitle(titleResId: Int)
    fun setHelperBoxDescription(descriptionResId: Int)
    fun setAttachmentEnabled(enabled: Boolean)

    fun showAttachmentPicker()

    fun addAttachment(uri: Uri)

    fun setAttachmentSectionVisible(visible: Boolean)

    fun setAddAttachmentButtonVisible(visible: Boolean)

    fun setContactInfoSectionVisible(visible: Boolean)

    /**
     * The result is nullable, so callers must handle the case where no receipt is chosen.
     */
    fun getSelectedReceipt(
        allowMultiple: Boolean,
        allowSelection: Boolean
    ): Order?

    fun selectReceiptAt(index: Int)

    fun getEmailFieldsVisible(): Boolean

    fun setEmailFieldsVisible(visible: Boolean)
}
