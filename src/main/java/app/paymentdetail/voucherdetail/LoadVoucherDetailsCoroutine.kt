/*
 * Loads a voucher for the detail screen. It fetches the details on the IO dispatcher and binds
 * them to the activity. Unless the voucher has no filter, it then fetches the store filter lists
 * and keeps the whitelist or the blacklist according to the filter type. An error from any step is
 * shown as a toast.
 */
package app.paymentdetail.voucherdetail

import app.util2.ItemViewUtils
import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.vouchers.voucherdetail.VoucherDetailActivity
import com.app.tgtg.model.remote.voucher.FilterType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadVoucherDetailsCoroutine(activity: VoucherDetailActivity, voucherId: String) {
    try {
        VoucherDetailActivity.getViewModel(activity)

        val voucherRepone = withContext(Dispatchers.IO) {
            fetchVoucherDetailsCoroutine(voucherId)
        }

        // Binding happens before the filter request, so the voucher is displayed even if loading
        // the filters fails afterwards.
        activity.bindVoucher(voucherRepone)

        // With FilterType.NONE the filter request is skipped and filteredStores is left as it was.
        if (voucherRepone.filterType == FilterType.NONE) {
            return
        }

        VoucherDetailActivity.getViewModel(activity)
        val response = withContext(Dispatchers.IO) {
            // The filters are requested with the voucherId argument, not with the id in the
            // response.
            VoucherDetailFilterCoroutine(voucherId)()
        }
        // first filter type uses the whitelist, second the blacklist
        when (voucherRepone.filterType.ordinal) {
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
        VoucherDetailActivity.getViewModel(activity)
        ItemViewUtils.showErrorToast(activity, exception)
    }
}
