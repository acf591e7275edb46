/*
 * Gives each activity that extends it shared lifecycle plumbing: RxJava subscriptions collected
 * through addDisposable and disposed in onDestroy, a coroutine scope whose Job is cancelled in
 * onDestroy, and a replayed stream of window-inset changes that applyMargins and
 * applyToolbarPadding turn into extra padding. onCreate assigns the lateinit fields, so none of
 * these members may be used before it runs. onCreate also registers a callback on the shared
 * settings manager that opens the server message screen. When the message blocks the app, the
 * callback first checks for an in-app update through UpdateResultListener. onResume resumes an
 * immediate update that is already in progress, and onActivityResult handles how the update flow
 * ends.
 */
package app.base

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import app.cache.dao.AppSettingsManager
import app.util2.LazyInstanceHolder
import com.app.tgtg.R
import com.app.tgtg.activities.ServerMessageActivity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.tasks.OnSuccessListener
import com.google.android.play.core.tasks.TaskExecutors
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/**
 * Implements CoroutineScope so subclasses can call launch directly; those coroutines run on the
 * main dispatcher as children of job.
 */
abstract class BaseActivity : AppCompatActivity(), CoroutineScope {

    /**
     * Created in onCreate, so calling addDisposable before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var disposableManager: LazyInstanceHolder
    public fun addDisposable(disposable: Disposable) {
        disposableManager.getInstance.add(disposable)
    }

    /**
     * Reassigned in onCreate to a replay(1).autoConnect() stream: the inset listener is installed
     * when the first subscriber arrives, and later subscribers receive the most recent Insets at
     * once.
     */
    lateinit var marginEmmitter: Observable<BaseActivity.Insets>

    /**
     * Last non-zero insets seen; each new Insets is built from it, so deltas are measured against
     * the previous emission.
     */
    var lastInsets: Insets? = null

    // Window insets together with their change against the previously emitted ones
    inner class Insets (val top: Int, val bottom: Int, prev: Insets?) {
        /**
         * With no previous value the baseline is 0, so the first delta is the full inset: top 63
         * then gives topDelta 63, and a later top of 63 gives topDelta 0.
         */
        val previousTop = prev?.top ?: 0
        val previousBottom = prev?.bottom ?: 0
        val topDelta = top - previousTop
        val bottomDelta = bottom - previousBottom
    }
    lateinit var updateManager: AppUpdateManager

    /**
     * Holds the exact lambda this activity installed, so onDestroy can tell whether another
     * activity has replaced it since.
     */
    private var messageCallback: Any? = null

