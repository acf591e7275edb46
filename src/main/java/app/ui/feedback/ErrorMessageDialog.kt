package app.ui.feedback

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * Shows the error whose texts come in the arguments as string resource ids: "title", "message"
 * and, optionally, "button_text" for the single button (OK when absent).
 */
class ErrorMessageDialog : DialogFragment() {

    /**
     * Hosts that show this dialog over their own screen (item view, donation, main).
     */
    interface FavoritesOverlayListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
        if (args.containsKey("title")) builder.setTitle(args.getInt("title"))
        if (args.containsKey("message")) builder.setMessage(args.getInt("message"))
        builder.setPositiveButton(args.getInt("button_text", android.R.string.ok)) { dialog, _ -> dialog.dismiss() }
        return builder.create()
    }
}
