/*
 * Opens the system details screen for this app, addressed by the error view's package name, and
 * starts it for a result from the error view's Activity with request code 223.
 */
package app.ui.feedback

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

class OpenAppSettingsAction(val clickHandler: GoToSettingsClickHandler) : () -> Unit {
    override fun invoke() {
        val errorView = clickHandler.errorView
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", errorView.context.packageName, null)
        intent.data = uri
        (errorView.context as Activity).startActivityForResult(
            intent,
            223
        )
    }
}
