/*
 * Shows a bottom sheet that offers email signup or login as an existing user. Each button closes
 * the sheet and then calls the matching ChooserListener method, and the already-user button gets
 * the bottom margin passed in by the caller.
 */
package app.access

import android.content.Context
import android.view.View
import android.widget.Button
import app.util.setFilteredOnClickListener
import com.app.tgtg.R
import com.app.tgtg.customview.LandingContinueButton
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.util.addBottomMargin

class EmailChooserDialog(context: Context, listener: ChooserListener,
        bottomMargin:Int) : BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme) {

    init {
        setContentView(View.inflate(getContext(), R.layout.email_chooser_bottom_sheet, null))

        (findViewById<Button>(R.id.alreadyUser)!!).addBottomMargin(bottomMargin)

        // dismiss() runs before the listener, so the sheet is already closing when the caller
        // reacts.
        findViewById<LandingContinueButton>(R.id.btnEmailSignup)!!.setFilteredOnClickListener {
            dismiss()
            listener.onEmailSignup()}
        findViewById<Button>(R.id.alreadyUser)!!.setFilteredOnClickListener {
            dismiss()
            listener.onAlreadyUser()
        }
    }

    interface ChooserListener {
        fun onEmailSignup()
        fun onAlreadyUser()
    }
}
