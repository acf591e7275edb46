/*
 * Click handler that restarts MainActivity on the Discover tab with no action, then finishes the
 * current activity.
 */
package app.favorites.list

import android.content.Intent
import android.os.Parcelable
import android.view.View
import app.util2.AppEvent
import app.util2.MainTab
import com.app.tgtg.activities.main.MainActivity

internal class GotoDiscoverClickHandler(private val fragment: FavoritesFragment) : Function1<View, Unit> {
    override operator fun invoke(view: View) {
        val action = AppEvent.NONE
        val destination = MainTab.DISCOVER

        val ctx = fragment.requireActivity()
        // Null FILTER and TOKEN extras are set explicitly, and the casts select the Parcelable and
        // String overloads of putExtra.
        val intent = Intent(ctx, MainActivity::class.java)
                .putExtra("DESTINATION", destination)
                .putExtra("ACTION", action)
                .putExtra("FILTER", null as Parcelable?)
                .putExtra("TOKEN", null as String?)

        ctx.startActivity(intent)
        ctx.finish()
    }
}
