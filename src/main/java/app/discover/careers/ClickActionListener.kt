package app.discover.careers

import android.app.Activity
import android.content.Intent
import android.view.View
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.cache.dao.AppSettings2
import app.cache.dao.UserSession
import app.discover.DiscoverModel
import com.app.tgtg.R
import com.app.tgtg.activities.ixnelor.IxneLorActivity

/**
 * Taps on the how-it-works card: action 0 (the card) opens the how-it-works screen, action 1 (the
 * close button) dismisses the card for this user and removes it from the carousel.
 */
class ClickActionListener(private val action: Int, private val owner: IxneLorView) : (View) -> Unit {
    override fun invoke(view: View) {
        if (action == 1) {
            AppSettings2.usersettings.edit()
                .putBoolean(UserSession.instance.userData.userId + DiscoverModel.HOW_IT_WORKS_DISMISSED, true)
                .apply()
            EventTrackingManager.trackWithParam(AnalyticsEvent.ACTION_DISCOVER_CARD_DISMISSED, "Type", "How_It_Works")
            owner.selfRemovalRunnable?.run()
            return
        }
        val activity = owner.context as Activity
        activity.startActivity(Intent(activity, IxneLorActivity::class.java))
        activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }
}
