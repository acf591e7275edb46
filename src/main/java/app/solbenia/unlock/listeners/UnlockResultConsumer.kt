/*
 * Handles the unlock outcome. On true it either opens SolbeNiaActivity with SHOW_UNLOCK_SUCCESS or
 * sets RESULT_OK, then hides the keyboard and finishes; on false it shows the unlock error.
 */
package app.solbenia.unlock.listeners

import android.app.Activity
import android.content.Intent
import androidx.core.util.Consumer
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.solbenia.SolbeNiaActivity
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.solbenia.unlock.UnlockHiddenStoreActivity

class UnlockResultConsumer<T : Any?>(private val activity: UnlockHiddenStoreActivity) : Consumer<T> {
    override fun accept(o: T) {
        (o as Boolean).let {
            if (it) {
                // As task root, nothing sits below this screen in its task, so SolbeNiaActivity is
                // started with the success flag instead of a result being returned.
                if (activity.isTaskRoot) {
                    val intent = Intent(activity, SolbeNiaActivity::class.java)
                    intent.putExtra("SHOW_UNLOCK_SUCCESS", true)
                    activity.startActivity(intent)

                    activity.overridePendingTransition(
                        R.anim.slide_in_from_right_to_left,
                        R.anim.slide_out_from_right_to_left
                    )
                } else {
                    // The result set here is delivered when finish runs below.
                    activity.setResult(Activity.RESULT_OK)
                }

                activity.overridePendingTransition(
                    R.anim.slide_in_from_left_to_right,
                    R.anim.slide_out_from_left_to_right
                )
                ItemViewUtils.hideKeyboard(activity)
                activity.finish()
            } else
                activity.showError(R.string.unlock_hidden_store_error)
        }
    }
}
