/*
 * Robolectric tests that drive the main activity's discover tab against a local Backend, one per
 * test instance, which is stopped after each test. Each test first signs up, logs in and picks a
 * location, and only then opens the tab, so the buckets are filled from that backend. The tests
 * then read texts out of the bucket rows or tap the rating card and check what the backend
 * recorded on its Order objects. The two rating tests share openTheTabAfterCollectingABag, which
 * creates an order through ApiClient and marks it redeemed in the backend's own state before the
 * tab opens.
 */
package app.browse.store

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import app.discover.bucket.CarouselRow
import app.discover.bucket.RatingRow
import app.discover.bucket.TriviaRow
import app.discover.careers.CarouselView
import app.discover.careers.DiscoverBucketPresenter
import app.ui.feedback.OrderRatingBottomSheet
import app.util2.TimeUtil
import backend.Backend
import backend.chooseLocationInCopenhagen
import backend.discoverRow
import backend.openDiscoverTab
import backend.pause
import backend.rateThreeStars
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import backend.textsOf
import backend.waitUntil
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.model.remote.order.request.CreateOrderRequest
import com.app.tgtg.model.remote.trivia.Trivia
import com.app.tgtg.model.remote.trivia.TriviaCategory
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class DiscoverFragmentTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets a fresh backend, and
     * stop() after it shuts that backend down.
     */
    private val backend = Backend().startForTheApp()

    @After
    fun stop() = backend.stopForTheApp()

    @Test
    fun discoverTabShowsTheBucketsTheBackendFills() {
        signUpAndLogIn()
        chooseLocationInCopenhagen()
        val activity = openDiscoverTab()

        val buckets = activity.findViewById<RecyclerView>(R.id.bucketList)
        // Only the laid-out children that are DiscoverBucketPresenter rows are kept, in layout
        // order, so rows[0] is the first bucket on screen.
        val rows = (0 until buckets.childCount).map { buckets.getChildAt(it) }.filterIsInstance<DiscoverBucketPresenter>()
        // textsOf gives the texts under that id in order, and the first one is the bucket's title.
        assertEquals(activity.getString(R.string.discover_bucket_nearby), rows[0].textsOf(R.id.title).first())
        // Items in stock, nearest first; the lunch bar's bag is sold out.
        assertEquals(listOf("Green Grocer - Vesterbro", "Corner Bakery - Norrebro"), rows[0].textsOf(R.id.storeName))
        // The prices come in the same order as the store names above.
        assertEquals(listOf("DKK30.00", "DKK35.00"), rows[0].textsOf(R.id.price))
        // The carousel holds a trivia card only in a week that has one (not the DEFAULT fallback).
        val carousel = activity.discoverRow(CarouselRow::class.java) as CarouselView
        // The expected value comes from the same Trivia.getTrivia call for the current week, so
        // the test holds in any week. It is true only when that week's category is not DEFAULT,
        // and the carousel must agree.
        assertEquals(Trivia.getTrivia(TimeUtil.weekOfYear).category !== TriviaCategory.DEFAULT, carousel.adapter.items.any { it is TriviaRow })
    }

    /** A bag the user ordered and collected, then the discover tab, which shows its rating card. */
    private fun openTheTabAfterCollectingABag(): Pair<Backend.Order, MainActivity> {
        signUpAndLogIn()
        chooseLocationInCopenhagen()
        // createOrder is a suspend call, so it runs inside runBlocking. The order id it returns is
        // the key into backend.orders.
        val id = runBlocking { ApiClient(true, true).apiService.createOrder("1001", CreateOrderRequest(1)).order!!.orderId }
        // The backend's own Order is changed in place and returned together with the activity. The
        // tab opens only after the state is REDEEMED, so it has the order to show a rating card
        // for.
        return backend.orders.getValue(id).apply { state = "REDEEMED" } to openDiscoverTab()
    }

    @Test
    fun aCollectedOrderIsRatedFromItsCardOnTheTab() {
        val (order, activity) = openTheTabAfterCollectingABag()
        // The !! fails the test at once if the tab shows no rating card.
        val card = activity.discoverRow(RatingRow::class.java)!!
        assertEquals(listOf("Corner Bakery - Norrebro"), card.textsOf(R.id.storeName))

        // rateThreeStars hands back the sheet it opened, and its negative button sends the
        // three-star rating.
        rateThreeStars(card).findViewById<View>(R.id.btnNegative)!!.performClick()
        // The rating reaches the backend asynchronously, so the test polls until the order has
        // one.
        waitUntil { order.rating != null }
        // The stored rating is JSON, and the overall score sits under overall.score.
        assertEquals(3, order.rating!!.jsonObject["overall"]!!.jsonObject["score"]!!.jsonPrimitive.int)
        // A low rating offers contact us on the card.
        waitUntil { card.findViewById<View>(R.id.titlePost).visibility == View.VISIBLE }
    }

    @Test
    fun aTopRatingFromTheCardAsksWouldBuyAgainThenTheCardGoes() {
        val (order, activity) = openTheTabAfterCollectingABag()
        val card = activity.discoverRow(RatingRow::class.java)!!

        pause()
        card.findViewById<View>(R.id.starFive).performClick()
        pause()
        card.findViewById<View>(R.id.btnSubmit).performClick()
        pause()
        (ShadowDialog.getLatestDialog() as OrderRatingBottomSheet).findViewById<View>(R.id.btnPositive)!!.performClick()
        // Both must hold: the backend has the rating, and the card has moved on to the
        // would-buy-again question.
        waitUntil { order.rating != null && card.findViewById<View>(R.id.wouldBuyAgainLayout).visibility == View.VISIBLE }

        pause()
        card.findViewById<View>(R.id.wouldBuyAgainPositiveBtn).performClick()
        // The answer reaches the backend, and then the rating card leaves the open tab.
        waitUntil { order.wouldBuyAgain == true && activity.discoverRow(RatingRow::class.java) == null }
        // A freshly opened tab also has no rating card, so the backend no longer offers one for
        // this order.
        assertEquals(null, openDiscoverTab().discoverRow(RatingRow::class.java))
    }
}
