package app.main

import android.view.View

class OuterClickListener(private val view: MainView.UpdateHandler) : View.OnClickListener {
    override fun onClick(v: View) {
        // Every click goes straight to the update manager through the handler's mainView.
        view.mainView.appUpdateManager.a()
    }
}
