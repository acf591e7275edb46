/*
 * Editor action listener for the unlock screen that presses btnContinue when the keyboard submits,
 * so the submit key and the button share one path.
 */
package app.solbenia.unlock.listeners

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.profile.solbenia.unlock.UnlockHiddenStoreActivity

class EditorActionListener(private val activitySolbeNia: UnlockHiddenStoreActivity) :
    TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        val keyUp = event != null && event.action == KeyEvent.ACTION_UP
        val enterKey = event != null && event.keyCode == KeyEvent.KEYCODE_ENTER

        // && binds before ||, so an Enter key-down event alone does nothing, while an Enter key-up
        // or IME_ACTION_DONE triggers the click.
        if (keyUp && enterKey || actionId == EditorInfo.IME_ACTION_DONE) {
            activitySolbeNia.findViewById<Button>(R.id.btnContinue)!!.performClick()
        }

        // Returns true for every action, so the editor never applies its default handling.
        return true
    }

}
