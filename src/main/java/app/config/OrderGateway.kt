/*
 * Keeps the user's orders in step between the server and the local database, and schedules a job
 * that checks whether each order was redeemed. Each server call follows one pattern. On an HTTP
 * 401 the refresh token is exchanged for new tokens, which are saved, and the call is sent once
 * more. Any other failure, or a failed refresh, rethrows the first error. getActiveOrders fetches
 * the orders, stores the server clock offset, writes each order locally and schedules its
 * reminder, and falls back to the cached active orders on failure. getActiveAndChangedOrders
 * compares the cache as it was before that refresh with the new list.
 */
package app.config

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import androidx.work.WorkManager
import app.api.ApiClient
import app.cache.dao.AppSettings2
import app.cache.dao.UserSession
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.util2.currentTime
import app.util2.fromUtcMillis
import com.app.tgtg.gateway.local.LocalDatabase
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.OrderListResult
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.order.OrderState
import com.app.tgtg.model.remote.order.request.ListActiveOrdersRequest
import com.app.tgtg.model.remote.order.request.ListOrdersRequest
import com.app.tgtg.model.remote.item.requests.Paging
import com.app.tgtg.tasks.CheckIfUnredeemedJob
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.concurrent.TimeUnit
import app.util.isHttpStatusCode

/**
 * The context is used for the database lookup, WorkManager, analytics and the job scheduler.
 */
