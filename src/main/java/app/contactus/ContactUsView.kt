/*
 * Builds a support-request form as a ConstraintLayout that sends user input to a SupportPresenter
 * and offers setters the presenter calls to change the form. The click and text listeners wired in
 * init call the presenter, so setPresenter must run before any of them fires. The lateinit field
 * throws otherwise. Topic, reason and receipt lists live in adapters made by setTopics, setReasons
 * and setReceipts, and setSupportKindTitle later shows one of them in a reused bottom sheet.
 * Attachments are child views of llAttachments, and new ones are inserted before its last child,
 * which stays last. A loading popup appears on window attach while showLoading is true.
 */
package app.contactus

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.BaseActivity
import app.contactus.popup.ContactUsConfirmPopup
import app.refund.reason.ContactReason
import app.refund.reason.ContactTopic
import app.ui.feedback.ConfirmPopupBuilder
import app.ui.feedback.ListDividerDecoration
import app.ui.feedback.LoadingPopup
import app.util.setFilteredOnClickListener
import app.util.setTextChangedListener
import app.util2.ItemViewUtils
import app.util2.TimeUtil

import com.google.firebase.inject.Provider

import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.contactus.ContactUsActivity
import com.app.tgtg.model.remote.Order
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.text.ParseException

import kotlinx.android.synthetic.main.contact_us_attachment_view.view.*
import kotlinx.android.synthetic.main.contact_us_bottom_sheet.view.*
import kotlinx.android.synthetic.main.contact_us_receipt_item.view.*
import kotlinx.android.synthetic.main.contact_us_text_item.view.*
import kotlinx.android.synthetic.main.contact_us_view.view.*
import app.util.setVisible

class ContactUsView(context: Context) : ConstraintLayout(context), SupportView {

    /**
     * Assigned only by setPresenter; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var presenter: SupportPresenter
    companion object {
        @JvmStatic fun getPresenter(view: ContactUsView): SupportPresenter = view.presenter
    }
    /**
     * The three adapters stay null until their setters run; setSupportKindTitle then hands a null
     * adapter to the list, which shows no rows.
     */
    private var reasonAdapter: TextOptionAdapter<ContactReason>? = null
    private var topicAdapter: TextOptionAdapter<ContactTopic>? = null
    private var receiptAdapter: ReceiptAdapter? = null
    /**
     * Throws ClassCastException if the view is built with any context other than a
     * ContactUsActivity.
     */
    private val activity: BaseActivity = context as ContactUsActivity
    /**
     * One dialog is reused; each setSupportKindTitle call replaces its content view before showing
     * it.
     */
    private val bottomSheetDialog = BottomSheetDialog(context)
    private var loadingDialog: LoadingPopup? = null
    /**
     * Holds a lambda that removes the latest margins subscription from the disposable manager, so
     * reopening the receipt sheet drops the old subscription before storing a new one.
     */
    private var disposeMargins: (() -> Unit)? = null
    /**
     * Defaults to true, so the first window attach shows the loading popup unless
     * setShowLoading(false) ran before.
     */
    private var showLoading = true
    /**
     * Created on first use by showRefundChoiceDialog and reused afterwards, so actions set for one
     * state stay until overwritten.
     */
    val postSendPopup: ContactUsConfirmPopup by lazy { ContactUsConfirmPopup(context as Activity) }

    init {

        // Inflation must come first, because the synthetic view references below look up children
        // of this layout.
        View.inflate(activity, R.layout.contact_us_view, this)

        tvSelectedTopic.setFilteredOnClickListener {
            presenter.onTopicClicked()
        }

        llSelectedReceipt.setFilteredOnClickListener {
            presenter.onReceiptClicked()
        }

        ivPickImage.setFilteredOnClickListener {
            presenter.onAttachClicked()
        }

        btnSubmit.setFilteredOnClickListener {
            presenter.onSendClicked()
        }

        ivToolbarBack.setFilteredOnClickListener {
            presenter.onDestroy()
        }

        // Each change passes the whole current text, not just the typed characters.
        etEmail.setTextChangedListener {
            presenter.onEmailEntered(it.toString())
        }

        etMessage.setTextChangedListener {
            presenter.onMessageEntered(it.toString())
        }
    }

