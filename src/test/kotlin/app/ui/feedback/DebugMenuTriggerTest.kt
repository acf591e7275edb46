package app.ui.feedback

import app.cache.dao.UserSession
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.api.ApiClient
import app.cache.dao.AppSettings2
import backend.Backend
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.waitUntil
import com.app.tgtg.R
import com.app.tgtg.activities.access.LandingChooserActivity
import com.app.tgtg.model.remote.Server
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Debug server switch: seven quick taps on the landing picture open the environment list, the chosen
 * server is stored under "currentServer" and the app's next calls go to it.
 */
@RunWith(RobolectricTestRunner::class)
class DebugMenuTriggerTest {
    private val current = Backend()
    private val other = Backend()

    @After
    fun stop() {
        ApiClient.defaultInstance = null
        current.stop()
        other.stop()
        // The app's session stays in memory after a test: log the user out of it
        UserSession.instance.updateSession()
    }

    @Test
    fun sevenTapsListTheServersAndTheChosenOneIsUsedNext() {
        val here = current.startForTheApp().let { ApiClient.server.domain }
        val there = other.start()
        // The environment list's own host is served by the backend replacement here
        ApiClient.defaultInstance = ApiClient(false, true, listOf(Interceptor { chain ->
            val url = chain.request().url
            chain.proceed(if (url.host != "meta.service.example") chain.request() else chain.request().newBuilder()
                .url(url.newBuilder().host("localhost").port(here.substringAfter(":").toInt()).build()).build())
        }))
        val activity = Robolectric.buildActivity(LandingChooserActivity::class.java).setup().get()

        val picture = activity.findViewById<View>(R.id.mainImage)
        repeat(7) { picture.performClick() }
        val menu = shadowOf(activity.application).latestPopupWindow.contentView
        val servers = menu.findViewById<RadioGroup>(R.id.rgServerSelector)
        waitUntil { servers.childCount == 2 }
        val names = (0 until servers.childCount).map { (servers.getChildAt(it) as RadioButton).text.toString() }
        assertEquals(listOf("Local ${here.substringAfter(":")}", "Local ${there.substringAfter(":")}"), names)
        assertEquals(0, servers.checkedRadioButtonId)

        servers.check(1)
        // Buttons take one click a second (on the clock since boot)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        menu.findViewById<View>(R.id.btnConfirm).performClick()
        val confirm = shadowOf(activity.application).latestPopupWindow.contentView
        assertEquals("You are changing from Local to ${names[1]}", confirm.findViewById<TextView>(R.id.tvDescription).text.toString())
        confirm.findViewById<View>(R.id.btnPositive).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Welcome to ${names[1]}", ShadowToast.getTextOfLatestToast())
        assertEquals(Server(names[1], there, false), Server.fromJson(AppSettings2.appsettings.getString("currentServer", null)))
        other.trustItsCertificate()
        signUpAndLogIn()
        assertEquals(0, current.users.size)
        assertEquals(1, other.users.size)
    }
}
