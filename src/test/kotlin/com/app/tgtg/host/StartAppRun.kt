package com.app.tgtg.host

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.app.tgtg.R
import org.robolectric.shadows.ShadowDialog
import backend.Backend
import backend.startForTheApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start command (`mvn -B test -Dtest=StartAppRun`; surefire's name patterns leave it out of the
 * test run): does the host's part of starting the app under Robolectric. Robolectric builds the
 * manifest's Application; this starts the backend replacement, points the app's server setting at it, starts the
 * launcher activity, follows each activity it starts, does on each what the script below says a user does, saves
 * a PNG of each screen (before and after) under target/screens/ and prints the text each one shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppRun {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        // The backend replacement runs on this machine; the app's server setting points at it.
        Backend().startForTheApp()
        // The device: location allowed, and it is in Copenhagen.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(context.getSystemService(LocationManager::class.java)).run {
            setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.6761; longitude = 12.5683 })
        }
        val screens = File("target/screens").apply { mkdirs() }
        var shown = 0
        // What the user does on each screen, in order: make an account through the app's own sign-up, log out
        // from the profile, and log in again with it.
        val script = ArrayDeque(listOf<Pair<String, (Activity) -> Unit>>(
            "LandingChooserActivity" to { it.tap(R.id.btnOtherOptions); latestDialogTap(R.id.btnEmailSignup) },
            "EmailAccessActivity" to { it.fillIn(signUp = true) },
            "OptInActivity" to { it.tap(R.id.btnNegative) },
            "IxneLorActivity" to { it.tap(R.id.btnPositive) },
            "MainActivity" to { it.tap(R.id.item_more); it.tap(R.id.miProfile) },
            "AccountDetailsActivity" to { it.tap(R.id.miMyProfile) },
            "ProfileActivity" to { it.tap(R.id.miLogout); latestPopupTap(R.id.btnPositive) },
            "LandingChooserActivity" to { it.tap(R.id.btnOtherOptions); latestDialogTap(R.id.alreadyUser) },
            "EmailAccessActivity" to { it.fillIn(signUp = false) },
        ))
        var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
        while (intent != null && shown < 20) {
            val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            settle()
            shown++
            val name = "%02d-%s".format(shown, activityClass.simpleName)
            save(activity, File(screens, "$name.png"))
            println("== $name")
            printTexts(activity.window.decorView)
            if (script.firstOrNull()?.first == activityClass.simpleName) {
                script.removeFirst().second(activity)
                settle()
                save(activity, File(screens, "$name-after.png"))
                printTexts(activity.window.decorView)
            }
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    private fun Activity.tap(id: Int) { findViewById<View>(id).performClick(); settle() }

    private fun latestDialogTap(id: Int) { ShadowDialog.getLatestDialog().findViewById<View>(id).performClick(); settle() }

    private fun latestPopupTap(id: Int) {
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(id).performClick()
        settle()
    }

    private fun Activity.fillIn(signUp: Boolean) {
        findViewById<EditText>(R.id.emailInput).setText("ana@example.org")
        findViewById<EditText>(R.id.passwordInput).setText("secret")
        if (signUp) {
            tap(R.id.etCountryText)
            shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<ListView>(R.id.countryList)
                .run { performItemClick(getChildAt(0), 0, 0) }
            ((findViewById<ViewGroup>(R.id.termsView)).getChildAt(0) as CheckBox).isChecked = true
        }
        tap(R.id.btnSignup)
    }

    /** Lets the main looper, and the work it waits for on other threads, run for a while. */
    private fun settle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    private fun save(activity: Activity, file: File) {
        val root = activity.window.decorView
        val width = root.width.takeIf { it > 0 } ?: 1080
        val height = root.height.takeIf { it > 0 } ?: 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
