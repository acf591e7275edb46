/*
 * Switches the rating sheet from its prompt layout to the rating layout. It hides both buttons and
 * the body text, shows every rating icon and the close image, then fades the content view in.
 */
package app.ui.feedback

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.app.tgtg.R

class HideButtonsAction(private val action: SheetTitleAction) : () -> Unit {
    override fun invoke() {
        // Each !! lookup throws NullPointerException if the sheet has no view with that id.
        val btnPos = action.sheet.findViewById<Button>(R.id.btnPositive)!!
        btnPos.visibility = View.GONE
        val btnNeg = action.sheet.findViewById<Button>(R.id.btnNegative)!!
        btnNeg.visibility = View.GONE
        val bodyText = action.sheet.findViewById<TextView>(R.id.bodyText)!!
        bodyText.visibility = View.GONE
        for (icon in action.sheet.ratingIcons) {
            icon.visibility = View.VISIBLE
        }
        val closeImage = action.sheet.findViewById<ImageView>(R.id.imClose)!!
        closeImage.visibility = View.VISIBLE
        action.sheet.contentView.animate().alpha(1f).setDuration(250)
    }
}
