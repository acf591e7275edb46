/*
 * Checks that a user onboarded as a store owner starts on `FragmentMyStore` and can switch back to
 * customer mode. The test self-onboards through the API and copies the refreshed user settings
 * into `UserSession` before `MainActivity` is built, so the main screen sees the owner settings
 * when it is created. It then checks that the WebView loaded the settings' `myStoreUrl`, switches
 * mode from the More tab, and checks the stored mode flag and the tab menu.
 */
package com.app.tgtg.activities.main.fragments

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import app.cache.dao.AppSettings2
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.api.ApiClient
import app.cache.dao.UserSession
import app.util2.AppEvent
import app.util2.MainTab
import backend.Backend
import backend.signUpAndLogIn
import backend.startForTheApp
import backend.stopForTheApp
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.model.remote.user.requests.SelfOnboardRequest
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FragmentMyStoreTest {
    private val backend = Backend().startForTheApp()

    @After
    fun stop() = backend.stopForTheApp()

    private fun settle() = repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }

    @Test
    fun aStoreOwnerOpensTheAppOnTheMyStorePage() {
        signUpAndLogIn()
        // The `!!` requires an API client to exist after `signUpAndLogIn()`.
        val api = ApiClient.debugInstance!!.apiService
        // The API calls suspend, so they run in `runBlocking`; both must finish before
        // `MainActivity` is built, or it would start with customer settings.
        runBlocking {
            api.selfOnboard(SelfOnboardRequest("DK", "Ana's Bakery"))
            UserSession.instance.userSettings = api.getUserSettingsRaw()
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("DESTINATION", MainTab.DEFAULT).putExtra("ACTION", AppEvent.NONE)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle()
        // `single()` fails if the My Store fragment is missing or was added twice.
        val myStore = main.supportFragmentManager.fragments.filterIsInstance<FragmentMyStore>().single()
        val url = UserSession.instance.userSettings.myStoreUrl!!
        // `lastLoadedUrl` is taken from Robolectric's WebView shadow, so no page is really
        // fetched.
        assertEquals(url, shadowOf(myStore.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        // From the More tab the owner switches to customer mode, which drops the My Store tab.
        val tabs = main.findViewById<BottomNavigationView>(R.id.bottomNavigationBar)
        assertNotNull(tabs.menu.findItem(R.id.item_my_store))
        // Setting `selectedItemId` goes through the bottom bar's selection listener, as a tap on
        // the More tab would.
        tabs.selectedItemId = R.id.item_more
        settle()
        main.findViewById<View>(R.id.miSwitchMode).performClick()
        settle()
        // The default `true` makes a missing key fail the check too, so the flag must have been
        // stored as false.
        assertFalse(AppSettings2.settings.getBoolean("isBusinessMode", true))
        assertNull(tabs.menu.findItem(R.id.item_my_store))
    }
}