class OrderGateway(
  val context: Context
) {
  var database = LocalDatabase.getInstance(context)

  suspend fun appendToLocalDatabase(orders: List<Order>?) {
    // A null list returns at once and does nothing, not even the cancel at the end.
    val nOrders = orders ?: return
    var orderChanged = 0
    var biodataOrders = emptyList<Order>()

    // If reading the cache fails, the list stays empty, so no incoming order is matched and each
    // one is written as received.
    runCatching {
      biodataOrders = database.biodataDao().getActiveOrders()
    }.getOrElse {
      FirebaseCrashlytics.getInstance().recordException(it)
      Log.d("Util", "${it.cause}: ")
    }

    // One runCatching wraps the whole loop, so a failure on one order skips the write and reminder
    // for every later order.
    runCatching {
      for (incomingOrder in nOrders) {
        for (biodataOrder in biodataOrders) {
          // A cached order flagged needsSync keeps its redeemed state over what the server sent.
          // For example, an order the server reports as active, with a flagged cached copy, is
          // saved as REDEEMED and counted.
          if (biodataOrder.orderId == incomingOrder.orderId && biodataOrder.needsSync!!) {
            orderChanged++
            incomingOrder.state = OrderState.REDEEMED
            biodataOrder.needsSync = false
          }
        }
        // Every incoming order is written and gets a reminder, whether or not it matched.
        database.biodataDao().updateOrder(incomingOrder)
        scheduleRedeemReminder(incomingOrder)
      }
    }.getOrElse {
      FirebaseCrashlytics.getInstance().recordException(it)
      Log.d("Util", "${it.cause}: ")
    }

    // The unique work named Redeem is cancelled only when no order was overridden in this call.
    if (orderChanged == 0) {
      WorkManager.getInstance(context).cancelUniqueWork("Redeem")
    }
  }

  suspend fun getActiveAndChangedOrders(): Pair<List<Order>, List<Order>> {
    // The cache is read before getActiveOrders, which rewrites it, so the comparison sees the
    // state from before this refresh.
    val biodataActiveOrders = database.biodataDao().getActiveOrders()
    val orders = getActiveOrders()
    val changedOrders = mutableListOf<Order>()

    for (biodataActiveOrder in biodataActiveOrders) {
      var orderExistsInNewList = false
      for (order in orders) {
        if (biodataActiveOrder.orderId == order.orderId) {
          // A matched order counts as changed only if its pickup interval differs and the new
          // interval end has not yet passed.
          if (
            biodataActiveOrder.pickupInterval != order.pickupInterval
            && order.pickupInterval?.intervalEnd.fromUtcMillis() >= System.currentTimeMillis()
          ) {
            changedOrders.add(order.also {
              it.hasCollectionTimeChanged = true
            })
          }
          orderExistsInNewList = true
        }
      }
      // A cached order missing from the server list is reported only while its pickup end still
      // lies ahead. It is saved back unless it still awaits sync.
      if (!orderExistsInNewList) {
        if (biodataActiveOrder.pickupInterval?.intervalEnd.fromUtcMillis() >= System.currentTimeMillis()) {
          biodataActiveOrder.hasCollectionStateChanged = true
          changedOrders.add(biodataActiveOrder)
        }
        if (!biodataActiveOrder.needsSync!!) {
          database.biodataDao().saveOrder(biodataActiveOrder)
        }
      }
    }
    // The first value is the fresh list, or the cache when the fetch fails. The second holds only
    // the flagged orders.
    return Pair(orders, changedOrders)
  }

  suspend fun getActiveOrders(): List<Order> {
    return runCatching {
      val result = getActiveReceipts()
      result?.also {
        updateTimeOffset(it.currentServerTime)
        appendToLocalDatabase(it.orderList)
      }
      // This return inside runCatching leaves the function at once. A null result falls back to
      // the cache, and any thrown error reaches getOrElse, which also reads the cache.
      return result?.orderList ?: database.biodataDao().getActiveOrders()
    }.getOrElse {
      database.biodataDao().getActiveOrders()
    }
  }

  /**
   * Requests the active orders. On a 401 the access token is refreshed
   * and the request is sent once more.
   */
  suspend fun getActiveReceipts(): OrderListResult? {
    // The user id is read once, before any refresh, and reused for the retry.
    val userData = UserSession.getInstance().userData
    return try {
      ApiClient.debugInstance!!.apiService
        .listActiveOrders(ListActiveOrdersRequest(userData.userId))
    } catch (e: Exception) {
      // Only a 401 starts the refresh. A failed refresh rethrows the original error, not the
      // refresh error.
      if (!e.isHttpStatusCode(401)) {
        throw e
      }
      val refreshResponse = ApiClient.defaultInstance!!.apiService
        .refreshToken(RefreshToken().setToken(UserSession.getInstance().refreshToken!!))
      val result = refreshResponse.body()
      if (result == null || !refreshResponse.isSuccessful) {
        throw e
      }
      UserSession.getInstance().saveTokens(result.accessToken, result.refreshToken)
      ApiClient.debugInstance!!.apiService.listActiveOrders(ListActiveOrdersRequest(userData.userId))
    }
  }

  // The contact-us form lists the active orders and the first page of past ones under these names.
  suspend fun loadOrders(): List<Order> = getActiveOrders()

  /**
   * Gives the same result as getInactiveOrders for the given page.
   */
  suspend fun loadOrderList(pageNumber: Int): OrderListResult? = getInactiveOrders(pageNumber)

  suspend fun getInactiveOrders(pageNumber: Int): OrderListResult? {
    // Unlike the active list, any failure here, including a second 401 after the refresh, ends as
    // a logged null with no cache fallback.
    return runCatching {
      val userData = UserSession.getInstance().userData
      val result = try {
        ApiClient.debugInstance!!.apiService.listInactiveOrders(
          ListOrdersRequest(
            userData.userId,
            Paging(pageNumber)
          )
        )
      } catch (e: Exception) {
        if (!e.isHttpStatusCode(401)) {
          throw e
        }
        val refreshResponse = ApiClient.defaultInstance!!.apiService
          .refreshToken(RefreshToken().setToken(UserSession.getInstance().refreshToken!!))
        val result = refreshResponse.body()
        if (result == null || !refreshResponse.isSuccessful) {
          throw e
        }
        UserSession.getInstance().saveTokens(result.accessToken, result.refreshToken)
        ApiClient.debugInstance!!.apiService.listInactiveOrders(
          ListOrdersRequest(
            userData.userId,
            Paging(pageNumber)
          )
        )
      }
      // The clock offset is updated only after a page arrives successfully.
      updateTimeOffset(result.currentServerTime)
      result
    }.getOrElse {
      Log.d("OrderGateway", "$it: ")
      null
    }
  }

  suspend fun getOrderById(orderId: String): Order? {
    // Errors that one token refresh does not resolve are passed on to the caller.
    return try {
      ApiClient.debugInstance!!.apiService.getOrder(orderId).order
    } catch (e: Exception) {
      if (!e.isHttpStatusCode(401)) {
        throw e
      }
      val refreshResponse = ApiClient.defaultInstance!!.apiService
        .refreshToken(
          RefreshToken().setToken(UserSession.getInstance().refreshToken!!)
        )

      val result = refreshResponse.body()
      if (result == null || !refreshResponse.isSuccessful) {
        throw e
      }
      UserSession.getInstance().saveTokens(result.accessToken, result.refreshToken)
      ApiClient.debugInstance!!.apiService.getOrder(orderId).order
    }
  }

  fun scheduleRedeemReminder(order: Order) {
    // A missing or zero redeem end logs an early_redeem analytics event with the order id and
    // schedules no job.
    if (order.redeemInterval?.intervalEnd == null || order.redeemInterval?.intervalEnd.fromUtcMillis() == 0L) {
      val bundle = Bundle()
      bundle.putString("order_id", order.orderId)
      FirebaseAnalytics.getInstance(context).logEvent("early_redeem", bundle)
      return
    }

    // This is the number of milliseconds from currentTime() to the redeem end. For an end 10
    // minutes away, the job may run after 600000 ms and must run by 900000 ms.
    val interval = order.redeemInterval?.intervalEnd.fromUtcMillis() - currentTime()
    val extras = PersistableBundle()
    extras.putString("ORDER_ID", order.orderId)

    // Every order uses the same job id, so scheduling replaces any pending reminder. A persisted
    // job survives a device reboot.
    val jobInfo = JobInfo
        .Builder(2, ComponentName(context, CheckIfUnredeemedJob::class.java))
        .setPersisted(true)
        .setExtras(extras)
        .setMinimumLatency(interval)
        .setOverrideDeadline(TimeUnit.MINUTES.toMillis(5L) + interval)
        .build()

    (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(jobInfo)
  }

  /**
   * Stores the difference between the device clock and the given server time.
   */
  fun updateTimeOffset(serverTime: String?) {
    // A null server time leaves the stored offset unchanged.
    if (serverTime == null) return

    val utcTime = serverTime.fromUtcMillis()
    // The offset is positive when the device runs ahead. For example, a device 5 seconds ahead of
    // the server stores 5000 under timeScrew.
    val offset = System.currentTimeMillis() - utcTime

    AppSettings2.settings.edit().putLong("timeScrew", offset).apply()
  }
}
