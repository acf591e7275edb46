/*
 * Robolectric tests walk the post-purchase email and phone prompts against a local backend, then
 * check what reached the server and the session. A test hands a destinations bundle to
 * handleDestinations from a bare starting screen. It then follows each started intent with next(),
 * which builds that screen and makes it the current one in `screen`. next() reads the intent the
 * previous screen started, so the calls must follow the order the screens open. settle() runs
 * between steps so that server replies are handled before the assertions.
 */
package com.app.tgtg.activities.postpurchase.email

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import app.api.ApiClient
import app.cache.dao.AppSettings2
import app.cache.dao.UserSession
import app.util.handleDestinations
import backend.Backend
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.postpurchase.emailexplanation.EmailExplanationActivity
import com.app.tgtg.activities.postpurchase.phone.PhonePromptActivity
import com.app.tgtg.activities.postpurchase.phoneexplanation.PhoneExplanationActivity
import com.app.tgtg.model.remote.order.request.CreateOrderRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EmailPromptActivityTest {
    /**
     * Runs in the property initializer, so each test method's fresh instance gets its own started
     * backend; stop() shuts it down after every test.
     */
    private val backend = Backend().startForTheApp()

    @After
    fun stop() = backend.stopForTheApp()

    /**
     * Each of the 30 rounds advances the main looper's clock by 100 ms (3 s of simulated time in
     * all) and sleeps 20 ms of real time, so results from background threads can post to the main
     * looper before the next round.
     */
    private fun settle() = repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }

    /**
     * Null until a test assigns it; next() dereferences it with !!, so it must be set before the
     * first next() call.
     */
    private var screen: Activity? = null

    /** Builds the activity the current screen started, as the system would. */
    private fun <T : Activity> next(expected: Class<T>): T {
        // nextStartedActivity removes the intent from the shadow's queue, so each started screen
        // is consumed once; if nothing was started the intent is null and the next line fails the
        // test.
        val intent = shadowOf(screen!!).nextStartedActivity
        assertEquals(expected.name, intent.component!!.className)
        // The new screen gets the exact intent that was sent, extras included, and becomes
        // `screen` before settling, so the following next() reads what this screen starts.
        return Robolectric.buildActivity(expected, intent).setup().get().also { screen = it; settle() }
    }

    @Test
    fun aBuyerWithoutEmailGetsTheConfirmationMailedAndLeavesAPhoneNumber() {
        signUpAndLogIn()
        // The order for item "1001" is made through the app's own API client; its id becomes the
        // receipt id that the email prompt attaches the address to.
        val orderId = runBlocking { ApiClient.debugInstance!!.apiService.createOrder("1001", CreateOrderRequest(1)) }.order!!.orderId!!
        // A user who signed up without an email, with notifications off.
        UserSession.instance.userData = UserSession.instance.userData.apply { email = null }
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        // handleDestinations needs a screen to launch from; this one only starts the first
        // destination, which next() then reads.
        screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        screen!!.handleDestinations(Bundle().apply {
            putString("receiptId", orderId)
            // The screens open in list order; DISCOVER is last and ends the flow in MainActivity.
            putStringArrayList("destinations", arrayListOf("EMAIL_EXPLANATION", "EMAIL_PROMPT", "PHONE_EXPLANATION", "PHONE_PROMPT", "DISCOVER"))
        })

        next(EmailExplanationActivity::class.java).findViewById<View>(R.id.btnPositive).performClick()
        val emailPrompt = next(EmailPromptActivity::class.java)
        emailPrompt.promptView.tfEmail.setText("ana.receipts@example.org")
        emailPrompt.promptView.btnPositive.performClick()
        settle()
        // The address is read from the backend's order record, so the prompt must have sent it for
        // this receipt id.
        assertEquals("ana.receipts@example.org", backend.orders.getValue(orderId).confirmationEmail)

        next(PhoneExplanationActivity::class.java).findViewById<View>(R.id.btnPositive).performClick()
        val phonePrompt = next(PhonePromptActivity::class.java)
        assertEquals("45", phonePrompt.phonePromptView.etPhonePrefix.text.toString())
        phonePrompt.phonePromptView.etPhoneNumber.setText("32123456")
        phonePrompt.phonePromptView.btnPositive.performClick()
        settle()
        assertEquals("32123456", backend.users.getValue("ana@example.org").phone)
        assertEquals("+45", UserSession.instance.userData.phoneCountryCode)
        // Saving a number turns the phone prompt off for later purchases.
        assertFalse(AppSettings2.showPhonePrompt)
        next(MainActivity::class.java)
    }

    @Test
    fun aWrongAddressIsRefusedOnTheSpotAndAServerRefusalIsShownBeforeMovingOn() {
        signUpAndLogIn()
        // This intent uses the upper-case "RECEIPT_ID" and "DESTINATIONS" extras that the screen
        // reads. The unknown receipt id is what makes the server refuse the second, well-formed
        // address.
        val intent = Intent(RuntimeEnvironment.getApplication(), EmailPromptActivity::class.java)
            .putExtra("RECEIPT_ID", "no-such-order").putStringArrayListExtra("DESTINATIONS", arrayListOf("DISCOVER"))
        val prompt = Robolectric.buildActivity(EmailPromptActivity::class.java, intent).setup().get()
        screen = prompt
        settle()
        prompt.promptView.tfEmail.setText("ana@")
        prompt.promptView.btnPositive.performClick()
        settle()
        // "ana@" is refused on the device: the error text shows and, below, no screen is started.
        assertEquals(View.VISIBLE, prompt.promptView.tvError.visibility)
        assertEquals(prompt.getString(R.string.postpurchase_email_promt_error_valid_email), prompt.promptView.tvError.text.toString())
        assertNull(shadowOf(prompt).peekNextStartedActivity())

        prompt.promptView.tfEmail.setText("ana@example.org")
        // Settles after the text change so any text-change handling finishes before the click.
        settle()
        prompt.promptView.btnPositive.performClick()
        settle()
        // The server's refusal appears as a toast, and the flow still goes on to the next
        // destination.
        assertNotNull(ShadowToast.getLatestToast())
        next(MainActivity::class.java)
    }
}
