package backend

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cache.dao.AppSettings2
import app.cache.dao.FilterStore
import app.cache.dao.UserSession
import app.discover.bucket.DiscoverBucketRow
import app.discover.careers.DiscoverAdapter
import app.util2.MainTab
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.model.local.StoreFilter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the location picker stores once the user chose a place (central Copenhagen) and a 10 km radius. */
fun chooseLocationInCopenhagen() {
    AppSettings2.selectedLocation = "Selected location"
    AppSettings2.saveSelectedLocation(55.6761, 12.5683)
    AppSettings2.radius = 10.0
}

/** Lets the main looper run, and the backend calls it waits for on other threads (about three seconds). */
fun settle() = repeat(60) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    Thread.sleep(50)
}

/** The main screen on its discover tab, as the app opens it after log in, once the tab's rows are loaded. */
fun openDiscoverTab(): MainActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("DESTINATION", MainTab.DISCOVER)
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { settle() }
}

/** The view of the discover tab's first row of this kind, scrolled into sight; null when the tab has no such row. */
fun MainActivity.discoverRow(kind: Class<out DiscoverBucketRow>): View? {
    val list = findViewById<RecyclerView>(R.id.bucketList)
    val index = (list.adapter as DiscoverAdapter).rows.indexOfFirst { kind.isInstance(it) }
    if (index < 0) return null
    list.scrollToPosition(index)
    shadowOf(Looper.getMainLooper()).idle()
    return list.findViewHolderForAdapterPosition(index)?.itemView
}

/** The texts the user sees in the views with this id under the given view, top to bottom. */
fun View.textsOf(id: Int): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView && this.id == id -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).textsOf(id) }
    else -> emptyList()
}

/** Stops the backend and drops the session and filter the app keeps in memory (Robolectric clears the stored ones between tests). */
fun Backend.stopForTheApp() {
    stop()
    FilterStore.instance.setStoreFilter(StoreFilter())
    UserSession.instance.updateSession()
}
