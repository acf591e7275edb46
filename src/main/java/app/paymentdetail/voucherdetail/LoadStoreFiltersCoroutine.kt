/*
 * Loads the store filter lists for a voucher whose details are already known, and keeps on the
 * activity the list that matches the voucher's filter type.
 */
package app.paymentdetail.voucherdetail

import app.util2.ItemViewUtils
import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.vouchers.voucherdetail.VoucherDetailActivity
import com.app.tgtg.model.remote.voucher.response.VoucherDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadStoreFiltersCoroutine(
    activity: VoucherDetailActivity, voucherDetails: VoucherDetails
) {
    try {

        VoucherDetailActivity.getViewModel(activity)

        // The filter request runs on the IO dispatcher, and the assignment that follows runs back
        // on the caller's context.
        val response = withContext(Dispatchers.IO) {
            VoucherDetailFilterCoroutine(voucherDetails.id!!)()
        }
        // first filter type uses the whitelist, second the blacklist
        when (voucherDetails.filterType.ordinal) {
            0
            -> {
                activity.filteredStores = response.whitelist
            }
            1
            -> {
                activity.filteredStores = response.blacklist
            }
        }

    } catch (exception: Throwable) {
        // Every error, including the NullPointerException from a null voucher id, is shown as an
        // error toast instead of propagating.
        VoucherDetailActivity.getViewModel(activity)
        ItemViewUtils.showErrorToast(activity, exception)
    }
}
