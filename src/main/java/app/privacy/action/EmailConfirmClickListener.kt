/*
 * Confirms the email typed into the popup. It stores the text on the view model, checks it, and
 * either shows the error or starts the data export and closes the popup.
 */
package app.privacy.action

import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.arch.core.util.Function
import androidx.core.util.Consumer
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.privacy.privacyaction.PrivacyActionActivity
import kotlinx.coroutines.launch

class EmailConfirmClickListener(
    private val activity: PrivacyActionActivity,
    private val editText: EditText,
    private val emailValidator: Function<String, Int>,
    private val errorView: TextView,
    private val popupWindow: PopupWindow
) : Consumer<View> {

    override fun accept(view: View?) {
        activity.viewModel.run {
            email = editText.text.toString()
            val errorMsg = emailValidator.apply(email)
            // The validator returns a string resource id for the error, or -1 when the address is
            // accepted.
            if (errorMsg != -1) {
                errorView.setText(errorMsg)
                errorView.visibility = View.VISIBLE
            } else {
                // INVISIBLE hides the old message but keeps its space, so the layout does not
                // shift.
                errorView.visibility = View.INVISIBLE
                // The email was stored on the view model first because sendDataCoroutine falls
                // back to it when the session has none.
                activity.launch { sendDataCoroutine(activity) }
                popupWindow.dismiss()
            }
        }
    }
}
