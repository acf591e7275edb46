/*
 * Bottom sheet offering two share targets, story and feed. A target is shown only when the button
 * list holds an entry whose third component matches that target's handler tag; entries with other
 * tags are ignored. Tapping a target's icon runs its listener and dismisses the dialog. The sheet
 * opens fully expanded, and SheetStateCallback cancels the dialog when it is dragged hidden, so
 * both hiding and cancelling reach onCancelListener.
 */
package app.ui.feedback

import android.content.Context
import android.content.DialogInterface
import android.view.View
import app.share.ShareButtonInfo
import com.app.tgtg.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.instagram_bottom_sheet_selector.*

class ShareBottomSheetDialog(
    context: Context,
    private val buttons: List<ShareButtonInfo>,
    private val storyListener: Runnable,
    private val feedListener: Runnable,
    private val onCancelListener: DialogInterface.OnCancelListener
) : BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme) {
    init {
        val view: View = View.inflate(this.context, R.layout.instagram_bottom_sheet_selector, null)
        this@ShareBottomSheetDialog.setContentView(view)
        // Takes the first component of each ShareButtonInfo as the icon and the third as the tag;
        // if two entries share a tag, the later one wins.
        buttons.forEach { (icon, _, tag) ->
            when(tag) {
                "com.instagram.share.handleractivity.StoryShareHandlerActivity" -> {
                    storyIcon.background = icon
                    storyText.text = this.context.getText(R.string.purchase_success_shareable_instagram_story)
                    storyBox.visibility = View.VISIBLE
                }
                "com.instagram.share.handleractivity.ShareHandlerActivity" -> {
                    feedText.text = this.context.getText(R.string.purchase_success_shareable_instagram_feed)
                    feedIcon.background = icon
                    feedBox.visibility = View.VISIBLE
                }
            }
        }
        storyIcon.setOnClickListener {
            this.storyListener.run()
            dismiss()
        }
        feedIcon.setOnClickListener {
            this.feedListener.run()
            dismiss()
        }

        this@ShareBottomSheetDialog.setOnCancelListener(onCancelListener)

        // The content view's parent is the sheet container that carries the BottomSheetBehavior,
        // so this lookup works only after setContentView.
        val parent = view.parent as View
        val bottomSheetBehavior = BottomSheetBehavior.from<View>(parent)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior.addBottomSheetCallback(SheetStateCallback(this))

        if (window != null) {
            window!!.attributes.windowAnimations = R.style.DialogAnimation // add the animation
        }
    }
}
