/*
 * Records item impressions. checkViewForImpression acts only when the item's view is at least 80%
 * on screen: it marks the item pending by item id plus source, waits 300 ms, then calls
 * addImpression if the view is still visible or removeImpression otherwise. addImpression saves a
 * record through the local database under a session id held in settings. Coroutines run on the
 * main dispatcher under one job, and a timer started in init launches ImpressionFlushTask every 20
 * s.
 */
package app.analytics

import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.view.View
import app.cache.dao.AppSettings2
import app.util2.SingletonHolder
import app.util2.TimeUtil
import com.app.tgtg.activities.tabdiscover.model.DiscoverItem
import com.app.tgtg.gateway.local.LocalDatabase
import com.app.tgtg.model.remote.item.response.Item
import java.util.Timer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ItemImpressionManager(internal val context: Context): CoroutineScope {
    private var job: Job = Job()
    /**
     * Keys are the item id followed by the source, or the id alone when the source is null: id 42
     * with source b1 gives 42b1. addImpression does not remove a key.
     */
    val pendingImpressions = mutableMapOf<String, Item>()

    internal var flushing: Boolean = false

    init {
        // Non-daemon timer, not cancelled here: the first run is immediate, then it runs every
        // 20000 ms.
        val timer = Timer("postImpressions", false)
        timer.scheduleAtFixedRate(ImpressionFlushTask(this),
            0,
            20000)
    }

    companion object : SingletonHolder<ItemImpressionManager, Context>(ImpressionManagerFactory) {
        private const val SESSION_EXPIRATION_MS = 600000L

        // Check if the view is shown and if 80% of the view is visible
        private fun View?.isMostlyVisible(): Boolean {
            // A null view or one that is not shown counts as not visible.
            return if (this != null && this.isShown) {
                this.getGlobalVisibleRect(Rect())
                val rect = Rect()
                this.getGlobalVisibleRect(rect)

                val viewScreenArea = (rect.width() * rect.height()).toDouble()
                val viewArea: Int = width * height

                // Gives the percent of the view that is on screen, truncated: a 100x50 view with
                // 100x40 visible gives 80 and passes, while 79.9 becomes 79 and fails.
                val visibleAmount: Int =
                    (100 * viewScreenArea / viewArea).toInt()

                visibleAmount >= 80.0
            } else {
                false
            }
        }
    }

    fun addImpression(
        item: Item,
        contextType: ImpressionContextType,
        source: String?,
        page: Int,
        index: Int,
        deeplink: String?
    ) {
        Log.d(
            "ItemImpressionManager",
            "Adding Impression: ${item.store.storeNameAndBranch}, (${contextType.name}) deeplink:$deeplink"
        )

        launch {
            val db = LocalDatabase.getInstance(context)
            val impressionDao = db.impressionDao()

            // Start a new session if it's 10 minutes old
            var session = AppSettings2.appsettings.getLong("session", 0L)
            val current = System.currentTimeMillis()
            // Zero means no session is stored. A session started at t expires at t + 600000 ms,
            // and the new id is the current time.
            if (session == 0L || current - session >= SESSION_EXPIRATION_MS) {
                AppSettings2.appsettings.edit().putLong("session", current).apply()
                // Kept locally so that this record uses the new session id.
                session = current
            }
            // The itemId non-null assertion throws on null. checkViewForImpression guards against
            // null before calling, so direct callers must do the same.
            impressionDao.saveOne(
                ImpressionRecord(
                    sessionId = session.toString(),
                    timeStampUtc = TimeUtil.formatUtcTimestamp(),
                    timeStampLocal = TimeUtil.formatLocalTimestamp(),
                    itemId = item.information.itemId!!,
                    contextType = contextType,
                    itemStock = item.itemsAvailable,
                    discoverBucketId = source,
                    itemPositionHorizontal = page,
                    itemPositionVertical = index,
                    coverPictureId = item.information.coverPicture.pictureId,
                    logoPictureId = item.information.logoPicture.pictureId,
                    deeplinkId = deeplink,
                    storeName = item.store.storeNameAndBranch,
                )
            )
        }
    }

    /**
     * Check if a view is visible on the screen. View must be 300ms on the screen to be
     * considered an impression
     */
    fun checkViewForImpression(
        item: Item,
        view: View,
        contextType: ImpressionContextType,
        page: Int,
        index: Int,
        source: String?
    ) {
        if (item.information.itemId == null) return
        val key = "${item.information.itemId!!}${source ?: ""}"
        // Skips keys already awaiting a result, so repeated calls for one key do not start
        // overlapping checks.
        if (pendingImpressions.containsKey(key)) return

        launch {
            // When the view is not visible now, nothing is recorded and the key is not added.
            if (!view.isMostlyVisible()) return@launch

            // Stored before the delay so that calls arriving in the meantime return early.
            pendingImpressions[key] = item

            // wait 300ms, then check again
            delay(300L)

            if (view.isMostlyVisible()) {
                addImpression(item, contextType, source, page, index, null)
            } else {
                // Frees the key so a later check can try again.
                removeImpression(item, source)
            }
        }
    }

    /** Remove pending impression from the queue **/
    fun removeImpression(
        item: DiscoverItem,
        source: String?
    ) {
        if (item !is Item) return
        pendingImpressions.remove("${item.information.itemId!!}${source ?: ""}")
    }

    /**
     * The main dispatcher keeps the view visibility checks on the UI thread.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main
}
