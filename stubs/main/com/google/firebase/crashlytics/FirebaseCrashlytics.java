// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): its served release can't be
// resolved and linked beside this app's Firebase and Play services versions, and it reports to a remote service.
// Only the members the app calls; reports go to the Android log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "non-fatal" + (userId == null ? "" : " for user " + userId), throwable);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }
}
