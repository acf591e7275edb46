package app.discover.careers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import app.cache.dao.UserSession
import com.app.tgtg.activities.main.MainActivity

/**
 * Buttons of the "not live here" row: action 0 changes the location, action 1 opens the
 * Instagram page from the user settings.
 */
class NotLiveHereViewHandler(private val action: Int, private val context: Context) : (View) -> Unit {
    override fun invoke(view: View) {
        if (action == 0) {
            // The row only lives in MainActivity's discover tab.
            (context as MainActivity).presenter.onChangeLocation()
            return
        }
        val url = UserSession.instance.userSettings.instagramUrl ?: return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
