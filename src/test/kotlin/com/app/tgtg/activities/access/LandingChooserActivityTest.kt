/*
 * Drives the landing screen's social logins against a test backend. A social login first opens the
 * terms sheet tagged TERMS, which acceptTheTerms fills in by picking the first country, ticking
 * the first checkbox and pressing Continue. Facebook can't be reached, so the test calls
 * FacebookProfileCallback itself with a token and a profile. The backend's users and its
 * calledPaths then show whether that login signed the user up or logged an existing user in. After
 * each test the backend is stopped and the app's in-memory session and filter are dropped.
 */
package com.app.tgtg.activities.access

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ListView
import app.access.TermsConsentFragment
import app.auth.social.FacebookProfileCallback
import backend.Backend
import backend.tap
import backend.settle
import backend.startForTheApp
import backend.stopForTheApp
import backend.textsOf
import com.app.tgtg.R
import com.app.tgtg.activities.ixnelor.IxneLorActivity
import com.app.tgtg.activities.locationpicker.LocationPickerActivity
import com.facebook.FacebookActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LandingChooserActivityTest {
    private val backend = Backend().startForTheApp()
    /**
     * Properties are set up top to bottom, so the backend is already started when this screen is
     * built and set up.
     */
    private val activity = Robolectric.buildActivity(LandingChooserActivity::class.java).setup().get()

    @After
    fun stop() = backend.stopForTheApp()

    /** The terms sheet that a social login opens first: a country is picked, the terms accepted, Continue. */
    private fun acceptTheTerms(activity: LandingChooserActivity = this.activity) {
        // Lets the pending fragment transaction add the terms sheet, since requireView throws
        // while the sheet has no view.
        settle()
        val sheet = (activity.supportFragmentManager.findFragmentByTag("TERMS") as TermsConsentFragment).requireView()
        sheet.findViewById<View>(R.id.etCountryText).performClick()
        // The first country in the list is picked; the sign-up test expects it to become the
        // user's country DK.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<ListView>(R.id.countryList)
            .run { performItemClick(getChildAt(0), 0, 0) }
        (sheet.findViewById<ViewGroup>(R.id.termsView).getChildAt(0) as CheckBox).isChecked = true
        sheet.findViewById<View>(R.id.btnContinue).performClick()
        // Lets the login flow that Continue starts run on the main looper and reach the backend.
        settle()
    }

    @Test
    fun facebookAsksForTheTermsAndThenOpensFacebookLogin() {
        settle()
        // Each button's label comes from its layout attribute (the ids that StyleableIds holds).
        assertEquals(listOf("Continue with Facebook"), activity.findViewById<View>(R.id.btnFacebook).textsOf(View.NO_ID))
        activity.findViewById<View>(R.id.btnFacebook).performClick()
        acceptTheTerms()
        // The Facebook SDK's own screen is started once the terms are accepted.
        assertEquals(FacebookActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun googleAsksForTheTermsAndThenOpensGoogleSignInForItsResult() {
        // What the Google button does once Play services are there.
        activity.viewModel.onLandingAction("Google")
        acceptTheTerms()
        assertEquals(4321, shadowOf(activity).nextStartedActivityForResult.requestCode)
    }

    /** From the Facebook button to the app's answer to Facebook's login, whose callback the test plays (Facebook can't be reached). */
    private fun logInWithFacebook(activity: LandingChooserActivity, token: String): String {
        // backend.tap lets 1100 ms of looper time pass before clicking, so a second login in the
        // same test isn't dropped by the app's one-tap-a-second throttle.
        tap(activity.findViewById(R.id.btnFacebook))
        acceptTheTerms(activity)
        // Plays Facebook's profile answer: a profile holding only a name, with the given token
        // standing for the Facebook login.
        FacebookProfileCallback(activity.viewModel.facebookLoginHelper!!, token).onCompleted(JSONObject("""{"name":"Ana"}"""), null)
        settle()
        // The screen started last (after Facebook's own).
        return shadowOf(activity).nextStartedActivity.component!!.className
    }

    @Test
    fun aFacebookProfileThatCannotBeFetchedEndsTheLoginWithAnError() {
        tap(activity.findViewById(R.id.btnFacebook))
        acceptTheTerms()
        // Facebook's profile request comes back without the profile
        FacebookProfileCallback(activity.viewModel.facebookLoginHelper!!, "facebook-token-1").onCompleted(null, null)
        settle()
        assertEquals(activity.getString(R.string.generic_err_undefined_error), ShadowToast.getTextOfLatestToast())
        // The terms sheet is gone after the error, so the login flow has closed.
        assertNull(activity.supportFragmentManager.findFragmentByTag("TERMS"))
    }

    @Test
    fun aNewFacebookUserIsSignedUpInTheChosenCountryAndLoggedInAgainNextTime() {
        // A token the backend hasn't seen yet leads to sign-up, and the user's country is the one
        // picked in the terms sheet.
        assertEquals(IxneLorActivity::class.java.name, logInWithFacebook(activity, "facebook-token-1"))
        assertEquals("DK", backend.users.values.single().country)

        // A second landing screen in the same test, against the same backend, which still holds
        // the user made above.
        val nextTime = Robolectric.buildActivity(LandingChooserActivity::class.java).setup().get()
        assertEquals(LocationPickerActivity::class.java.name, logInWithFacebook(nextTime, "facebook-token-1"))
        assertEquals(1, backend.users.size)
        // The same token a second time logs the user in: still one user, and only one call to the
        // sign-up path.
        assertEquals(1, backend.calledPaths.count { it == "api/auth/v2/signUpByThirdParty" })
    }
}
