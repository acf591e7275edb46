package app.analytics

import app.cache.dao.UserSession
import android.os.Looper
import app.api.ApiClient
import backend.Backend
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.waitUntil as waitForBackend
import com.app.tgtg.gateway.local.LocalDatabase
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.item.requests.ItemRequest
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Item impressions: an item shown (here its detail, as ItemView reports it) is kept in the impressions
 * table and posted to the backend as an IMPRESSIONS tracking event by the flush task.
 */
@RunWith(RobolectricTestRunner::class)
class ItemImpressionManagerTest {
    private val backend = Backend()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        backend.stop()
        // The app's session stays in memory after a test: log the user out of it
        UserSession.instance.updateSession()
    }

    private fun waitUntil(done: () -> Boolean) {
        for (i in 0 until 40) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun aShownItemIsStoredAndPostedAsAnImpression() = runBlocking {
        backend.startForTheApp()
        signUpAndLogIn()
        val impressions = LocalDatabase.getInstance(app).impressionDao()
        impressions.clearAll()
        val item = ApiClient.debugInstance!!.apiService.getItem("1001", ItemRequest(null, LatLngInfo(55.6761, 12.5683)))
        val manager = ItemImpressionManager.get(app)
        // The manager outlives earlier tests, whose backend went away under its timer's posts (a failed post stops them)
        manager.flushing = false

        manager.addImpression(item, ImpressionContextType.DETAIL, null, 0, 0, "deeplink-7")
        waitUntil { false }
        // The timer's next round
        ImpressionFlushTask(manager).run()
        val posted = { backend.trackedEvents.map { it.jsonObject }.filter { it["event_type"]!!.jsonPrimitive.content == "IMPRESSIONS" } }
        waitForBackend { posted().isNotEmpty() }

        val event = posted().single()
        val data = Json.parseToJsonElement(event["data"]!!.jsonPrimitive.content).jsonObject
        assertEquals(listOf("1001", "DETAIL", "deeplink-7"), listOf("item_id", "context_type", "deeplink_id").map { data[it]!!.jsonPrimitive.content })
        assertEquals(0, impressions.loadRecent(10).size)
    }
}
