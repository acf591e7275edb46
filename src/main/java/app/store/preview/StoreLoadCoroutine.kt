/*
 * Fetches the full details of the store shown in a preview bottom sheet and fills the sheet's
 * views with them. The request runs first and is retried once after a token refresh if it fails
 * with HTTP 401. The result replaces sheet.store, which the main-thread block then reads to set
 * the logo, name, branch, distance and item list. Any failure other than cancellation dismisses
 * the sheet and shows an error toast.
 */
package app.store.preview

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.api.ApiClient
import app.cache.dao.LocationManager2
import app.cache.dao.UserSession
import app.util.isHttpStatusCode
import app.util.isNotEmptyCollection
import app.util2.DisplayFormatter
import app.util2.ItemViewUtils
import com.app.tgtg.R
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.RefreshTokenResult
import com.app.tgtg.model.remote.item.StoreInformation
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.store.requests.StoreRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.util.ArrayList
import kotlin.jvm.internal.Ref

/**
 * Load store data from API and populate UI.
 */
class StoreLoadCoroutine(private val sheet: StorePreviewBottomSheet) {
    /**
     * The request steps run on the caller's dispatcher, and only the view updates are moved to the
     * main thread.
     */
    suspend fun load() {
        // The holder lets the first attempt, the retry and the later main-thread lambda all share
        // one response slot.
        val refStoreResponse = Ref.ObjectRef<StoreInformation>()
        try {
            try {
                // The shared client is created on first use and reused on later calls.
                if (ApiClient.debugInstance == null)
                    ApiClient.debugInstance = ApiClient(true, true)

                refStoreResponse.element = ApiClient.debugInstance!!.apiService.getStore(
                    sheet.store.store_id!!,
                    StoreRequest(UserSession.instance.userData.userId!!, LocationManager2.get(sheet.hostActivity as Context).getUserLocation())
                )
            } catch (e: Exception) {
                // Only an HTTP 401 leads to a token refresh. Every other exception is rethrown to
                // the outer handler, which closes the sheet.
                if (e.isHttpStatusCode(HttpURLConnection.HTTP_UNAUTHORIZED)) {
                    // Get fresh authentication tokens from the API and save them.
                    if (ApiClient.defaultInstance == null) {
                        ApiClient.defaultInstance = ApiClient(false, true)
                    }

                    var apiClient = ApiClient.defaultInstance
                    // The refresh goes through the default client, not the one that made the
                    // failed request.
                    val result = apiClient!!.apiService.refreshToken(
                        RefreshToken().setToken(UserSession.instance.refreshToken!!)
                    )
                    val tokens: RefreshTokenResult? = result.body()

                    // Tokens are saved only when the refresh succeeded and returned a body.
                    // Otherwise the original 401 exception is rethrown, so the error toast reports
                    // the first failure.
                    if (tokens != null && result.isSuccessful) {
                        // Save the fresh tokens
                        UserSession.instance.saveTokens(tokens.accessToken, tokens.refreshToken)

                        // Redo the previously failed request
                        if (ApiClient.debugInstance == null) {
                            ApiClient.debugInstance = ApiClient(true, true)
                        }
                        // The request is retried only once. If the retry also fails, that failure
                        // is not caught here and reaches the outer handler.
                        refStoreResponse.element = ApiClient.debugInstance!!.apiService.getStore(
                            sheet.store.store_id!!,
                            StoreRequest(
                                UserSession.instance.userData.userId!!,
                                LocationManager2.get(sheet.hostActivity as Context).getUserLocation()
                            )
                        )
                    } else
                        throw e
                } else
                    throw e
            }
            // View and adapter changes must happen on the main thread, so this block waits there
            // for them.
            withContext(Dispatchers.Main) {
                // Now we have the new data, update ourselves with it.

                EventTrackingManager.instance.track(AnalyticsEvent.SCREEN_STORE_PREVIEW)
                sheet.store = refStoreResponse.element

                val url = sheet.store.logoPicture.currentUrl
                ItemViewUtils.loadImage(sheet.findViewById<ImageView>(R.id.ivStoreLogo)!!)
                ItemViewUtils.loadCircleImage(sheet.hostActivity, url, sheet.findViewById<ImageView>(R.id.ivStoreLogo)!!)

                //store name
                if (ItemViewUtils.isNullOrEmpty(sheet.store.storeName)) {
                    sheet.findViewById<TextView>(R.id.storeName)!!.visibility = View.GONE
                } else {
                    sheet.findViewById<TextView>(R.id.storeName)!!.text = sheet.store.storeName
                    sheet.findViewById<TextView>(R.id.storeName)!!.visibility = View.VISIBLE
                }

                //branch name
                if (ItemViewUtils.isNullOrEmpty(sheet.store.branch)) {
                    sheet.findViewById<TextView>(R.id.branchName)!!.visibility = View.GONE
                } else {
                    sheet.findViewById<TextView>(R.id.branchName)!!.text = sheet.store.branch
                    sheet.findViewById<TextView>(R.id.branchName)!!.visibility = View.VISIBLE
                }

                val distance = sheet.findViewById<TextView>(R.id.distance)!!
                distance.text = DisplayFormatter.formatDistance(sheet.store.distance)

                // Now for the item list...
                val adapter = sheet.itemAdapter
                // The cast shares the store's own list rather than copying it, so the removeAll
                // below changes sheet.store.items as well.
                val items = sheet.store.items as ArrayList<Item>

                // The adapter is cleared before refilling, so an empty store list leaves it empty.
                adapter.items.clear()

                if (items.isNotEmptyCollection()) {
                    var soldOutItems = ArrayList<Item>()
                    // collect the items that are not available for sale
                    for (i in items.indices) {
                        if (!ItemViewUtils.isAvailableForSale(items[i])) {
                            soldOutItems.add(items[i])
                        }
                    }
                    // Example: with 5 items of which 2 are sold out, 3 remain here and go into the
                    // adapter first.
                    items.removeAll(soldOutItems)
                    adapter.items.addAll(items)
                    //if there are soldout items, append them after the available ones
                    if (soldOutItems.isNotEmptyCollection()) {
                        // Continuing the example, soldOutIndex becomes 3, the position of the
                        // first sold-out item. If nothing is sold out, the previous value is left
                        // unchanged.
                        adapter.soldOutIndex = items.size
                        adapter.items.addAll(soldOutItems)
                    }
                }
                adapter.notifyDataSetChanged()
            }
        } catch (c: CancellationException) {
            throw c
        } catch (t: Throwable) {
            // This also catches failures of the !! assertions and the casts above.
            sheet.dismiss()
            ItemViewUtils.showErrorToast(sheet.context, t)
        }
    }
}
