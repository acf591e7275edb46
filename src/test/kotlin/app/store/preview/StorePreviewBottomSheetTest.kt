/*
 * Opens the main activity on the discover tab and asks ActivityDiscoverNavigator for store 102's
 * info, as a tapped store card would. The test then reads the StorePreviewBottomSheet that shows.
 * It checks the store, branch and item names, then taps About and checks that the
 * StoreViewActivity started with that store's information in its extras.
 */
package app.store.preview

import android.content.Intent
import android.view.View
import app.discover.ActivityDiscoverNavigator
import app.util2.MainTab
import backend.Backend
import backend.chooseLocationInCopenhagen
import backend.settle
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import backend.textsOf
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.storeview.StoreViewActivity
import com.app.tgtg.model.remote.item.StoreInformation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class StorePreviewBottomSheetTest {
    private val backend = Backend().startForTheApp()

    @After
    fun stop() = backend.stopForTheApp()

    @Test
    fun aStoreOfTheDiscoverTabOpensItsPreviewAndItsAboutOpensTheStoreScreen() {
        signUpAndLogIn()
        chooseLocationInCopenhagen()
        // The DESTINATION extra opens the main activity on the discover tab.
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("DESTINATION", MainTab.DISCOVER)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle()
        // What a tapped store card of a store bucket asks for.
        ActivityDiscoverNavigator(activity).openStoreInfo(StoreInformation(store_id = "102"), "Supermarket")
        settle()

        // The preview is the latest dialog shown, and the cast fails the test if it is of another
        // type.
        val sheet = ShadowDialog.getLatestDialog() as StorePreviewBottomSheet
        // The text search runs over the sheet's whole window.
        val content = sheet.window!!.decorView
        assertEquals(listOf("Green Grocer"), content.textsOf(R.id.storeName))
        assertEquals(listOf("Vesterbro"), content.textsOf(R.id.branchName))
        assertEquals(listOf("Fruit and vegetable bag"), content.textsOf(R.id.itemName))

        // Clears the activity starts recorded so far, so the next one comes from the About click.
        shadowOf(activity).clearNextStartedActivities()
        sheet.findViewById<View>(R.id.storePreviewAbout)!!.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(StoreViewActivity::class.java.name, opened.component!!.className)
        // The store screen receives the StoreInformation as a Parcelable under "store", carrying
        // the same id 102.
        assertEquals("102", opened.getParcelableExtra<StoreInformation>("store")!!.store_id)
    }
}
