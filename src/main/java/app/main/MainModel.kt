/*
 * Declares the data calls the main screen relies on: suspend calls for email verification, order
 * lists, vouchers, a token lookup and push token registration, plus synchronous checks for login,
 * notifications and app settings.
 */
package app.main

import app.cache.dao.AppSettings2
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.voucher.response.VoucherDetails
import com.app.tgtg.model.remote.voucher.response.VoucherList
import okhttp3.ResponseBody
import retrofit2.Response

interface MainModel {
    suspend fun verifyEmail(email: String): Response<ResponseBody>
    /**
     * MainModelImpl fills this pair from OrderGateway.getActiveAndChangedOrders.
     */
    suspend fun fetchOrderLists(): Pair<List<Order>, List<Order>>
    fun isLoggedIn(): Boolean
    suspend fun getVoucherDetails(voucherId: String): VoucherDetails
    suspend fun getUserId(): String?
    fun getAppVariant(): AppSettings2
    fun areNotificationsEnabled(): Boolean
    suspend fun getVoucherList(): VoucherList
    suspend fun registerPushToken(token: String): Response<ResponseBody>

}
