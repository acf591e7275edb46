package app.privacy.action

import androidx.arch.core.util.Function
import app.util2.ItemViewUtils
import com.app.tgtg.R

/**
 * Maps an invalid email to the resource id of its error message and a valid one to -1;
 * EMAIL_VALIDATOR is a shared instance.
 */
class EmailValidator : Function<String, Int> {
    override fun apply(value: String): Int {
        return if (ItemViewUtils.isInvalidEmail(value)) R.string.privacy_request_data_error_enter_valid_email else -1
    }

    companion object {
        val EMAIL_VALIDATOR = EmailValidator()
    }
}
