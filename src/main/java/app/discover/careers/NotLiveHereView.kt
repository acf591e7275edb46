/*
 * A discover row shown where the service is unavailable, sized to nearly fill the screen. It
 * offers a change-location button and, only when the user settings carry an Instagram URL, an
 * Instagram follow block. Both buttons use NotLiveHereViewHandler, told apart by its first
 * argument. The bound row is only stored.
 */
package app.discover.careers

import android.content.Context
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.cache.dao.UserSession
import app.discover.bucket.DiscoverBucketRow
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import app.util.setFilteredOnClickListener

class NotLiveHereView @JvmOverloads constructor(context: Context) :
    DiscoverRowView(context, null, 0) {

    var row: DiscoverBucketRow? = null

    init {
        inflate(context, R.layout.discover_not_live_here_view, this)
        val metrics = context.getResources().getDisplayMetrics()
        // The height is the screen height minus the bottom navigation height minus 200 dp. For
        // example, a 2000 px screen with a 150 px nav bar and dpToPx(200) = 600 gives 1250 px. The
        // context must be a MainActivity, or this cast throws.
        val layoutParams = RecyclerView.LayoutParams(metrics.widthPixels, metrics.heightPixels - (context as MainActivity).view.bottomNavViewHeight - ItemViewUtils.dpToPx(200))
        setLayoutParams(layoutParams)
        val view = findViewById<Button>(R.id.btnChangeLocation)
        // Filtered click listener with handler code 0, for the change-location button.
        view.setFilteredOnClickListener(NotLiveHereViewHandler(0, context))
        val instagramUrl = UserSession.instance.userSettings.instagramUrl
        // With no Instagram URL, all Instagram views are hidden as GONE, so they take no
        // space.
        if (instagramUrl.isNullOrEmpty()) {
            findViewById<View>(R.id.instaLine).visibility = View.GONE
            findViewById<View>(R.id.instaIcon).visibility = View.GONE
            findViewById<View>(R.id.instaTitle).visibility = View.GONE
            findViewById<View>(R.id.instaDescription).visibility = View.GONE
            findViewById<View>(R.id.btnFollowOnInsta).visibility = View.GONE
        }
        val view2 = findViewById<Button>(R.id.btnFollowOnInsta)
        // The listener is attached even when the button is GONE, where it cannot be tapped.
        view2.setFilteredOnClickListener(NotLiveHereViewHandler(1, context))
    }

    override fun setDiscoverRow(discoverRow: DiscoverBucketRow) {
        row = discoverRow
    }
}
