/*
 * Handles a tap on the generic error view by showing a confirmation popup that offers to open the
 * app's settings. The error view's context must be an Activity. The positive button runs
 * OpenAppSettingsAction, which reads the error view back from this handler.
 */
package app.ui.feedback

import android.app.Activity
import android.view.View
import com.app.tgtg.R
import com.app.tgtg.customview.GenericErrorView

class GoToSettingsClickHandler(val errorView: GenericErrorView) : (View) -> Unit {
    override fun invoke(v: View) {
        ConfirmPopupBuilder(errorView.context as Activity).apply {
            setTitle(R.string.generic_error_view_alert_go_to_settings_title)
            setMessage(R.string.generic_error_view_alert_go_to_settings_description)
            setPositiveText(R.string.generic_error_view_alert_go_to_settings_positive_btn)
            setPositiveAction(OpenAppSettingsAction(this@GoToSettingsClickHandler))
            setNegativeText(R.string.generic_error_view_alert_go_to_settings_negative_btn)
            negativeColor = R.color.dark_gray
            typeface = R.font.open_sans_bold
            allCaps = false
        }.show()
    }
}
