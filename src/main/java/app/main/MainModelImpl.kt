/*
 * Implements MainModel for one activity by delegating to the static ApiClient instances, an
 * OrderGateway bound to that activity, session and token helpers, and NotificationManagerCompat.
 * Voucher details, the voucher list and the token lookup switch to Dispatchers.IO. The two network
 * calls returning Response run in the caller's context. Only verifyEmail recovers from an auth
 * failure: it refreshes and saves tokens, then retries once.
 */
package app.main

import app.api.ApiClient
import app.base.BaseActivity
import app.cache.dao.AppSettings2
import app.cache.dao.FirebaseTokenCoroutine
import app.cache.dao.LocationManager2
import app.cache.dao.UserSession
import app.config.OrderGateway
import app.paymentdetail.voucherdetail.fetchVoucherDetailsCoroutine
import app.paymentdetail.voucherlist.VoucherListCoroutine
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.PushToken
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.voucher.response.VoucherDetails
import com.app.tgtg.model.remote.voucher.response.VoucherList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.core.app.NotificationManagerCompat
import okhttp3.ResponseBody
import retrofit2.Response
import app.util.isHttpStatusCode
import app.ui.helpers.ViewStringHelpers

class MainModelImpl(private val activity: BaseActivity) : MainModel {
    /**
     * Built once per model; fetchOrderLists goes through it.
     */
    private val gateway: OrderGateway = OrderGateway(activity)

    override suspend fun verifyEmail(email: String): Response<ResponseBody> {
        var debugCall: Response<ResponseBody>
        try {
            // Only this first call is guarded. A 401 with a successful refresh that has a body
            // saves the tokens and retries once. A failed refresh, an empty body or any other
            // error rethrows the original exception. A failure of the retry on the later
            // confirmEmail call reaches the caller.
            debugCall = ApiClient.debugInstance!!.apiService.confirmEmail(email)
        } catch (t: Exception) {
            // On 401 refresh the session tokens once and retry the call
            if (t.isHttpStatusCode(401)) {
                // The refresh goes through defaultInstance, while both confirmEmail calls use
                // debugInstance.
                val refreshCall = ApiClient.defaultInstance!!
                    .apiService
                    .refreshToken(ViewStringHelpers.applyRefreshToken(UserSession.instance, RefreshToken()))
                val tokens = refreshCall.body()

                if (refreshCall.isSuccessful && tokens != null) {
                    UserSession.getInstance().saveTokens(
                        tokens.accessToken,
                        tokens.refreshToken
                    )
                    debugCall = ApiClient.debugInstance!!.apiService.confirmEmail(email)
                } else throw t
            } else throw t
        }
        return debugCall
    }

    override suspend fun fetchOrderLists(): Pair<List<Order>, List<Order>> =
        gateway.getActiveAndChangedOrders()

    /**
     * Returns whatever LocationManager2 reports as available for this activity.
     */
    override fun isLoggedIn(): Boolean =
        LocationManager2.get(activity).isAvailable()

    /**
     * The fetch runs on the IO dispatcher.
     */
    override suspend fun getVoucherDetails(voucherId: String): VoucherDetails =
        withContext(Dispatchers.IO) {
            fetchVoucherDetailsCoroutine(voucherId)
        }

    /**
     * Yields the value from FirebaseTokenCoroutine.getFirebaseToken, fetched on the IO dispatcher.
     */
    override suspend fun getUserId(): String? = withContext(Dispatchers.IO) {
        FirebaseTokenCoroutine.getFirebaseToken()
    }

    /**
     * Hands back the AppSettings2 object itself.
     */
    override fun getAppVariant(): AppSettings2 = AppSettings2

    override fun areNotificationsEnabled(): Boolean =
        NotificationManagerCompat.from(activity).areNotificationsEnabled()

    override suspend fun getVoucherList(): VoucherList = withContext(Dispatchers.IO) {
        VoucherListCoroutine().invoke()
    }

    /**
     * Unlike verifyEmail, there is no dispatcher switch and no 401 retry, so any exception reaches
     * the caller.
     */
    override suspend fun registerPushToken(token: String): Response<ResponseBody> =
        ApiClient.debugInstance!!.apiService.savePushToken(PushToken(token))
}
