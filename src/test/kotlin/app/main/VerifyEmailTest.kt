package app.main

import app.cache.dao.UserSession
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import backend.Backend
import backend.signUpAndLogIn
import backend.startForTheApp
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Email verification: the link from the welcome email opens the main screen with its token, which is
 * confirmed on the backend and answered with a dialog; a token the backend refuses gets the error dialog.
 */
@RunWith(RobolectricTestRunner::class)
class VerifyEmailTest {
    private val backend = Backend()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        backend.stop()
        // The app's session stays in memory after a test: log the user out of it
        UserSession.instance.updateSession()
    }

    private fun openTheLink(token: String): String {
        val before = shadowOf(app).latestPopupWindow
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("TOKEN", token)).setup()
        var title: CharSequence? = null
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            title = shadowOf(app).latestPopupWindow?.takeIf { it !== before }?.contentView?.findViewById<TextView>(R.id.tvTitle)?.text
            if (title != null) break
            Thread.sleep(50)
        }
        return title.toString()
    }

    @Test
    fun theEmailLinkConfirmsTheAddressAndAWrongOneIsRefused() {
        backend.startForTheApp()
        signUpAndLogIn()
        val user = backend.users.values.single()

        assertEquals(app.getString(R.string.verify_email_title_error), openTheLink("no-such-token"))
        assertEquals(false, user.emailVerified)

        assertEquals(app.getString(R.string.verify_email_title), openTheLink(user.email))
        assertEquals(true, user.emailVerified)
    }
}
