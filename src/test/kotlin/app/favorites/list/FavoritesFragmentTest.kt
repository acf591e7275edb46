/*
 * A Robolectric test that marks two items as favourites through the API and then opens the main
 * activity straight on the favourites tab. It checks that the empty state is hidden and that the
 * list shows both stores. The backend is created with the test instance and stopped after the
 * test.
 */
package app.favorites.list

import android.content.Intent
import android.view.View
import app.api.ApiClient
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
import com.app.tgtg.model.remote.item.requests.SetFavoriteRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class FavoritesFragmentTest {
    private val backend = Backend().startForTheApp()

    @After
    fun stop() = backend.stopForTheApp()

    @Test
    fun favouritesTabListsTheUsersFavourites() {
        signUpAndLogIn()
        chooseLocationInCopenhagen()
        // The favourites are set on the backend before the activity starts, so the tab's first
        // load already has them.
        runBlocking {
            val api = ApiClient(true, true).apiService
            api.setFavorite("1001", SetFavoriteRequest(true))
            api.setFavorite("1003", SetFavoriteRequest(true))
        }
        // The DESTINATION extra picks the tab that MainActivity opens on.
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("DESTINATION", MainTab.FAVORITES)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // settle lets the tab's load finish before the views are read.
        settle()

        assertEquals(View.GONE, activity.findViewById<View>(R.id.emptyState).visibility)
        // The store names are checked in the order the list shows them.
        assertEquals(listOf("Lunch Bar - Centre", "Corner Bakery - Norrebro"), activity.findViewById<View>(R.id.itemListView).textsOf(R.id.storeName))
    }
}
