package app.browse.store

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.discover.careers.DiscoverBucketPresenter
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
class DiscoverFragmentTest {
    private val backend = Backend().startForTheApp()

    @After
    fun stop() = backend.stopForTheApp()

    @Test
    fun discoverTabShowsTheBucketsTheBackendFills() {
        signUpAndLogIn()
        chooseLocationInCopenhagen()
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("DESTINATION", MainTab.DISCOVER)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle()

        val buckets = activity.findViewById<RecyclerView>(R.id.bucketList)
        val rows = (0 until buckets.childCount).map { buckets.getChildAt(it) }.filterIsInstance<DiscoverBucketPresenter>()
        assertEquals(activity.getString(R.string.discover_bucket_nearby), rows[0].textsOf(R.id.title).first())
        // Items in stock, nearest first; the lunch bar's bag is sold out.
        assertEquals(listOf("Green Grocer - Vesterbro", "Corner Bakery - Norrebro"), rows[0].textsOf(R.id.storeName))
        assertEquals(listOf("DKK30.00", "DKK35.00"), rows[0].textsOf(R.id.price))
    }
}
