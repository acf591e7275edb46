/*
 * Handles taps on a trivia card, where the owner must be a TriviaView. Kind 0 opens the card's
 * trivia in a new activity hosted by the view's context, which must be a BaseActivity. Kind 1
 * records a dismissal and asks the view to remove itself. Any other kind throws
 * NullPointerException.
 */
package unnamed

import android.content.Intent
import android.view.View
import com.app.tgtg.R
import app.base.BaseActivity
import app.discover.careers.TriviaView
import com.app.tgtg.activities.trivia.ShareableTriviaActivity
import com.app.tgtg.activities.trivia.TriviaActivity
import app.cache.dao.AppSettings2
import com.app.tgtg.model.remote.trivia.TriviaCategory
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.util2.TimeUtil
import kotlin.jvm.internal.Lambda

// kind 0 opens the trivia card, kind 1 dismisses it
class TriviaCardLambda(@JvmField val kind: Int, @JvmField val owner: Any) : Lambda<Unit>(1), (View) -> Unit {

    override fun invoke(view: View) {
        if (this.kind != 0) {
            if (this.kind != 1) {
                throw NullPointerException()
            }
            // The week of year in which the card was dismissed is stored in AppSettings2, and a
            // dismissal event tagged with Type Trivia is sent to analytics.
            AppSettings2.triviaDismissedWeek = TimeUtil.weekOfYear
            EventTrackingManager.instance.trackWithParam(AnalyticsEvent.ACTION_DISCOVER_CARD_DISMISSED, "Type", "Trivia")
            val runnable = (this.owner as TriviaView).selfRemovalRunnable
            // The removal runnable may be null, in which case the card is not removed here.
            runnable?.run()
            return
        }
        val triviaView = this.owner as TriviaView
        val baseActivity = triviaView.context as BaseActivity
        val trivia = triviaView.trivia
        // Only the SHAREABLE category opens ShareableTriviaActivity. Any other category, or a null
        // trivia, opens TriviaActivity.
        val intent = if (trivia?.category == TriviaCategory.SHAREABLE) Intent(baseActivity, ShareableTriviaActivity::class.java) else Intent(baseActivity, TriviaActivity::class.java)
        // The trivia travels under the TRIVIA extra even when it is null.
        intent.putExtra("TRIVIA", trivia)
        baseActivity.startActivity(intent)
        baseActivity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }
}
