/*
 * Opens `ItemViewActivity` by item id against a test backend, with a user who has signed up and
 * chosen a location in Copenhagen, and checks the screen's texts and the favourite toggle.
 * `@Before` repeats the sign-up and location choice for each test, and `openItem` settles the
 * looper after setup so the backend's answer is shown before any assertion.
 */
package com.app.tgtg.activities.itemview

import android.content.Intent
import backend.Backend
import backend.chooseLocationInCopenhagen
import backend.settle
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import backend.textsOf
import com.app.tgtg.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class ItemViewActivityTest {
    private val backend = Backend().startForTheApp()

    @Before
    fun logIn() {
        signUpAndLogIn()
        chooseLocationInCopenhagen()
    }

    @After
    fun stop() = backend.stopForTheApp()

    private fun openItem(id: String): ItemViewActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ItemViewActivity::class.java).putExtra("item_id", id)
        // `settle()` runs after setup so the item request has finished and its texts are bound
        // before the activity is returned.
        return Robolectric.buildActivity(ItemViewActivity::class.java, intent).setup().get().also { settle() }
    }

    @Test
    fun showsTheItemTheBackendHas() {
        // Texts are searched from the window's root view, so they are found wherever the layout
        // places them.
        val screen = openItem("1001").window.decorView
        assertEquals(listOf("Corner Bakery - Norrebro"), screen.textsOf(R.id.storeName))
        assertEquals(listOf("Bakery bag"), screen.textsOf(R.id.itemName))
        assertEquals(listOf("DKK35.00"), screen.textsOf(R.id.tvPrice))
        // The old price of DKK105.00 is three times the price of DKK35.00.
        assertEquals(listOf("DKK105.00"), screen.textsOf(R.id.tvOldPrice))
        assertEquals(listOf("5 left"), screen.textsOf(R.id.status))
    }

    @Test
    fun theHeartMakesTheItemAFavouriteAndTakesItBack() {
        val activity = openItem("1002")
        // `single()` requires the backend to hold exactly one user. The set is read once before
        // the clicks, so the later assertions pass only if the backend changes this same
        // collection in place.
        val favorites = backend.users.values.single().favorites

        // The first tap should add the item to the favourites and the second should remove it;
        // each is settled so the backend call has finished before the check.
        activity.findViewById<android.view.View>(R.id.ibFavorite).performClick()
        settle()
        assertEquals(setOf("1002"), favorites)

        activity.findViewById<android.view.View>(R.id.ibFavorite).performClick()
        settle()
        assertEquals(emptySet<String>(), favorites)
    }
}
