/*
 * On each change in either field, this hides the error label and shows ibAction only when
 * validateInput accepts the current values against EditDataView's baselines.
 */
package account.profile.edit

import android.text.Editable
import android.view.View
import androidx.core.util.Consumer
import kotlinx.android.synthetic.main.edit_data_view.view.*

class TextChangeListener(val view: EditDataView) : Consumer<Editable> {

    override fun accept(editable: Editable?) {
        view.run {
            tvError.visibility = View.GONE
            val enable = presenter!!.validateInput(getEnteredText(), view.enteredText, getDialCode(), view.dialCode)
            if (enable) {
                this.ibAction.visibility = View.VISIBLE
            } else {
                this.ibAction.visibility = View.GONE
            }
        }
    }
}
