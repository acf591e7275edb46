/*
 * Reads and changes orders through the remote API and mirrors each result into the local database,
 * falling back to stored copies when the network call fails. Every remote call follows the same
 * pattern: try the call, and on a 401 refresh the tokens with the stored refresh token, save them
 * and retry once; otherwise rethrow. Redeems that fail with UnknownHostException are marked
 * locally with needsSync and a RedeemWorker is queued for when a network is connected, and
 * redeemIfNeeded later pushes every marked order. refreshOrder leaves marked orders untouched so
 * that a remote copy cannot overwrite a pending local redeem, and updateTimeSkew stores the
 * device-minus-server clock difference in settings.
 */
package app.order.repository

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.api.ApiClient
import app.cache.dao.AppSettings2
import app.cache.dao.UserSession
import app.error.ApiException
import app.util.isHttpStatusCode
import app.util2.getCorrectedTimeMillis
import app.util2.parseUtcMillis
import com.app.tgtg.gateway.local.LocalDatabase
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.order.CancelOrderErrorState
import com.app.tgtg.model.remote.order.OrderState
import com.app.tgtg.model.remote.order.request.CancelOrderRequest
import com.app.tgtg.model.remote.order.request.ListActiveOrdersRequest
import com.app.tgtg.tasks.RedeemWorker
import retrofit2.HttpException
import java.net.UnknownHostException

/**
 * The context is used both to open the database and to reach WorkManager when queueing offline
 * redeems.
 */
class OrderRepository(val context: Context) {

    /**
     * Every local read and write in this class goes through biodataDao on this instance.
     */
    var database: LocalDatabase = LocalDatabase.getInstance(context)

    /**
     * Prefers the remote order and stores it; on any failure it returns the stored copy as SUCCESS
     * even if stale, and reports ERROR with the original throwable only when no stored copy exists
     * either.
     */
    suspend fun getOrder(orderId: String): RepositoryResult<Order?> {
        return try {
            val remoteOrder: Order = try {
                ApiClient.debugInstance!!.apiService.getOrder(orderId).order
            } catch (ex: Exception) {
                // Only a 401 triggers a token refresh; a missing refresh token makes the !! throw,
                // which the outer catch handles like any other failure.
                if (ex.isHttpStatusCode(401)) {
                    val tokenReponse = ApiClient.defaultInstance!!.apiService.refreshToken(RefreshToken().setToken(UserSession.instance.refreshToken!!))
                    val body = tokenReponse.body()
                    if (body != null && tokenReponse.isSuccessful()) {
                        UserSession.getInstance().saveTokens(body.accessToken, body.refreshToken)
                        // The retry happens once: if it fails again, that exception propagates and
                        // the local fallback is used.
                        ApiClient.debugInstance!!.apiService.getOrder(orderId).order
                    } else {
                        throw ex
                    }
                } else {
                    throw ex
                }
            }

            // The remote copy replaces the stored one, so a successful fetch always refreshes the
            // cache.
            database.biodataDao().updateOrder(remoteOrder)

            RepositoryResult(RepositoryResult.Status.SUCCESS, remoteOrder, null)
        } catch (t: Throwable) {
            // Catching Throwable means network, HTTP and database errors all lead to this same
            // local lookup.
            val localOrder = database.biodataDao().getOrder(orderId)

            when {
                localOrder != null -> {
                    RepositoryResult(
                        RepositoryResult.Status.SUCCESS,
                        localOrder,
                        null
                    )
                }
                else -> RepositoryResult(RepositoryResult.Status.ERROR, null, t)
            }
        }
    }

    /**
     * Returns true when every pending order was either accepted or rejected with 400, and false if
     * any other failure occurred; with no pending orders it returns true.
     */
    suspend fun redeemIfNeeded(): Boolean {
        var hasFailures = false
        // Comparing with true excludes orders whose needsSync is null as well as false.
        val unprocessedOrders = database.biodataDao().getAllOrders().filter { it.needsSync == true }

        for (order in unprocessedOrders) {
            try {
                try {
                    ApiClient.debugInstance!!.apiService.redeemOrder(order.orderId)
                } catch (ex: Exception) {
                    if(ex.isHttpStatusCode(401)){
                        val tokenReponse = ApiClient.defaultInstance!!.apiService.refreshToken(RefreshToken().setToken(UserSession.instance.refreshToken!!))
                        val body = tokenReponse.body()
                        if(body != null && tokenReponse.isSuccessful()) {
                            UserSession.getInstance().saveTokens(body.accessToken, body.refreshToken)
                            ApiClient.debugInstance!!.apiService.redeemOrder(order.orderId)
                        }else{
                            throw ex
                        }
                    }else{
                        throw ex
                    }
                }
                // The flag is cleared only after the remote redeem succeeded, so a failed order
                // stays pending for the next pass.
                order.needsSync = false
                database.biodataDao().saveOrder(order)
            } catch (ex: Throwable) {
                // A 400 is treated as final: the flag is cleared so the order is not sent again on
                // later passes, while any other error leaves it pending and marks the run as
                // failed.
                if(ex is HttpException && ex.code() == 400) {
                    order.needsSync = false
                    database.biodataDao().saveOrder(order)
                } else {
                    hasFailures = true
                }
            }
        }

        return !hasFailures
    }

