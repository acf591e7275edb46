/*
 * When invoked, opens MainActivity on the Discover tab with no action, filter or token, then
 * finishes the fragment's activity and those below it in the task that share its affinity.
 */
package app.checkout.adyen.payment

import android.content.Intent
import android.os.Parcelable
import androidx.fragment.app.Fragment
import app.util2.AppEvent
import app.util2.MainTab
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity

class MainActivityLauncher(private val owner: Fragment) : () -> Unit {
    override fun invoke() {
        // Throws IllegalStateException if the fragment is not attached to an activity.
        owner
            .requireActivity()
            .apply {
                startActivity(
                    Intent(this, MainActivity::class.java)
                        .putExtra("DESTINATION", MainTab.DISCOVER)
                        .putExtra("ACTION", AppEvent.NONE)
                        .putExtra("FILTER", null as Parcelable?)
                        .putExtra("TOKEN", null as String?)
                )
                // This must follow startActivity so that the slide applies to this launch.
                overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
                finishAffinity()
            }
    }
}
