package app.main

import android.view.View

class OuterClickListener(private val view: MainView) : View.OnClickListener {
    override fun onClick(v: View) {
        // Every click goes straight to the update manager of the main view.
        view.appUpdateManager.completeUpdate()
    }
}
