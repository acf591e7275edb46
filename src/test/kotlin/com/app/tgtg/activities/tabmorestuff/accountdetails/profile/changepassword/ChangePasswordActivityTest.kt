/*
 * Runs the change password screen against a local Backend. The backend starts before each test,
 * and signUpAndLogIn leaves a user logged in whose stored password the tests read as "secret". The
 * enter extension fills the current, new and repeated password fields and then taps the action
 * button. One test checks that a correct current password changes the stored password and finishes
 * with a result. The other checks that a wrong current password shows an error under its field and
 * changes nothing.
 */
package com.app.tgtg.activities.tabmorestuff.accountdetails.profile.changepassword

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.Backend
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import backend.tap
import backend.waitUntil
import com.app.tgtg.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChangePasswordActivityTest {
    private val backend = Backend()

    @Before
    fun start() {
        backend.startForTheApp()
        signUpAndLogIn()
    }

    @After
    fun stop() = backend.stopForTheApp()

    private fun ChangePasswordActivity.enter(current: String, new: String, repeat: String) {
        findViewById<EditText>(R.id.etCurrentPassword).setText(current)
        findViewById<EditText>(R.id.etNewPassword).setText(new)
        findViewById<EditText>(R.id.etNewPasswordRepeat).setText(repeat)
        // The action button is tapped only after the screen has made it visible in response to the
        // entered text. A tap made before that point would not press a visible button.
        waitUntil { findViewById<View>(R.id.ibAction).visibility == View.VISIBLE }
        tap(findViewById(R.id.ibAction))
    }

    @Test
    fun theNewPasswordIsSetOnTheBackendAndTheProfileIsTold() {
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        screen.enter("secret", "better1", "better1")

        waitUntil { screen.isFinishing }
        // The new password is read from the backend's own user record, keyed by the email
        // signUpAndLogIn uses. This shows the request reached the server and was not just accepted
        // on the screen.
        assertEquals("better1", backend.users.getValue("ana@example.org").password)
        // RESULT_FIRST_USER is the result the screen finishes with after a successful change. The
        // profile screen can read it from there.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(screen).resultCode)
    }

    @Test
    fun aWrongCurrentPasswordIsShownUnderItsField() {
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        screen.enter("wrong", "better1", "better1")

        val error = screen.findViewById<TextView>(R.id.tvCurrentPasswordError)
        waitUntil { error.visibility == View.VISIBLE }
        assertEquals(screen.getString(R.string.profile_change_password_err_password_invalid), error.text.toString())
        // The stored password is still the one from sign-up and the screen stays open. A refused
        // current password therefore leaves both the account and the screen as they were.
        assertEquals("secret", backend.users.getValue("ana@example.org").password)
        assertFalse(screen.isFinishing)
    }
}
