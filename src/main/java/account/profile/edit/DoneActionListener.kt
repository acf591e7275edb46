/*
 * Calls the presenter's saveCountry when the text field reports a matching key release or editor
 * action, and always returns true so the event counts as handled.
 */
package account.profile.edit

import android.view.KeyEvent
import android.widget.TextView

class DoneActionListener(
    private val view: EditDataView,
) : TextView.OnEditorActionListener {

    override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Because && binds tighter than ||, this reads as (non-null event with action 1 and key
        // 66) or actionId 6, so a null event still matches on actionId alone.
        if (event != null && event.action == 1 && event.keyCode == 66 || actionId == 6) {
            view.run {
                presenter!!.saveCountry()
            }
        }
        return true
    }
}
