/*
 * Robolectric tests of the rating card on the order screen for a redeemed order. Before each test
 * a fresh backend is started, the user signs up, and one order is created and marked REDEEMED in
 * the backend's own state. openRedeemedOrder opens OrderActivity on that order, waits for its two
 * cards and scrolls to the rating card. The tests then send, close or preset a rating and read the
 * result off the backend's Order.
 */
package app.order.status

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import backend.Backend
import backend.signUpAndLogIn
import backend.pause
import backend.rateThreeStars
import backend.startForTheApp
import backend.stopForTheApp
import backend.waitUntil
import com.app.tgtg.R
import com.app.tgtg.activities.orderview.OrderActivity
import com.app.tgtg.model.remote.order.request.CreateOrderRequest
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrderRatingViewTest {
    private val backend = Backend()
    /**
     * Set in collectABag before every test. The tests write to this backend Order and read from it
     * directly.
     */
    private lateinit var order: Backend.Order

    @Before
    fun collectABag() {
        backend.startForTheApp()
        signUpAndLogIn()
        val id = runBlocking { ApiClient(true, true).apiService.createOrder("1001", CreateOrderRequest(1)).order!!.orderId }
        // The state is changed only in the backend's own data, so the order screen loads the order
        // as already redeemed.
        order = backend.orders.getValue(id).apply { state = "REDEEMED" }
    }

    @After
    fun stop() = backend.stopForTheApp()

    /**
     * OrderActivity finds the order by the ORDERID extra.
     */
    private fun openRedeemedOrder() = Robolectric.buildActivity(OrderActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), OrderActivity::class.java).putExtra("ORDERID", order.id)).setup().get()
        .also { activity ->
            val cards = activity.findViewById<RecyclerView>(R.id.rvOrder)
            // The order screen is complete once its list holds two cards.
            waitUntil { cards.adapter?.itemCount == 2 }
            cards.scrollToPosition(1) // the rating card is below the status card
            // The test waits until the scroll has attached the rating card, because the clicks
            // below need it on the window.
            waitUntil { activity.redeem.isAttachedToWindow }
        }

    @Test
    fun threeStarsSentFromTheSheetRateTheOrder() {
        val activity = openRedeemedOrder()
        // rateThreeStars opens the rating sheet from the card and returns it.
        val sheet = rateThreeStars(activity.redeem)
        sheet.findViewById<View>(R.id.btnNegative)!!.performClick()

        // Both must hold before the asserts: the rating has reached the backend and the sheet has
        // closed.
        waitUntil { order.rating != null && !sheet.isShowing }
        assertEquals(3, order.rating!!.jsonObject["overall"]!!.jsonObject["score"]!!.jsonPrimitive.int)
        // After a sent rating the activity's result code is checked against the fixed value 128.
        assertEquals(128, shadowOf(activity).resultCode)
    }

    @Test
    fun closingTheSheetSendsNoRating() {
        val sheet = rateThreeStars(openRedeemedOrder().redeem)
        // The close icon dismisses the sheet without sending anything.
        sheet.findViewById<View>(R.id.imClose)!!.performClick()

        waitUntil { !sheet.isShowing }
        // The pause gives a late request time to arrive, so the null check does not pass too
        // early.
        pause()
        assertEquals(null, order.rating)
    }

    @Test
    fun aTopRatedOrderAsksWhetherTheUserWouldBuyAgain() {
        // A rating of five on every score is stored before the screen opens, so the card starts
        // with the would-buy-again question.
        order.rating = Json.parseToJsonElement("""{"overall":{"score":5},"content":{"score":5},"service":{"score":5}}""")
        val activity = openRedeemedOrder()
        // The check needs no wait, because the preset rating is part of the order as it loads.
        assertEquals(View.VISIBLE, activity.redeem.findViewById<View>(R.id.wouldBuyAgainLayout).visibility)
        pause()
        activity.redeem.findViewById<View>(R.id.wouldBuyAgainPositiveBtn).performClick()
        // The positive answer is stored on the backend's order.
        waitUntil { order.wouldBuyAgain == true }
    }
}
