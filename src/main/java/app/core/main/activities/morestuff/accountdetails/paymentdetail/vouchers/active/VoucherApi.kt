package app.core.main.activities.morestuff.accountdetails.paymentdetail.vouchers.active

import app.paymentdetail.voucherlist.VoucherListCoroutine
import com.app.tgtg.model.remote.voucher.response.VoucherList

/**
 * The voucher list of the signed-in user, loaded by VoucherListCoroutine (one token refresh and
 * retry on a 401).
 */
class VoucherApi {
    suspend fun getVoucherList(): VoucherList? = VoucherListCoroutine().invoke()
}