    var job = Job()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)


        // Request code 1268 is the one passed to startUpdateFlowForResult; cancelling or
        // RESULT_FIRST_USER closes this activity, RESULT_OK leaves it open, and other request
        // codes such as 911 are ignored here.
        when (requestCode) {

            // immediate in-app update flow
            1268 -> {
                when (resultCode) {
                    Activity.RESULT_CANCELED -> {
                        finish()
                    }
                    Activity.RESULT_OK -> {
                    }
                    Activity.RESULT_FIRST_USER -> {
                        finish()
                    }
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        disposableManager = LazyInstanceHolder()

        // Insets whose top and bottom are both zero are skipped, so lastInsets keeps the last
        // non-zero values; every dispatch returns the insets with the system window part consumed.
        marginEmmitter = Observable.create<Insets> { emitter ->
            val decorView = findViewById<View>(android.R.id.content)

            ViewCompat.setOnApplyWindowInsetsListener(decorView,
                    { view, windowInsets ->
                        if (windowInsets.systemWindowInsetBottom != 0
                                || windowInsets.systemWindowInsetTop != 0) {
                            lastInsets = Insets(windowInsets.systemWindowInsetTop,
                                    windowInsets.systemWindowInsetBottom,
                                    lastInsets)
                            emitter.onNext(lastInsets!!)
                        }
                        return@setOnApplyWindowInsetsListener windowInsets.consumeSystemWindowInsets()
                    }
            )
        }

        marginEmmitter = marginEmmitter.replay(1)
                .autoConnect()


        // Must be created before the callback below is registered, because that callback uses
        // updateManager.
        updateManager = AppUpdateManagerFactory.create(this)
        // Only a true flag acts. The server message screen is never opened over itself. A blocking
        // message waits for update info, and UpdateResultListener then either starts the update or
        // opens the message and finishes this activity. A non-blocking message opens for result
        // with code 911. Exceptions while doing this are swallowed.
        AppSettingsManager.instance.onMessageOrBlockChanged = {block ->
            if(block) {
                try {
                    if(this !is ServerMessageActivity && (AppSettingsManager.instance.showBlockingMessage || AppSettingsManager.instance.openMessageUnseen) ) {

                        val intent = Intent(this, ServerMessageActivity::class.java)
                        intent.putExtra("MESSAGE_URL", AppSettingsManager.instance.settings.openMessageUrl)
                        intent.putExtra("BLOCK_APP", AppSettingsManager.instance.showBlockingMessage)
                        if (AppSettingsManager.instance.showBlockingMessage) {
                            updateManager.appUpdateInfo.addOnSuccessListener(TaskExecutors.MAIN_THREAD, UpdateResultListener(this, intent))
                        } else {
                            startActivityForResult(intent, 911)
                        }
                    }
                } catch (ignored: Exception) {
                }
            }

        }
        messageCallback = AppSettingsManager.instance.onMessageOrBlockChanged

    }

    override fun onDestroy() {
        super.onDestroy()
        disposableManager.getInstance.dispose()
        // Reference equality check, so a callback registered by a newer activity is left in place;
        // ours is replaced by a no-op lambda rather than null.
        if (AppSettingsManager.instance.onMessageOrBlockChanged === messageCallback) {
            AppSettingsManager.instance.onMessageOrBlockChanged = { _ -> }
        }
        messageCallback = null

        job.cancel()
    }

    /**
     * Every action runs on each resume and is never removed here; actions must not add to this
     * list while it is being iterated.
     */
    val pendingActions = ArrayList<Runnable>()


    override fun onResume() {
        super.onResume()

        for (action in pendingActions) {
            action.run()
        }

        // Runs on every resume; only the in-progress availability case restarts the flow, using
        // the same request code that onActivityResult handles.
        val updateInfoTask = updateManager.appUpdateInfo
        updateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, object : OnSuccessListener<AppUpdateInfo> {
            override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
                if (appUpdateInfo.updateAvailability() == 3) {
                    // If an in-app update is already running, resume the update.
                    try {
                        updateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                1, //AppUpdateType.IMMEDIATE
                                this@BaseActivity,
                                1268)
                    } catch (e: IntentSender.SendIntentException) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    fun applyMarginsToViews(topElement: View, bottomElement: View) {
        applyMargins(arrayOf(topElement), arrayOf(bottomElement))
    }

    /**
     * Each emission adds the delta to the current padding, so the views keep their own padding
     * plus the inset change: top padding 16 with inset 24 becomes 40, and a repeated 24 adds 0.
     * The subscription ends in onDestroy.
     */
    fun applyMargins(topElements: Array<View>, bottomElements: Array<View>) {
        addDisposable(
            getMargins().subscribe { m ->
                for (top in topElements) {
                    top.setPadding(
                        top.paddingLeft,
                        top.paddingTop + m.topDelta,
                        top.paddingRight,
                        top.paddingBottom
                    )
                }
                for (bot in bottomElements) {
                    bot.setPadding(
                        bot.paddingLeft,
                        bot.paddingTop,
                        bot.paddingRight,
                        bot.paddingBottom + m.bottomDelta
                    )
                }
            })
    }
    /**
     * When a view with R.id.toolbar exists, it takes the top delta and content takes only the
     * bottom delta; otherwise content takes both. The toolbar is looked up again on each emission,
     * while content is looked up once.
     */
    fun applyToolbarPadding() {
        val content = findViewById<View>(android.R.id.content)
        addDisposable(
            getMargins().subscribe { m ->
                val toolbar = findViewById<View>(R.id.toolbar)
                if (toolbar != null) {
                    toolbar.setPadding(
                        toolbar.paddingLeft,
                        toolbar.paddingTop + m.topDelta,
                        toolbar.paddingRight,
                        toolbar.paddingBottom
                    )
                }

                content.setPadding(
                    content.paddingLeft,
                    content.paddingTop + if (toolbar == null) m.topDelta else 0,
                    content.paddingRight,
                    content.paddingBottom + m.bottomDelta
                )
            })
    }

    /**
     * Every caller shares the same replayed stream, so no caller creates a second inset listener.
     */
    fun getMargins(): Observable<Insets> {
        return marginEmmitter
    }

}
