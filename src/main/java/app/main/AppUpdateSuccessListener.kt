package app.main

import android.app.Activity
import android.content.IntentSender
import b.g.a.f.a.a.a
import b.g.a.f.a.a.c

class AppUpdateSuccessListener(private val view: MainView) : b.g.a.f.a.i.c<a> {
    override fun onSuccess(result: a) {
        // Both checks on the result must pass, otherwise nothing happens.
        if (result.o() == 2 &&
            result.j(c.c(0)) != null) {
            try {
                with(view) {
                    val manager = (appUpdateManager)
                    manager.c(this)
                    // context must be an Activity. A failed cast is not caught here.
                    appUpdateManager
                        .d(result, 0, (context as Activity), 1269)
                }
            } catch (e: IntentSender.SendIntentException) {
                // A failed send is only logged, with no retry.
                e.printStackTrace()
            }
        }
    }
}
