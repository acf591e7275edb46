/*
 * Robolectric test of the search filter on the main list tab. With a location chosen in
 * Copenhagen, it opens MainActivity on the list, taps the search filter in the filter row, types a
 * query and sends the done action. The list must narrow to the one matching store, and the first
 * filter label must show the formatted query.
 */
package app.browse.filter.view

import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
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
class SearchFilterViewTest {
    /**
     * Started in the field initializer, so the backend runs before any test method of this
     * instance.
     */
    private val backend = Backend().startForTheApp()

    @After
    fun stop() = backend.stopForTheApp()

    @Test
    fun aSearchNarrowsTheListToMatchingItems() {
        signUpAndLogIn()
        chooseLocationInCopenhagen()
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("DESTINATION", MainTab.LIST)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle()
        val filters = activity.findViewById<RecyclerView>(R.id.filterList)
        // A local function rather than a value, so each call searches the children laid out at
        // that moment; single() fails if there is none or more than one.
        fun search() = (0 until filters.childCount).map { filters.getChildAt(it) }.filterIsInstance<SearchFilterView>().single()

        search().performClick()
        settle()
        val field = search().findViewById<EditText>(R.id.searchText)
        field.setText("bakery")
        // Sends done as the keyboard would; this submits the query.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        settle()

        assertEquals(listOf("Corner Bakery - Norrebro"), activity.findViewById<RecyclerView>(R.id.rvItemList).textsOf(R.id.storeName))
        // Only the first label is checked; format fills the query into the resource string.
        assertEquals(listOf(activity.getString(R.string.browse_filter_search).format("bakery")), filters.textsOf(R.id.label).take(1))
    }
}
