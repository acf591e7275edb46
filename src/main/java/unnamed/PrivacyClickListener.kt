/*
 * Handles clicks on the privacy-action screen according to the stored kind: one kind goes back,
 * one finishes the activity, and the remaining kind picks one of three popups. If the view model's
 * deleteAccount flag is set, a confirmation popup wires DeleteAccountClickAction to its positive
 * button. Otherwise the session user's e-mail decides what is shown. Without an address, an
 * inflated popup collects one. With an address, a data-request confirmation is shown that uses it.
 * The activity argument is typed Any and cast on every path, so the owner must be a
 * PrivacyActionActivity.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.tgtg.R
import app.privacy.action.DeleteAccountClickAction
import app.privacy.action.EmailConfirmClickListener
import app.privacy.action.EmailValidator
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.privacy.privacyaction.PrivacyActionActivity
import app.privacy.action.PrivacyActionDismissListener
import app.privacy.action.SendDataClickAction
import app.cache.dao.UserSession
import app.ui.events.ThrottledClickListener
import app.ui.feedback.ConfirmPopupBuilder
import app.util2.ItemViewUtils

// kind 0 goes back, kind 1 runs the privacy action, kind 2 closes the screen
class PrivacyClickListener(@JvmField val kind: Int, @JvmField val activity: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        if (this.kind != 0) {
            if (this.kind != 1) {
                if (this.kind != 2) {
                    // Any kind other than 0, 1 or 2 throws NullPointerException when the view is
                    // clicked.
                    throw NullPointerException()
                }
                (this.activity as PrivacyActionActivity).finish()
                return
            }
            val privacyActionActivity = this.activity as PrivacyActionActivity
            // Deletion takes priority: when the flag is set, the e-mail check below is skipped
            // entirely and the click always ends with the delete confirmation.
            if (privacyActionActivity.viewModel.deleteAccount) {
                val confirmPopupBuilder = ConfirmPopupBuilder(privacyActionActivity)
                confirmPopupBuilder.setTitle(R.string.privacy_delete_account_popup_title)
                confirmPopupBuilder.setMessage(R.string.privacy_delete_account_popup_description)
                confirmPopupBuilder.setPositiveText(R.string.privacy_delete_account_popup_positive_button)
                confirmPopupBuilder.setNegativeText(R.string.privacy_delete_account_popup_negative_button)
                confirmPopupBuilder.positiveColor = R.color.danger
                confirmPopupBuilder.setPositiveAction(DeleteAccountClickAction(privacyActionActivity))
                confirmPopupBuilder.show()
                return
            }
            // The address is read from the global UserSession at click time, so it reflects the
            // session when clicked, not when the listener was built.
            val email: String? = UserSession.instance.userData.email
            // Without a known e-mail address the user has to enter one first
            if (ItemViewUtils.isNullOrEmpty(email)) {
                val emailMatcher = EmailValidator.EMAIL_VALIDATOR
                val systemService = privacyActionActivity.getSystemService("layout_inflater")
                val inflate = (systemService as LayoutInflater).inflate(R.layout.email_confirm_popup, null)
                val popupWindow = PopupWindow(inflate, -1, -2)
                val button = inflate.findViewById<Button>(R.id.btnPositive)
                val button2 = inflate.findViewById<Button>(R.id.btnNegative)
                val editText = inflate.findViewById<EditText>(R.id.etEmail)
                val textView = inflate.findViewById<TextView>(R.id.tvError)
                // Tapping the exterior area and pressing the negative button both dismiss the
                // popup through PopupDismissListener, created with kinds 0 and 1. Every click here
                // is wrapped in ThrottledClickListener.
                inflate.findViewById<View>(R.id.clPopupExterior).setOnClickListener(ThrottledClickListener(PopupDismissListener(0, popupWindow)))
                // EmailConfirmClickListener receives the input field, the validator, the error
                // label and the popup, so it can check the typed text, show an error, or close the
                // window itself.
                button.setOnClickListener(ThrottledClickListener(EmailConfirmClickListener(privacyActionActivity, editText, emailMatcher, textView, popupWindow)))
                button2.setOnClickListener(ThrottledClickListener(PopupDismissListener(1, popupWindow)))
                // Focusable must be set so the EditText inside the PopupWindow can take keyboard
                // input.
                popupWindow.isFocusable = true
                popupWindow.softInputMode = 16
                // The popup is shown over the activity's R.id.root view, cast to ConstraintLayout,
                // so the current layout must contain that view with that type.
                popupWindow.showAtLocation(privacyActionActivity.findViewById<View>(R.id.root) as ConstraintLayout, 17, 0, 0)
                val systemService2 = privacyActionActivity.getSystemService("input_method")
                (systemService2 as InputMethodManager).toggleSoftInput(1, 0)
                // However the popup is closed, PrivacyActionDismissListener is called with the
                // activity.
                popupWindow.setOnDismissListener(PrivacyActionDismissListener(privacyActionActivity))
                ItemViewUtils.dimPopupBackground(popupWindow)
                return
            }
            val confirmPopupBuilder2 = ConfirmPopupBuilder(privacyActionActivity)
            confirmPopupBuilder2.setTitle(R.string.privacy_request_data_popup_description)
            // The non-null assertion relies on the branch above having already handled a null or
            // empty address. The stored address itself becomes the popup message.
            confirmPopupBuilder2.messageText = email!!
            confirmPopupBuilder2.setPositiveText(R.string.privacy_request_data_popup_positive_button)
            confirmPopupBuilder2.setNegativeText(R.string.privacy_request_data_popup_negative_button)
            confirmPopupBuilder2.setPositiveAction(SendDataClickAction(privacyActionActivity))
            confirmPopupBuilder2.show()
        } else {
            (this.activity as PrivacyActionActivity).onBackPressed()
        }
    }
}
