/*
 * Robolectric tests cover the screen shown after a paid order: its share buttons, the intents they
 * send, and leaving it for the main screen. A local backend is started per test instance and
 * stopped after each test. The first test gets there through handleDestinations with a bundle like
 * the payment screen's, and checks the shared link against the live backend page. The second test
 * installs a social package so an extra share button appears, then polls for the chooser, because
 * the picture is drawn off the main thread.
 */
package com.app.tgtg.activities.postpurchase.success.purchase

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.widget.LinearLayout
import androidx.core.content.FileProvider
import app.api.ApiClient
import app.share.ShareTarget
import app.util.handleDestinations
import app.util2.AppEvent
import app.util2.MainTab
import backend.Backend
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.item.requests.ListItemRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PurchaseSuccessActivityTest {
    private val backend = Backend().startForTheApp()

    @After
    fun stop() = backend.stopForTheApp()

    /**
     * Unlike the other tests' settle(), this only advances the main looper's clock (30 × 100 ms)
     * with no real sleeps.
     */
    private fun settle() = repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    @Test
    fun aPaidOrderShowsTheSuccessScreenSharesTheItemLinkAndGoesOnToDiscover() {
        signUpAndLogIn()
        // Lists items within radius 5.0 of the given coordinates and keeps item "1001", so the
        // test shares its real sharingUrl; first() throws if the backend doesn't return it.
        val item = runBlocking {
            ApiClient.debugInstance!!.apiService.listItems(ListItemRequest(origin = LatLngInfo(55.6761, 12.5683), radius = 5.0)).items
        }.first { it.information.itemId == "1001" }
        // The bundle as the payment screen hands it on after a paid order: the item's sharing link among it.
        val checkout = Robolectric.buildActivity(Activity::class.java).setup().get()
        checkout.handleDestinations(Bundle().apply {
            putString("receiptId", "order-1")
            // SUCCESS_SCREEN comes first, so it is the screen the checkout starts; the later
            // entries are the prompts and the tab that follow it.
            putStringArrayList("destinations", arrayListOf("SUCCESS_SCREEN", "EMAIL_EXPLANATION", "EMAIL_PROMPT", "PHONE_EXPLANATION", "PHONE_PROMPT", "DISCOVER"))
            putString("sharingUrl", item.sharingUrl)
            putString("storeName", "Corner Bakery")
        })
        // Only the first destination is started here; the success screen is then built from that
        // same intent so it receives the bundle's extras.
        val intent = shadowOf(checkout).nextStartedActivity
        assertEquals(PurchaseSuccessActivity::class.java.name, intent.component!!.className)

        val success = Robolectric.buildActivity(PurchaseSuccessActivity::class.java, intent).setup().get()
        settle()
        // No social app is installed, so the only share button is the system share sheet.
        val buttons = success.findViewById<LinearLayout>(R.id.sharingLayout)
        assertEquals(1, buttons.childCount)
        buttons.getChildAt(0).performClick()
        settle()
        // The share button wraps an ACTION_SEND intent in a chooser; the link travels as
        // EXTRA_TEXT of the wrapped intent.
        val chooser = shadowOf(success).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(item.sharingUrl, shared.getStringExtra(Intent.EXTRA_TEXT))
        // A real blocking HTTP read of the shared link on the local backend; its page heading
        // joins the item's name and the store name passed in the bundle.
        assertTrue(java.net.URL(item.sharingUrl).readText().contains("<h1>Bakery bag - Corner Bakery</h1>"))

        // The user has an email and notifications are on, so the prompts are skipped.
        success.findViewById<android.view.View>(R.id.btnNegative).performClick()
        val main = shadowOf(success).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The destination list's last entry, DISCOVER, arrives as the tab extra, together with the
        // purchase-complete action.
        assertEquals(MainTab.DISCOVER, main.getSerializableExtra("DESTINATION"))
        assertEquals(AppEvent.PURCHASE_COMPLETE, main.getSerializableExtra("ACTION"))
    }

    @Test
    fun withSnapchatInstalledTheBagPictureIsSentToSnapchat() {
        // FileProvider keeps its roots per authority for the process; each Robolectric test has its own files dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // Registering this package with the package manager is enough for a Snapchat share button
        // to be added.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
            packageName = "com.snapchat.android"; applicationInfo = ApplicationInfo().apply { packageName = "com.snapchat.android" }
        })
        // This intent carries no sharing URL or store name, only the receipt id and a single
        // destination.
        val intent = Intent(RuntimeEnvironment.getApplication(), PurchaseSuccessActivity::class.java)
            .putExtra("RECEIPT_ID", "order-1").putStringArrayListExtra("DESTINATIONS", arrayListOf("DISCOVER"))
        val success = Robolectric.buildActivity(PurchaseSuccessActivity::class.java, intent).setup().get()
        settle()
        val buttons = success.findViewById<LinearLayout>(R.id.sharingLayout)
        // single() fails unless exactly one button is tagged SNAPCHAT.
        val snapchat = (0 until buttons.childCount).map { buttons.getChildAt(it) }.single { it.tag == ShareTarget.SNAPCHAT }
        snapchat.performClick()
        // The picture is drawn on an IO thread.
        var chooser: Intent? = null
        // Polls for up to 300 × 50 ms (15 s of real time), idling the main looper each round so
        // the picture thread's result can start the chooser; once an intent is found the remaining
        // rounds do nothing.
        repeat(300) { if (chooser == null) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); chooser = shadowOf(success).nextStartedActivity } }
        val shared = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The wrapped intent names the package explicitly, so it goes straight to that app.
        assertEquals("com.snapchat.android", shared.component!!.packageName)
        val image = shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The picture is shared as a content URI under this authority, which is why FileProvider's
        // per-process cache is cleared at the top of the test.
        assertEquals("com.app.tgtg", image.authority)
    }
}
