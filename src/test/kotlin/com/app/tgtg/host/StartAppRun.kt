package com.app.tgtg.host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.api.ApiClient
import app.cache.dao.AppSettings2
import backend.Backend
import com.app.tgtg.model.remote.Server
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
 * launcher activity, follows each activity it starts, saves a PNG of each
 * screen under target/screens/ and prints the text each one shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppRun {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        // The backend replacement runs on this machine; the app's server setting points at it.
        val server = Server("Local", Backend().apply { trustItsCertificate() }.start(), false)
        AppSettings2.appsettings.edit().putString("currentServer", server.toJson()).commit()
        ApiClient.server = server
        var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val screens = File("target/screens").apply { mkdirs() }
        var shown = 0
        while (intent != null && shown < 10) {
            val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            settle()
            shown++
            val name = "%02d-%s".format(shown, activityClass.simpleName)
            save(activity, File(screens, "$name.png"))
            println("== $name")
            printTexts(activity.window.decorView)
            intent = shadowOf(activity).nextStartedActivity
        }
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
