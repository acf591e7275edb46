/*
 * Hides the soft keyboard when the popup closes, however it is dismissed.
 */
package app.privacy.action

import android.widget.PopupWindow
import app.util2.ItemViewUtils
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.privacy.privacyaction.PrivacyActionActivity

class PrivacyActionDismissListener(private val activity: PrivacyActionActivity) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        ItemViewUtils.hideKeyboard(activity)
    }
}
