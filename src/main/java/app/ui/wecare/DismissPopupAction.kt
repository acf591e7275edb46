/*
 * Callable action that records in user settings that the WeCare popup was dismissed, then shows
 * the readMoreBanner layout.
 */
package app.ui.wecare

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.cache.dao.AppSettings2
import app.cache.dao.UserSession
import com.app.tgtg.R
import com.app.tgtg.activities.wecare.WeCareActivity

class DismissPopupAction(
    private val activity: WeCareActivity
): () -> Unit {
    override fun invoke() {
        val prefs = AppSettings2.usersettings
        prefs
            .edit()
            .putBoolean("${UserSession.instance.userData.userId}_wecarepopupdismissed", true)
            .apply()
        val layoutBackground = activity.findViewById<ConstraintLayout>(R.id.readMoreBanner)
        layoutBackground.visibility = View.VISIBLE
    }
}
