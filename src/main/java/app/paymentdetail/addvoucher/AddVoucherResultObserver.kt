/*
 * Handles the outcome of adding a voucher, either opening the new voucher's detail screen or
 * showing an error on the AddVoucherActivity. It is an RxJava Consumer: the value is cast to
 * AddVoucherResponse, and the ordinal of its state selects the branch.
 */
package app.paymentdetail.addvoucher

import app.navigation.Navigator
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.vouchers.addvoucher.AddVoucherActivity
import com.app.tgtg.model.remote.voucher.response.AddVoucherResponse
import io.reactivex.functions.Consumer

class AddVoucherResultObserver<T>(val activity: AddVoucherActivity) : Consumer<T> {
    override fun accept(t: T) {
        // A null response or a null state returns without touching the UI.
        val response = t as AddVoucherResponse?
        val state = response?.state ?: return

        // branches follow the declaration order of the state enum
        when (state.ordinal) {
            // Success: the keyboard is hidden, the voucher detail is opened and this activity is
            // closed. A response without voucher details shows the generic busy-server error
            // instead.
            0
            -> {
                val voucherDetails = response.voucherDetails
                if (voucherDetails != null) {
                    ItemViewUtils.hideKeyboard(activity)
                    Navigator.openVoucherDetail(activity, voucherDetails, false, true)
                    activity.finish()
                } else {
                    activity.showError(R.string.generic_error_servers_are_busy)
                }
            }
            1
            -> {
                activity.showError(R.string.voucher_add_error_expired_voucher)
            }
            // Both of these states show the same no-seats message.
            2, 3
            -> {
                activity.showError(R.string.voucher_add_error_no_seats_voucher)
            }
            4
            -> {
                activity.showError(R.string.voucher_add_error_user_not_eligible)
            }
            5
            -> {
                activity.showError(R.string.voucher_add_error_invalid_voucher)
            }
            else
            -> {
            }
        }
    }
}
