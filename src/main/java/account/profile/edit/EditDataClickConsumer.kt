package account.profile.edit

import android.view.View
import androidx.core.util.Consumer

/**
 * Clicks on the edit screen: 0 clears the fields, 1 saves, 2 removes the phone number.
 */
class EditDataClickConsumer(private val index: Int, private val view: EditDataView) : Consumer<View> {

    override fun accept(clicked: View?) {
        val presenter = view.presenter ?: return
        when (index) {
            0 -> presenter.onCountryChanged()
            1 -> presenter.saveCountry()
            2 -> presenter.onRetry()
        }
    }
}
