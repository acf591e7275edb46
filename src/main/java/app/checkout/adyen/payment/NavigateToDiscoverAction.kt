/*
 * Leaves checkout for the discover tab by starting MainActivity with a tab, an event, and null
 * filter and token extras. It then plays a right-to-left slide and closes the checkout task; it
 * runs as a plain function value.
 */
package app.checkout.adyen.payment

import android.content.Intent
import android.os.Parcelable
import app.util2.AppEvent
import app.util2.MainTab
import com.app.tgtg.R
import com.app.tgtg.activities.checkout.fragments.EmbeddedCheckoutFragment
import com.app.tgtg.activities.main.MainActivity

class NavigateToDiscoverAction(private val fragment: EmbeddedCheckoutFragment)
    : () -> Unit {
    override fun invoke() {
        val activity = fragment.requireActivity()
        activity.startActivity(
            Intent(
                activity,
                MainActivity::class.java
            )
                .putExtra("DESTINATION", MainTab.DISCOVER)
                .putExtra("ACTION", AppEvent.NONE)
                .putExtra("FILTER", null as Parcelable?)
                .putExtra("TOKEN", null as String?)
        )
        activity.overridePendingTransition(
            R.anim.slide_in_from_right_to_left,
            R.anim.slide_out_from_right_to_left
        )
        // Closing this activity and the ones below it keeps Back from returning to checkout.
        activity.finishAffinity()
    }
}
