/*
 * Runs as a scheduled job that sends a redeem request for every locally stored order flagged as
 * needing sync. onStartJob starts a coroutine and returns at once, and the coroutine walks the
 * orders and calls the redeem endpoint for each flagged one. On a 401 it refreshes the tokens
 * through a second client and tries that order once more. Orders that succeed or get a 400 are
 * saved with needsSync false, while other failures leave them flagged for a later run. The
 * coroutine calls jobFinished when the pass ends.
 */
package com.app.tgtg.tasks

import android.annotation.SuppressLint
import android.app.job.JobParameters
import android.app.job.JobService
import com.app.tgtg.gateway.local.LocalDatabase
import com.app.tgtg.model.remote.RefreshToken
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.HttpException
import app.cache.dao.UserSession
import app.api.ApiClient
import app.util.isHttpStatusCode

class DelayedRedeemJob : JobService()
{
    @SuppressLint("VisibleForTests")
    public override fun onStartJob(jobParameters: JobParameters): Boolean
    {
        var shouldIndicateSuccess = true
        val localDatabase = LocalDatabase.getInstance(this@DelayedRedeemJob)

        GlobalScope.launch {
            try
            {
                // A failure reading the orders, or a null needsSync on any order, lands in the
                // outer catch and ends the pass, leaving the remaining orders for a later run.
                val openOrders = localDatabase.biodataDao().getAllOrders()

                openOrders.forEach { order ->
                    if (order.needsSync!!)
                    {
                        try
                        {
                            try
                            {
                                // The redeem client is created on first use and kept in a shared
                                // field, so later orders and later runs reuse it.
                                if (ApiClient.debugInstance == null)
                                    ApiClient.debugInstance = ApiClient(true, true, null)
                                val apiCall = ApiClient.debugInstance!!.apiService

                                apiCall.redeemOrder(order.orderId)
                            }
                            catch (throwable: Exception)
                            {
                                // on 401 the tokens are refreshed and the redeem is tried once more
                                if (throwable.isHttpStatusCode(401))
                                {
                                    // Token refresh goes through the other shared client, which is
                                    // created the same way on first use.
                                    if (ApiClient.defaultInstance == null)
                                        ApiClient.defaultInstance = ApiClient(false, true, null)
                                    val refreshApiCall = ApiClient.defaultInstance!!.apiService

                                    val response = refreshApiCall.refreshToken(RefreshToken().setToken(UserSession.instance.refreshToken!!))
                                    val result = response.body()
                                    // If the refresh fails or has no body, the first 401 error is
                                    // rethrown and the order stays flagged.
                                    if (result == null || !response.isSuccessful)
                                        throw throwable

                                    UserSession.instance.saveTokens(result.accessToken, result.refreshToken)

                                    if (ApiClient.debugInstance == null)
                                        ApiClient.debugInstance = ApiClient(true, true, null)
                                    val apiCall = ApiClient.debugInstance!!.apiService

                                    apiCall.redeemOrder(order.orderId)
                                }
                                else throw throwable
                            }

                            // Reached only when a redeem call returned, so the flag is cleared
                            // just for orders the server accepted.
                            order.needsSync = false
                            localDatabase.biodataDao().saveOrder(order)
                            shouldIndicateSuccess = false
                        }
                        catch (throwable2: Throwable)
                        {
                            // a 400 response still stores the order
                            if (throwable2 is HttpException) {
                                // Any other error, such as a second 401 or a network failure,
                                // leaves needsSync true so that a later run tries the order again.
                                if (throwable2.code() == 400) {
                                    order.needsSync = false
                                    localDatabase.biodataDao().saveOrder(order)
                                }
                            }
                        }
                    }
                }
            }
            catch (ignored: Throwable) { }
            // The pass is over: the scheduler may let the job go
            jobFinished(jobParameters, false)
        }

        // The pass is still running in the coroutine, which ends it with jobFinished
        return true
    }

    /**
     * Returning true asks the scheduler to reschedule the job if it is stopped before jobFinished.
     */
    override fun onStopJob(jobParameters: JobParameters): Boolean
    {
        return true
    }
}
