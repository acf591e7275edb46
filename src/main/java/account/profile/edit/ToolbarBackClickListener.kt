package account.profile.edit

import android.view.View

/**
 * The toolbar arrow behaves like the system back button of the edit screen.
 */
class ToolbarBackClickListener(private val view: EditDataView) : View.OnClickListener {

    override fun onClick(clicked: View) {
        view.activity.onBackPressed()
    }
}