    /**
     * When shown, asking the scroller to focus the error text brings it into view.
     */
    override fun setRefundOptionVisible(visible: Boolean) {
        tvMessageError.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            val viewToFocus = tvMessageError
            scroller.requestChildFocus(viewToFocus, viewToFocus)
        }
    }

    /**
     * Gray marks a placeholder value; any other value gets the platform black.
     */
    fun setTextGrayedOut(textView: TextView, grayedOut: Boolean) {
        val color = if (grayedOut) R.color.light_gray else android.R.color.black
        textView.setTextColor(ContextCompat.getColor(activity.applicationContext, color))
    }

    /**
     * Only closes the bottom sheet; no error text is touched here.
     */
    override fun showInvalidEmailError() {
        bottomSheetDialog.cancel()
    }

    /**
     * Applies one visibility to every view given, through the setVisible extension.
     */
    fun setViewsVisible(visible: Boolean, vararg views: View) {
        views.forEach {
            it.setVisible(visible)
        }
    }

    /**
     * Removes every attachment view except the last child. With three children, i is 2, so indices
     * 0 and 1 go and one remains.
     */
    override fun showSuccessMessage() {
        (llAttachments.childCount - 1).let { i ->
            llAttachments.removeViews(0, i)
        }
    }

    /**
     * Inflates a fresh sheet layout on every call and picks the adapter by request kind, so the
     * divider decoration is added once per new list.
     */
    override fun setSupportKindTitle(titleRes: Int, type: SupportRequestKind) {
        val view = activity.layoutInflater.inflate(R.layout.contact_us_bottom_sheet, null)
        view.apply {
            tvSheetTitle.setText(titleRes)
            ivClose.setFilteredOnClickListener {
                bottomSheetDialog.cancel()
            }
            rvBottomSheetItems.run {
                layoutManager = LinearLayoutManager(context)
                adapter = when (type) {
                    SupportRequestKind.ORDER -> receiptAdapter
                    SupportRequestKind.TOPIC -> topicAdapter
                    SupportRequestKind.REASON -> reasonAdapter
                }
                addItemDecoration(ListDividerDecoration(context, ItemViewUtils.dpToPx(16)))

                // Only the receipt list gets bottom padding of 32dp plus the activity's bottom
                // margin. If dpToPx(32) gives 96 and margins.bottom is 48, the padding is 144 px.
                // It is recomputed on each emission.
                if (type == SupportRequestKind.ORDER) {
                    val marginsDisposable = activity.getMargins().subscribe { margins ->
                        updatePadding(bottom = ItemViewUtils.dpToPx(32) + margins.bottom)
                    }
                    // The previous subscription is removed before the new remover is stored;
                    // swapping the order would drop the new one instead.
                    disposeMargins?.invoke()
                    disposeMargins = { activity.disposableManager.getInstance.remove(marginsDisposable) }
                    // Also registered with the activity, so it is disposed along with the
                    // activity's other subscriptions.
                    activity.addDisposable(marginsDisposable)
                }
            }
        }
        bottomSheetDialog.setContentView(view)
        // The window animation is set before show so it applies to this opening.
        bottomSheetDialog.window?.attributes?.windowAnimations = R.style.DialogAnimation
        bottomSheetDialog.show()
    }

    override fun setSubmitVisible(visible: Boolean) {
        sorryLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Only hides the email error text.
     */
    override fun hideKeyboard() {
        tvEmailError.visibility = View.GONE
    }

    /**
     * Shows or hides the receipt section. When it is shown and nothing is displayed yet, it takes
     * the first order, displays it and returns it. Every other case returns null. With setSelected
     * true, setReceipts must have run with a non-empty list, or the !! or the index access throws.
     */
    override fun getSelectedReceipt(setSelected: Boolean, blockSelectionInput: Boolean): Order? {
        val views = arrayOf(tvSelectReceiptTitle, llSelectedReceipt, ivSelectedReceiptArrow)
        setViewsVisible(setSelected, *views)
        // The childCount check keeps an already displayed receipt, so a second call returns null
        // instead of replacing it.
        if (setSelected && llSelectedReceipt.childCount == 0) {
            val receipt = receiptAdapter!!.orders[0]
            setReceipt(receipt)
            // Locking grays the row text and removes the click listeners on both the row and its
            // container. INVISIBLE hides the arrow but keeps its space in the layout.
            if (blockSelectionInput) {
                (llSelectedReceipt.getChildAt(0) as ReceiptItemView).apply {
                    tvStoreName.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.light_gray
                        )
                    )
                    tvOrderDate.setTextColor(ContextCompat.getColor(context, R.color.light_gray))
                    setOnClickListener(null)
                }
                llSelectedReceipt.setOnClickListener(null)
                ivSelectedReceiptArrow.run {
                    visibility = View.INVISIBLE
                }
            }

            return receipt
        }
        return null
    }

    /**
     * The index is used as a string resource id for the email error text, which is then shown.
     */
    override fun selectReceiptAt(index: Int) {
        tvEmailError.setText(index)
        tvEmailError.visibility = View.VISIBLE
    }

    /**
     * Sets both enabled and clickable on the submit button.
     */
    override fun setAttachmentEnabled(enabled: Boolean) {
        btnSubmit.apply {
            isEnabled = enabled
            isClickable = enabled
        }
    }

    override fun showAttachmentPicker() {
        // In the popup, the positive button calls onRefresh and the negative button calls
        // onEmailFieldsToggled(true). Dismissing it runs an empty action.
        ConfirmPopupBuilder(activity).apply {
            setTitle(R.string.contact_us_photo_alert_title)
            setMessage(R.string.contact_us_photo_alert_msg)
            setPositiveText(R.string.contact_us_photo_alert_positive_btn)
            setPositiveAction {
                presenter.onRefresh()
            }
            setNegativeText(R.string.contact_us_photo_alert_negative_btn)
            setNegativeAction {
                presenter.onEmailFieldsToggled(true)
            }
            allCaps = false
            setDismissAction { }
            performNegativeAction = false
        }.show()
    }

    /**
     * Inserting at childCount - 1 keeps the last child last. With [a, last], a new view b lands at
     * index 1, giving [a, b, last].
     */
    override fun addAttachment(uri: Uri) {
        val attachmentView = View.inflate(activity, R.layout.contact_us_attachment_view, null)
        attachmentView.ivImage.setImageURI(uri)
        llAttachments.addView(attachmentView, llAttachments.childCount - 1)
        // The index is read at click time, so it stays correct after earlier attachments are
        // removed.
        attachmentView.setFilteredOnClickListener {
            presenter.onReasonSelected(llAttachments.indexOfChild(attachmentView))
        }
    }

    /**
     * @param msg index of the attachment view to remove
     */
    override fun showMessageResource(msg: Int) {
        // Removes by position, matching the indexOfChild value that addAttachment's click reports.
        llAttachments.removeViewAt(msg)
    }

    /**
     * Hides the loading popup only if one was ever created.
     */
    override fun showReceiptError() {
        loadingDialog?.hide()
    }

    /**
     * Does nothing while this view is not VISIBLE. The popup is created on first need and reused
     * on later calls.
     */
    override fun showRequiredFieldError() {
        if (visibility != View.VISIBLE) {
            return
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingPopup(context)
        }
        loadingDialog!!.show(this)
    }

    override fun showErrorMessage(messageRes: Int) {
        Toast.makeText(activity, messageRes, Toast.LENGTH_SHORT).show()
    }

    /**
     * CONFIRM_EMAIL wires the negative action to onAttachClicked and the positive action to
     * onSendClicked. Every other state wires only the positive action, to onDestroy, so a negative
     * action set earlier on the shared popup stays.
     */
    override fun showRefundChoiceDialog(state: PostSendState) {
        when (state) {
            PostSendState.CONFIRM_EMAIL -> {
                postSendPopup.apply {
                    setNegativeAction(Runnable { presenter.onAttachClicked() })
                    setPositiveAction(Runnable { presenter.onSendClicked() })
                }
            }
            else ->
                postSendPopup.setPositiveAction(Runnable { presenter.onDestroy() })
        }
        // The second argument is true for every state except CONFIRM_EMAIL.
        postSendPopup.show(state, state != PostSendState.CONFIRM_EMAIL)
    }

    /**
     * Email visibility is read from etEmail alone, which setEmailFieldsVisible toggles together
     * with its titles.
     */
    override fun getEmailFieldsVisible(): Boolean {
        return etEmail.visibility == View.VISIBLE
    }

    override fun getEnteredEmail(): String {
        return etEmail.text.toString()
    }

    override fun getMessage(): String {
        return etMessage.text.toString()
    }

    fun getShowLoading(): Boolean {
        return showLoading
    }

    /**
     * Fades the helper box title and description to transparent over 100 ms; clearForm fades them
     * back to opaque.
     */
    override fun hideSpinner() {
        helperBoxTitle.animate().setDuration(100).alpha(0f).start()
        helperBoxDescription.animate().setDuration(100).alpha(0f).start()
    }

    /**
     * The arrow and the info layout always share one visibility.
     */
    override fun setReasonEnabled(display: Boolean) {
        curlyArrow.visibility = if (display) View.VISIBLE else View.GONE
        foodDateLabelInfoLayout.visibility = if (display) View.VISIBLE else View.GONE
    }

    override fun clearForm() {
        helperBoxTitle.animate().setDuration(100).alpha(1f).start()
        helperBoxDescription.animate().setDuration(100).alpha(1f).start()
    }

    /**
     * Unlike showRequiredFieldError, this path skips the visibility check and depends only on
     * showLoading.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (getShowLoading()) {
            if (loadingDialog == null) {
                loadingDialog = LoadingPopup(context)
            }
            loadingDialog!!.show(this)
        }
    }

    override fun setAddAttachmentButtonVisible(visible: Boolean) {
        setViewsVisible(visible, ivPickImage)
    }

    override fun setAttachmentSectionVisible(visible: Boolean) {
        setViewsVisible(visible, tvAttachmentsTitle, llAttachments)
    }

    override fun setContactInfoSectionVisible(visible: Boolean) {
        val views = arrayOf(tvContactInfoSectionTitle, tvEmailTitle, etEmail)
        setViewsVisible(visible, *views)
    }

    /**
     * Uses the same views as setContactInfoSectionVisible and also hides any email error.
     */
    override fun setEmailFieldsVisible(visible: Boolean) {
        setViewsVisible(visible, tvContactInfoSectionTitle, tvEmailTitle, etEmail)
        tvEmailError.visibility = View.GONE
    }

    override fun setHelperBoxDescription(resId: Int) {
        helperBoxDescription.text = context.getString(resId)
    }

    override fun setHelperBoxTitle(resId: Int) {
        helperBoxTitle.text = context.getString(resId)
    }

    /**
     * Any change to the message section also hides the message error through
     * setRefundOptionVisible(false).
     */
    override fun setMessageSectionVisible(visible: Boolean) {
        setViewsVisible(visible, etMessage, tvMessageTitle)
        setRefundOptionVisible(false)
    }

    fun setMessageTitle(resId: Int) {
        tvMessageTitle.setText(resId)
    }

    /**
     * The reason text is grayed only for ContactReason.NO_SELECTION.
     */
    override fun setReason(reason: ContactReason) {
        tvSelectedReason.setText(reason.get())
        setTextGrayedOut(tvSelectedReason, reason == ContactReason.NO_SELECTION)
    }

    override fun setReasonSectionVisible(visible: Boolean) {
        val views = arrayOf(tvSelectReasonTitle, tvSelectedReason, ivSelectedReasonArrow)
        setViewsVisible(visible, *views)
    }

    override fun setReasonSpinnerTitle(resId: Int) {
        tvSelectReasonTitle.setText(resId)
    }

    /**
     * Each call attaches the click listener again and replaces the reasons adapter.
     */
    override fun setReasons(vararg reasons: ContactReason) {
        // Tapping the selected reason opens the list of reasons.
        tvSelectedReason.setFilteredOnClickListener {
            presenter.onReasonClicked()
        }
        reasonAdapter = TextOptionAdapter(activity, *reasons)
    }

    /**
     * Clearing first keeps at most one child here, which the childCount check in
     * getSelectedReceipt relies on.
     */
    override fun setReceipt(order: Order) {
        llSelectedReceipt.removeAllViews()
        llSelectedReceipt.addView(ReceiptItemView(context, order))
    }

    fun setReceiptSpinnerTitle(resId: Int) {
        tvSelectReceiptTitle.setText(resId)
    }

    override fun setReceipts(orders: List<Order>) {
        // Copies the list into an array; later changes to the list do not reach the adapter.
        receiptAdapter = ReceiptAdapter(activity, orders.toTypedArray())
    }

    /**
     * Only affects later onAttachedToWindow calls; a popup already shown is not hidden.
     */
    override fun setShowLoading(show: Boolean) {
        showLoading = show
    }

    /**
     * Unlike setAttachmentEnabled, this leaves clickable unchanged.
     */
    override fun setSubmitButtonEnabled(enabled: Boolean) {
        btnSubmit.isEnabled = enabled
    }

    override fun setToolbarTitle(resId: Int) {
        tvToolbarTitle.setText(resId)
    }

    override fun setTopic(topic: ContactTopic) {
        tvSelectedTopic.setText(topic.get())
        setTextGrayedOut(tvSelectedTopic, topic == ContactTopic.NO_SELECTION)
    }

    override fun setTopicSectionVisible(visible: Boolean) {
        val views = arrayOf(tvSelectTopicTitle, tvSelectedTopic, ivSelectedTopicArrow)
        setViewsVisible(visible, *views)
    }

    override fun setTopicSpinnerTitle(resId: Int) {
        tvSelectTopicTitle.setText(resId)
    }

    override fun setTopics(vararg topics: ContactTopic) {
        topicAdapter = TextOptionAdapter(activity, *topics)
    }

    override fun setPresenter(presenter: SupportPresenter) {
        this.presenter = presenter
    }

    /**
     * Receipt rows are built empty and bound per position with selection behavior, so tapping a
     * row reports its order to the presenter.
     */
    inner class ReceiptAdapter(
        private val context: Context,
        val orders: Array<Order>
    ) : RecyclerView.Adapter<ReceiptItemViewHolder>() {

        override fun getItemCount(): Int {
            return orders.size
        }

        override fun onBindViewHolder(holder: ReceiptItemViewHolder, position: Int) {
            val item = orders[position]
            holder.receiptItemView.bindOrder(item, true)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReceiptItemViewHolder {
            return ReceiptItemViewHolder(
                ReceiptItemView(context)
            )
        }
    }

    /**
     * The two-argument constructor binds at once without a click handler; the one-argument form
     * waits for onBindViewHolder.
     */
    inner class ReceiptItemView : ConstraintLayout {
        constructor(context: Context) : super(context) {
            View.inflate(activity, R.layout.contact_us_receipt_item, this)
        }

        constructor(context: Context, order: Order) : super(context) {
            View.inflate(activity, R.layout.contact_us_receipt_item, this)
            bindOrder(order, false)
        }

        /**
         * The date falls back to the raw timeOfPurchase string when parsing fails, and the
         * exception is recorded in Crashlytics.
         */
        fun bindOrder(order: Order, withSelectionBehavior: Boolean) {
            // Runs for every order, before the logo load that happens only when storeLogo is
            // non-null.
            ItemViewUtils.loadImage(ivLogo)
            order.storeLogo?.let { storeLogo ->
                val url = storeLogo.currentUrl
                ItemViewUtils.loadCircleImage(activity, url, ivLogo)
            }
            tvStoreName.text = order.storeNameAndBranch
            try {
                tvOrderDate.text = TimeUtil.formatDateWithYear(context, order.timeOfPurchase)
            } catch (e: ParseException) {
                tvOrderDate.text = order.timeOfPurchase
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            // Rows bound with selection behavior get a new listener on each bind, so a recycled
            // row reports its current order.
            if (withSelectionBehavior) {
                setOnClickListener { presenter.onReceiptSelected(order) }
            }
        }
    }

    inner class ReceiptItemViewHolder(val receiptItemView: ReceiptItemView) : RecyclerView.ViewHolder(
        receiptItemView
    )

    /**
     * Lists every item except the first one passed in. For items [x, a, b], the count is 2 and row
     * 0 shows a, because binding reads position + 1.
     */
    inner class TextOptionAdapter<T>(
        private val context: Context,
        private vararg val items: T
    ) : RecyclerView.Adapter<TextItemViewHolder<T>>() where T : Provider<Int> {

        override fun getItemCount(): Int {
            return items.size - 1 // drop the first item
        }

        override fun onBindViewHolder(holder: TextItemViewHolder<T>, position: Int) {
            val item = items[position + 1]
            holder.textItemView.run {
                tvText.setText(item.get())
                // A row is grayed when its string resource is contact_us_no_selection.
                setTextGrayedOut(
                    tvText,
                    item.get() == R.string.contact_us_no_selection
                )
                // Clicks go to SupportOptionClickListener, which receives both the row and the
                // item it shows.
                setOnClickListener(
                    SupportOptionClickListener(
                        this, item
                    )
                )
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextItemViewHolder<T> {
            return TextItemViewHolder(
                TextItemView(
                    context
                )
            )
        }
    }

    /**
     * contactUsView gives code holding only a row access to the enclosing form.
     */
    inner class TextItemView<T : Provider<Int>> : ConstraintLayout {
        val contactUsView: ContactUsView
            get() = this@ContactUsView

        constructor(context: Context) : super(context) {
            View.inflate(activity, R.layout.contact_us_text_item, this)
        }
    }

    inner class TextItemViewHolder<T>(val textItemView: TextItemView<T>) :
        RecyclerView.ViewHolder(textItemView) where T : Provider<Int>

    /**
     * States passed to showRefundChoiceDialog; only CONFIRM_EMAIL gets both a positive and a
     * negative action.
     */
    enum class PostSendState {
        CONFIRM_EMAIL,
        EMAIL_CONFIRMED,
        THANKS_FOR_INPUT,
        REFUNDED
    }
}
