/*
 * Robolectric tests open the store screen from an item's address row and from an unknown store id,
 * against a local backend. The tall screen qualifier lets RecyclerView lay out enough rows for the
 * texts to be found. Each test logs in and picks a location before any screen opens.
 */
package com.app.tgtg.activities.storeview

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.chooseLocationInCopenhagen
import backend.settle
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import backend.textsOf
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.activities.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class StoreViewActivityTest {
    private val backend = Backend().startForTheApp()

    @After
    fun stop() = backend.stopForTheApp()

    @Test
    fun theItemsAddressOpensItsStoreWithDescriptionAddressAndItems() {
        signUpAndLogIn()
        chooseLocationInCopenhagen()
        val intent = Intent(RuntimeEnvironment.getApplication(), ItemViewActivity::class.java).putExtra("item_id", "1003")
        val item = Robolectric.buildActivity(ItemViewActivity::class.java, intent).setup().get()
        settle()
        // The store info row lives inside the item screen's RecyclerView, so it is looked up there
        // and tapped to start the store screen.
        item.findViewById<RecyclerView>(R.id.rvItemList).findViewById<View>(R.id.storeInfoLayout).performClick()

        // Built from the intent the item screen started, so the store id comes from the item
        // itself.
        val store = Robolectric.buildActivity(StoreViewActivity::class.java, shadowOf(item).nextStartedActivity).setup().get()
        settle()
        val screen = store.window.decorView
        assertEquals(listOf("Sandwiches and salads."), screen.textsOf(R.id.description))
        assertEquals(listOf("Vestergade 5"), screen.textsOf(R.id.tvAddress))
        // Only items inside the store list are read, and "Lunch bag" is the only one listed.
        assertEquals(listOf("Lunch bag"), screen.findViewById<RecyclerView>(R.id.rvStoreList).textsOf(R.id.itemName))
    }

    @Test
    fun aStoreTheBackendDoesntKnowShowsAnErrorAndLeaves() {
        signUpAndLogIn()
        chooseLocationInCopenhagen()
        // "999" is an id the backend has no store for.
        val intent = Intent(RuntimeEnvironment.getApplication(), StoreViewActivity::class.java).putExtra("store_id", "999")
        val store = Robolectric.buildActivity(StoreViewActivity::class.java, intent).setup().get()
        settle()
        assertEquals(store.getString(R.string.generic_err_undefined_error), ShadowToast.getTextOfLatestToast())
        // After the error toast the screen moves to MainActivity instead of staying open.
        assertEquals(MainActivity::class.java.name, shadowOf(store).nextStartedActivity.component!!.className)
    }
}
