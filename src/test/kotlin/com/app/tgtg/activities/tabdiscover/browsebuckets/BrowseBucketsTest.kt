/*
 * A Robolectric test opens the Discover tab, taps "see all" on the baked-goods bucket, and checks
 * the bucket screen's title, its single store and the item it opens. Each screen is built from the
 * intent the previous one started, against a local backend started per test instance. The tall
 * screen qualifier lets the bucket list lay out the row being searched for.
 */
package com.app.tgtg.activities.tabdiscover.browsebuckets

import android.content.Intent
import android.widget.Button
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

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class BrowseBucketsTest {
    private val backend = Backend().startForTheApp()

    @After
    fun stop() = backend.stopForTheApp()

    @Test
    fun seeAllListsTheBucketsItemsAndOpensTheTappedOne() {
        signUpAndLogIn()
        chooseLocationInCopenhagen()
        // The DESTINATION extra opens MainActivity straight on the Discover tab.
        val main = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("DESTINATION", MainTab.DISCOVER)
        val discover = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        settle()
        val buckets = discover.findViewById<RecyclerView>(R.id.bucketList)
        // Only laid-out bucket rows are searched; single() fails unless exactly one has the
        // baked-goods title.
        val bakedGoods = (0 until buckets.childCount).map { buckets.getChildAt(it) }.filterIsInstance<DiscoverBucketPresenter>()
            .single { it.textsOf(R.id.title) == listOf(discover.getString(R.string.discover_bucket_baked_goods)) }
        bakedGoods.findViewById<Button>(R.id.btnBrowseBucket).performClick()

        val activity = Robolectric.buildActivity(BrowseBuckets::class.java, shadowOf(discover).nextStartedActivity).setup().get()
        settle()
        val list = activity.findViewById<RecyclerView>(R.id.rvView)
        assertEquals(listOf(activity.getString(R.string.discover_bucket_baked_goods)), activity.window.decorView.textsOf(R.id.tvToolbarTitle))
        // Only one store is listed in this bucket.
        assertEquals(listOf("Corner Bakery - Norrebro"), list.textsOf(R.id.storeName))

        // Rows without a store name, such as headers, are skipped; exactly one row must have one.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.single { it.textsOf(R.id.storeName).isNotEmpty() }
        row.performClick()
        settle()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ItemViewActivity::class.java.name, opened.component!!.className)
        // The opened item screen gets the item's id as the "item_id" extra.
        assertEquals("1001", opened.getStringExtra("item_id"))
    }
}
