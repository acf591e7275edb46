/*
 * Fetches discover sections on the IO dispatcher and retries once after a token refresh if the
 * first call fails with HTTP 401. Both attempts build the request the same way, from the user id,
 * the sections, the current location, the search radius and the experiments. Any other error, or a
 * failed refresh, rethrows the original exception. After a successful fetch, the code records
 * whether the favourite bucket has anything available.
 */
package app.discover

import app.api.ApiClient
import app.cache.dao.LocationManager2
import app.cache.dao.UserSession
import app.ui.helpers.ViewStringHelpers
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.discover.request.DiscoverItemsRequest
import com.app.tgtg.model.remote.discover.response.DiscoverItemsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.isHttpStatusCode

suspend fun DiscoverModel.loadBuckets(sections: ArrayList<String>): DiscoverItemsResponse =
    withContext(Dispatchers.IO) {
        var response: DiscoverItemsResponse
        try {
            // The shared debug client is created on first use and reused afterwards.
            if (ApiClient.debugInstance == null) {
                ApiClient.debugInstance = ApiClient(true, true, null)
            }
            val debugService = ApiClient.debugInstance!!.apiService
            val request = DiscoverItemsRequest(
                userData.userId,
                sections,
                LocationManager2.get(context).getLocationInfo(),
                getSearchRadius(),
                discoverExperiments
            )
            response = debugService.discoverItems(request)
        } catch (e: Exception) {
            // Only 401 responses are retried.
            if (!e.isHttpStatusCode(401)) throw e

            // Unauthorized: refresh the tokens once and retry the request
            if (ApiClient.defaultInstance == null) {
                ApiClient.defaultInstance = ApiClient(false, true, null)
            }
            val refreshService = ApiClient.defaultInstance!!.apiService
            val refreshResponse = refreshService.refreshToken(
                ViewStringHelpers.applyRefreshToken(UserSession.instance, RefreshToken())
            )
            val refreshBody = refreshResponse.body()
            // On a failed refresh the original 401 exception is rethrown, not the refresh error.
            if (refreshBody == null || !refreshResponse.isSuccessful) throw e

            // The new tokens are saved to the session before the retry.
            UserSession.instance.saveTokens(refreshBody.accessToken, refreshBody.refreshToken)
            if (ApiClient.debugInstance == null) {
                ApiClient.debugInstance = ApiClient(true, true, null)
            }
            val retryService = ApiClient.debugInstance!!.apiService
            val retryRequest = DiscoverItemsRequest(
                userData.userId,
                sections,
                LocationManager2.get(context).getLocationInfo(),
                getSearchRadius(),
                discoverExperiments
            )
            // The retry has no catch, so a second failure propagates to the caller.
            response = retryService.discoverItems(retryRequest)
        }

        // The favourites flag is observed from the UI, so it is updated on the main thread
        withContext(Dispatchers.Main) {
            // The flag uses the first grouping with a favourite bucket. For example, items with
            // itemsAvailable 0 and 2 give true, all zeros give false, and no favourite bucket at
            // all gives false.
            hasFavoritesBuckets = response.groupings
                .firstOrNull { it.bucket != null && it.bucket!!.isFavorite }
                ?.bucket?.items?.any { it.itemsAvailable > 0} ?: false
        }
        response
    }