    /**
     * On success the order is set to REDEEMED locally; on UnknownHostException it is queued for
     * later and still shown as REDEEMED; any other failure returns a failure result carrying the
     * stored order.
     */
    suspend fun redeemOrder(orderId: String): RepositoryResult<Order?> {
        val exception: Throwable
        try {
            try {
                try {
                    ApiClient.debugInstance!!.apiService.redeemOrder(orderId)
                } catch (ex: Exception) {
                    if(ex.isHttpStatusCode(401)){
                        val response = ApiClient.defaultInstance!!.apiService.refreshToken(RefreshToken().setToken(UserSession.instance.refreshToken!!))
                        val body = response.body()
                        if(body != null && response.isSuccessful()) {
                            UserSession.getInstance().saveTokens(body.accessToken, body.refreshToken)
                            ApiClient.debugInstance!!.apiService.redeemOrder(orderId)
                        }else{
                            throw ex
                        }
                    }else{
                        throw ex
                    }
                }
            } catch (t: Throwable) {
                // When fromThrowable returns a value, that replaces the raw throwable, and it is
                // what the later checks and the failure result see.
                val specificException = ApiException.fromThrowable(t)
                if(specificException != null){
                    throw specificException
                }else{
                    throw t
                }
            }

            // Redeemed online, so needsSync is false and redeemIfNeeded will not send it again.
            return updateStateAndGetOrder(orderId, OrderState.REDEEMED, false)
        } catch (t: Throwable) {
            exception = t
        }

        // Offline: redeem later once a network is available and mark the order locally as needing sync
        if (exception is UnknownHostException) {
            val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

            val request = OneTimeWorkRequest.Builder(RedeemWorker::class.java)
                    .setConstraints(constraints)
                    .build()

            WorkManager.getInstance(context).enqueue(request)

            // needsSync true is what makes redeemIfNeeded pick this order up and makes
            // refreshOrder skip it until it is synced.
            return updateStateAndGetOrder(orderId, OrderState.REDEEMED, true)
        }

        // The failure result carries the stored order, which may be null if none was cached.
        val localOrder = database.biodataDao().getOrder(orderId)
        return RepositoryResult.failure(exception, localOrder)
    }

    /**
     * Returns a result only when a remote copy was fetched and stored; a pending local sync, a
     * failed remote call, or a failed database write each yield null.
     */
    suspend fun refreshOrder(orderId: String): RepositoryResult<Order?>? {
        val currentLocalOrder = database.biodataDao().getOrder(orderId)
        return when {
            currentLocalOrder?.needsSync == true -> null
            else -> {
                val remoteOrder = try {
                    try {
                        ApiClient.debugInstance!!.apiService.getOrder(orderId).order
                    } catch (ex: Exception) {
                        if(ex.isHttpStatusCode(401)){
                            val response = ApiClient.defaultInstance!!.apiService.refreshToken(RefreshToken().setToken(UserSession.instance.refreshToken!!))
                            val body = response.body()
                            if(body != null && response.isSuccessful()) {
                                UserSession.getInstance().saveTokens(body.accessToken, body.refreshToken)
                                ApiClient.debugInstance!!.apiService.getOrder(orderId).order
                            }else{
                                throw ex
                            }
                        }else{
                            throw ex
                        }
                    }
                } catch (t: Throwable) {
                    return null
                }
                try {
                    // The change flags are set only when a stored copy exists to compare against;
                    // on a first fetch they are not set here.
                    if(currentLocalOrder != null){
                        // The time flag needs both a different interval and an interval end not
                        // yet passed: with the end at 18:00 and corrected now at 17:30 it is true,
                        // but an end at 17:00 gives false even though the interval changed.
                        remoteOrder.hasCollectionTimeChanged = currentLocalOrder.pickupInterval != remoteOrder.pickupInterval && remoteOrder.pickupInterval?.intervalEnd.parseUtcMillis() >= getCorrectedTimeMillis()
                        // A differing state, for example ACTIVE locally and REDEEMED remotely,
                        // sets this flag for observers of the stored order.
                        remoteOrder.hasCollectionStateChanged = remoteOrder.state != currentLocalOrder.state
                    }
                    database.biodataDao().updateOrder(remoteOrder)
                    RepositoryResult(
                            RepositoryResult.Status.SUCCESS,
                            remoteOrder,
                            null
                    )
                } catch (t: Throwable) {
                    null
                }
            }
        }
    }

