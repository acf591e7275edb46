/*
 * Covers the edit screen for one profile field, chosen by the "DATA" extra (NAME, PHONE, COUNTRY
 * or EMAIL). Each test types or picks a value, taps the action button and then checks the
 * backend's user record, the UserSession cache and the finish result. Before each test a Backend
 * starts and a user signs up and logs in; after it the backend stops. Other cases cover a backend
 * that stops before the save, a prefilled dial code, a country picked from a list, and an email
 * the screen refuses before anything is sent.
 */
package com.app.tgtg.activities.tabmorestuff.accountdetails.profile.edit

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import app.cache.dao.UserSession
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EditDataActivityTest {
    private val backend = Backend()

    @Before
    fun start() {
        backend.startForTheApp()
        signUpAndLogIn()
    }

    @After
    fun stop() = backend.stopForTheApp()

    /**
     * Builds the screen from an explicit intent carrying the "DATA" extra, as the profile screen
     * sends it. Without the extra the screen would not know which field it edits.
     */
    private fun open(field: String) = Robolectric.buildActivity(EditDataActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), EditDataActivity::class.java).putExtra("DATA", field)).setup().get()

    @Test
    fun aNewNameIsSavedOnTheBackendAndTheScreenCloses() {
        val screen = open("NAME")
        val field = screen.findViewById<EditText>(R.id.etTextField)
        // The field opens filled with the logged-in user's current name.
        assertEquals("ana", field.text.toString())

        field.setText("Ana Berg")
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ibAction).visibility)
        tap(screen.findViewById(R.id.ibAction))

        waitUntil { screen.isFinishing }
        assertEquals("Ana Berg", backend.users.getValue("ana@example.org").name)
        // The new name reaches both the backend record and the in-memory session, so other screens
        // reading UserSession see it without a new login.
        assertEquals("Ana Berg", UserSession.instance.userData.name)
        // 1004 is the result code the screen finishes with after a saved edit.
        assertEquals(1004, shadowOf(screen).resultCode)
    }

    @Test
    fun whenTheBackendCantBeReachedTheUserIsToldAndTheOldNameStays() {
        val screen = open("NAME")
        screen.findViewById<EditText>(R.id.etTextField).setText("Ana Berg")
        // The backend stops after the text is typed but before the tap. The save request therefore
        // fails while the screen is already open and filled.
        backend.stop()
        tap(screen.findViewById(R.id.ibAction))

        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(screen.getString(R.string.generic_err_undefined_error), ShadowToast.getTextOfLatestToast())
        // The session keeps the old name "ana", so a failed save changes nothing locally, and the
        // screen stays open.
        assertEquals("ana", UserSession.instance.userData.name)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun aPhoneNumberGetsTheSuggestedDialCodeAndIsSaved() {
        val screen = open("PHONE")
        // The dial code field is filled before the user types anything, with "+45" for this user.
        // The number typed into the main field is stored on the backend as typed, "20123456",
        // without the dial code.
        assertEquals("+45", screen.findViewById<EditText>(R.id.etTextFieldDialCode).text.toString())
        screen.findViewById<EditText>(R.id.etTextField).setText("20123456")
        tap(screen.findViewById(R.id.ibAction))

        waitUntil { screen.isFinishing }
        assertEquals("20123456", backend.users.getValue("ana@example.org").phone)
    }

    @Test
    fun anotherCountryPickedInTheListIsSaved() {
        signUpAndLogIn("bo@example.org", country = "SE")
        val screen = open("COUNTRY")
        val countries = screen.findViewById<ListView>(R.id.lvCountrySelector)
        // The country list fills in asynchronously, so the test waits until the adapter exists and
        // holds one entry.
        waitUntil { countries.adapter?.count == 1 }
        // The row view comes straight from the adapter, so the test does not have to lay out the
        // ListView. Tapping that view selects Denmark as the new country.
        val denmark = countries.adapter.getView(0, null, countries)
        assertEquals("Denmark", denmark.findViewById<TextView>(R.id.tvCountry).text.toString())
        tap(denmark)
        tap(screen.findViewById(R.id.ibAction))

        waitUntil { screen.isFinishing }
        // The backend stores the picked country as its code, "DK".
        assertEquals("DK", backend.users.getValue("bo@example.org").country)
    }

    @Test
    fun anInvalidEmailIsRefusedOnTheScreenAndNothingIsSent() {
        val screen = open("EMAIL")
        screen.findViewById<EditText>(R.id.etTextField).setText("ana.example.org")
        tap(screen.findViewById(R.id.ibAction))

        val error = screen.findViewById<TextView>(R.id.tvError)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(screen.getString(R.string.profil_edit_email_error_valid_email), error.text.toString())
        assertEquals("ana@example.org", backend.users.getValue("ana@example.org").email)
        // "ana.example.org" has no "@", and the screen rejects it with an error under the field.
        // No update call appears in the backend's called paths, and the stored email is unchanged.
        assertEquals(false, "api/user/v1/update" in backend.calledPaths)
    }
}
