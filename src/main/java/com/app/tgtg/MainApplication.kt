package com.app.tgtg

import android.app.Application
import android.content.Intent
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.AppInitializer
import androidx.work.WorkManagerInitializer
import app.analytics.EventTrackingManager
import app.analytics.LeanplumNotificationCustomizer
import app.cache.dao.AppSettings2
import app.cache.dao.AppSettingsManager
import app.cache.dao.UserSession
import com.amplitude.api.Amplitude
import com.app.tgtg.services.notifications.NotificationActionReceiver
import com.facebook.FacebookSdk
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.FirebaseApp
import com.leanplum.Leanplum
import com.leanplum.LeanplumPushService

/**
 * The process entry point named in the manifest. It opens the stored preferences, hands the
 * application context to the singletons that read one (UserSession, AppSettingsManager,
 * EventTrackingManager), starts the SDKs
 * that the screens call, and registers the process lifecycle listener.
 */
class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // What the libraries' startup provider does before this on a device (it returns the same instances there).
        AppInitializer.getInstance(this).initializeComponent(WorkManagerInitializer::class.java)
        AppInitializer.getInstance(this).initializeComponent(ProcessLifecycleInitializer::class.java)
        // The stored preferences open first: UserSession, AppSettingsManager and the server
        // setting read them.
        AppSettings2.init(this)
        UserSession.instance.context = this
        AppSettingsManager.instance.appContext = this
        EventTrackingManager.context = this
        // Whether Play services are usable picks the Google or the HMS paths ("_googlePlayAvailable").
        AppSettings2.appsettings.edit().putBoolean("_googlePlayAvailable",
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS).apply()

        // Firebase reads its options from the resources; analytics, messaging and remote config
        // take this default app.
        FirebaseApp.initializeApp(this)
        // The app id comes from the manifest meta-data; SplashActivity sets the one that matches
        // the server.
        FacebookSdk.sdkInitialize(this)
        // EventTrackingManager and the payment sheet log their events to Amplitude.
        Amplitude.getInstance().initialize(this, getString(R.string.amplitude_api_key))

        Leanplum.setApplicationContext(this)
        // Push notifications with a data payload open through NotificationActionReceiver.
        LeanplumPushService.setCustomizer(
            LeanplumNotificationCustomizer(Intent(this, NotificationActionReceiver::class.java), this)
        )
        Leanplum.start(this)

        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleListener())
    }
}
