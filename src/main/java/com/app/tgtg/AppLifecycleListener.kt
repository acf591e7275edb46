package com.app.tgtg

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.analytics.HeartbeatManager

/**
 * Observes the whole process (registered on ProcessLifecycleOwner by the Application). Each time
 * the app comes to the foreground the daily heartbeat is offered; HeartbeatManager itself sends at
 * most one a day and only for a logged-in user. AppLifecycleListener_LifecycleAdapter dispatches
 * ON_START here.
 */
class AppLifecycleListener : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        HeartbeatManager.beat()
    }
}
