/*
 * Runs its work at most once per shared handled flag: the first call sets the flag, fades out the
 * sheet's positive button, and passes fadeOut a lambda that tracks the sheet's analytics event
 * with the label content.
 */
package app.ui.feedback

import android.widget.Button
import app.extensions.fadeOut
import com.app.tgtg.R

class PositiveButtonBinder(val clickHandler: ReasonClickHandler) : () -> Unit {
    override fun invoke() {
        val handled = clickHandler.handled
        if (!handled.element) {
            handled.element = true
            val btnPositive: Button = clickHandler.sheet.findViewById(R.id.btnPositive)!!
            btnPositive.fadeOut {
                val sheet = clickHandler.sheet
                sheet.trackEvent(sheet.analyticsEvent, "content")
            }
        }
    }
}