    /**
     * Works like redeemOrder but has no offline path: any failure, including a missing network,
     * returns a failure result with the stored order.
     */
    suspend fun setOrderNotCollected(orderId: String): RepositoryResult<Order?> {
        return try {
            try {
                try {
                    ApiClient.debugInstance!!.apiService.markNotCollected(orderId)
                } catch (ex: Exception) {
                    if(ex.isHttpStatusCode(401)){
                        val response = ApiClient.defaultInstance!!.apiService.refreshToken(RefreshToken().setToken(UserSession.instance.refreshToken!!))
                        val body = response.body()
                        if(body != null && response.isSuccessful()) {
                            UserSession.getInstance().saveTokens(body.accessToken, body.refreshToken)
                            ApiClient.debugInstance!!.apiService.markNotCollected(orderId)
                        }else{
                            throw ex
                        }
                    }else{
                        throw ex
                    }
                }
            } catch (t: Throwable) {
                val exception2 = ApiException.fromThrowable(t)
                throw if(exception2 == null) t else exception2
            }
            updateStateAndGetOrder(orderId, OrderState.NOT_COLLECTED, false)
        } catch (t: Throwable) {
            val localOrder = database.biodataDao().getOrder(orderId)
            RepositoryResult.failure(t, localOrder)
        }
    }

    /**
     * Changes only the local copy, and only from ACTIVE; a missing order or any other state leaves
     * everything unchanged.
     */
    suspend fun setOrderUnredeemed(orderId: String){
        val order = database.biodataDao().getOrder(orderId)

        if(order?.state != OrderState.ACTIVE){
            return
        }

        database.biodataDao().setOrderState(orderId, OrderState.UNREDEEMED, false)
        // Setting the id here is how other code learns which order changed.
        OrderChangeObserver.orderChanged = orderId
    }

    /**
     * The DAO returns the updated order, or null when it has no row to update; in that case
     * getOrder fetches remotely, and its result may be an ERROR.
     */
    suspend fun updateStateAndGetOrder(orderId: String, newState: OrderState, needsSync: Boolean): RepositoryResult<Order?> {
        return when (val localOrder = database.biodataDao().updateOrderState(orderId, newState, needsSync)) {
            null -> getOrder(orderId)
            else -> {
                RepositoryResult(
                    RepositoryResult.Status.SUCCESS,
                    localOrder,
                    null
                )
            }
        }
    }

    /**
     * Returns the state from the cancel response; any failure, after the single 401 retry, is
     * swallowed and yields null.
     */
    suspend fun cancelOrder(orderId: String): CancelOrderErrorState? {
        return try {
            try {
                ApiClient.debugInstance!!.apiService.cancelOrder(orderId, CancelOrderRequest("1")).state
            } catch (ex1: Exception) {
                if(ex1.isHttpStatusCode(401)){
                    val response = ApiClient.defaultInstance!!.apiService.refreshToken(RefreshToken().setToken(UserSession.instance.refreshToken!!))
                    val body = response.body()
                    if(body != null && response.isSuccessful()) {
                        UserSession.getInstance().saveTokens(body.accessToken, body.refreshToken)
                        ApiClient.debugInstance!!.apiService.cancelOrder(orderId, CancelOrderRequest("1")).state
                    }else{
                        throw ex1
                    }
                }else{
                    throw ex1
                }
            }
        } catch (t: Throwable) {
            null
        }
    }

    // Stores the difference between the device clock and the server clock
    suspend fun updateTimeSkew() {
        // The active orders list is requested only for the server time it reports; the orders
        // themselves are not used.
        try {
            val response = try {
                try {
                    ApiClient.debugInstance!!.apiService.listActiveOrders(ListActiveOrdersRequest(UserSession.instance.userId))
                } catch (ex1: Exception) {
                    if(ex1.isHttpStatusCode(401)){
                        val refreshResponse = ApiClient.defaultInstance!!.apiService.refreshToken(RefreshToken().setToken(UserSession.instance.refreshToken!!))
                        val body = refreshResponse.body()
                        if(body != null && refreshResponse.isSuccessful()) {
                            UserSession.getInstance().saveTokens(body.accessToken, body.refreshToken)
                            ApiClient.debugInstance!!.apiService.listActiveOrders(ListActiveOrdersRequest(UserSession.instance.userId))
                        }else{
                            throw ex1
                        }
                    }else{
                        throw ex1
                    }
                }
            } catch (t: Throwable) {
                // A failed request gives null, so nothing is written and the stored skew keeps its
                // previous value.
                null
            }

            if (response != null) {
                val currentServerTime = response.currentServerTime
                if (currentServerTime != null) {
                    // Example: device time 1,000,060,000 ms and server time 1,000,000,000 ms give
                    // 60,000, a positive value meaning the device runs ahead.
                    val timeSkewTemp = System.currentTimeMillis() - currentServerTime.parseUtcMillis()

                    val sharedPreferences = AppSettings2.settings

                    // The value is stored under the key "timeScrew", so any reader must use that
                    // exact key.
                    sharedPreferences.edit()
                            .putLong("timeScrew", timeSkewTemp)
                            .apply()
                }
            }
        }catch(t: Throwable){
            // failures are ignored, the previous skew stays in use
        }
    }
}
