package com.app.tgtg;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Passes lifecycle events on to the wrapped listener. Only ON_START reaches it, as
 * onMoveToForeground.
 */
public class AppLifecycleListener_LifecycleAdapter implements GeneratedAdapter {
    public final AppLifecycleListener appLifecycleListener;

    public AppLifecycleListener_LifecycleAdapter(AppLifecycleListener appLifecycleListener) {
        this.appLifecycleListener = appLifecycleListener;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean isPreviousOnAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Calls with isPreviousOnAny set never reach the listener.
        if (isPreviousOnAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // The logger records the call (bit 1) before it is made, so a repeated ON_START with
            // the same logger returns early. Without a logger, every ON_START calls through.
            if (hasLogger && !logger.approveCall("onMoveToForeground", 1)) {
                return;
            }
            appLifecycleListener.onMoveToForeground();
        }
    }
}
