package com.app.tgtg;

import e1.r.f;
import e1.r.h;
import e1.r.m;
import e1.r.r;

/**
 * Passes lifecycle events on to the wrapped listener. Only ON_START reaches it, as
 * onMoveToForeground.
 */
public class AppLifecycleListener_LifecycleAdapter implements f {
    public final AppLifecycleListener appLifecycleListener;

    public AppLifecycleListener_LifecycleAdapter(AppLifecycleListener appLifecycleListener) {
        this.appLifecycleListener = appLifecycleListener;
    }

    @Override
    public void a(m owner, h.a event, boolean isPreviousOnAny, r logger) {
        boolean hasLogger = logger != null;
        // Calls with isPreviousOnAny set never reach the listener.
        if (isPreviousOnAny) {
            return;
        }
        if (event == h.a.ON_START) {
            if (hasLogger) {
                // Bit 1 records that the method was already called through this logger
                Integer recorded = logger.a.get("onMoveToForeground");
                int calledFlags = recorded != null ? recorded : 0;
                boolean alreadyCalled = (calledFlags & 1) != 0;
                // The flag is stored before the call, so a repeated ON_START with the same logger
                // returns early. Without a logger, every ON_START calls through.
                logger.a.put("onMoveToForeground", calledFlags | 1);
                if (alreadyCalled) {
                    return;
                }
            }
            appLifecycleListener.onMoveToForeground();
        }
    }
}
