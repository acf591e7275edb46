/*
 * Turns a sheet that reaches the hidden state into a dialog cancel, so the dialog's cancel
 * listener runs; slide offsets are ignored.
 */
package app.ui.feedback

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class SheetStateCallback(private val dialog: ShareBottomSheetDialog) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            dialog.cancel()
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {}
}
