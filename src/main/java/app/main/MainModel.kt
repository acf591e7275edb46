package app.main

import app.cache.dao.AppSettings2
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.voucher.response.VoucherDetails
import com.app.tgtg.model.remote.voucher.response.VoucherList
import l1.j0
import n1.z

/**
 * Data source for the main screen; suspend members must be called from a coroutine.
 */
interface MainModel {
    suspend fun verifyEmail(email: String): z<j0>
    /**
     * First holds the active orders, second the changed orders.
     */
    suspend fun fetchOrderLists(): Pair<List<Order>, List<Order>>
    fun getIsLoggedIn(): Boolean
    suspend fun getVoucherDetails(voucherId: String): VoucherDetails
    suspend fun getUserId(): String
    fun getAppVariant(): AppSettings2
    fun areNotificationsEnabled(): Boolean
    suspend fun getVoucherList(): VoucherList
    suspend fun registerPushToken(token: String): z<j0>

}
