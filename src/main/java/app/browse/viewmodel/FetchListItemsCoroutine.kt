/*
 * Extends BrowseViewModel with a suspend fetch of one list page: it resolves a location through
 * locationSource, builds a ListItemRequest from the stored filter and user id, and wraps each
 * returned Item as a BrowseListItem. It shares userLocation with the view model, so the location
 * found for page 1 is reused for later pages. Results go to listItemsLiveData and listLoading, and
 * failures become a UiEvent on listEvents.
 */
package app.browse.viewmodel

import app.api.ApiClient
import app.browse.item.BrowseListItem
import app.cache.dao.AppSettings2
import app.cache.dao.FilterStore
import app.cache.dao.UserSession
import app.error.FlaggedException
import app.event.SingleEvent
import app.model.filters.UiEvent
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.RefreshTokenResult
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.item.requests.ListItemRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import java.net.UnknownHostException
import app.util.isHttpStatusCode

/**
 * Coroutine: looks up the user's location when needed, then fetches list items for the given page
 * and posts them to [listItemsLiveData]. On a 401 it refreshes the token and retries once.
 * Failures post a [UiEvent] to [listEvents].
 */
suspend fun BrowseViewModel.fetchListItems(scope: CoroutineScope, page: Int, radius: Double) {
    try {
        // The location is looked up again only for page 1 or when none is cached, so page 3 uses
        // the same point as page 1.
        if (page == 1 || userLocation == null) {
            userLocation = locationSource?.getLocationInfo()
            // A missing or (0.0, 0.0) location sends a no-op callback event, clears loading and
            // cancels the caller's scope instead of sending a request.
            if (userLocation == LatLngInfo(0.0, 0.0) || userLocation == null) {
                listEvents.postValue(SingleEvent(UiEvent.CallbackEvent(ConstantUnitAction.INSTANCE_ZERO)))
                listLoading.postValue(false)
                scope.cancel()
                return
            }
        }

        // List pages hold 20 items, unlike the 400 used for map fetches.
        val response = try {
            if (ApiClient.debugInstance == null) ApiClient.debugInstance = ApiClient(true, true)
            ApiClient.debugInstance!!.apiService.listItems(
                ListItemRequest.Builder()
                    .setFilter(FilterStore.instance.getStoreFilter())
                    .setUserId(UserSession.instance.userData.userId!!)
                    .setLocation(userLocation!!)
                    .setRadius(radius)
                    .setPage(page)
                    .setPageSize(20)
                    .build()
            )
        } catch (error: Exception) {
            // Any status other than 401 skips the refresh and goes to the outer catch.
            if (!error.isHttpStatusCode(401)) throw error
            if (ApiClient.defaultInstance == null) ApiClient.defaultInstance = ApiClient(false, true)
            val refreshResult = ApiClient.defaultInstance!!.apiService.refreshToken(
                RefreshToken().setToken(UserSession.instance.refreshToken!!)
            )
            val tokens = refreshResult.body() as? RefreshTokenResult
            // If the refresh fails or has no body, the original 401 error is rethrown, not a
            // refresh error.
            if (tokens == null || !refreshResult.isSuccessful) throw error
            UserSession.instance.saveTokens(tokens.accessToken, tokens.refreshToken)
            if (ApiClient.debugInstance == null) ApiClient.debugInstance = ApiClient(true, true)
            ApiClient.debugInstance!!.apiService.listItems(
                ListItemRequest.Builder()
                    .setFilter(FilterStore.instance.getStoreFilter())
                    .setUserId(UserSession.instance.userData.userId!!)
                    .setLocation(userLocation!!)
                    .setRadius(radius)
                    .setPage(page)
                    .setPageSize(20)
                    .build()
            )
        }

        // A null or empty items list still posts an empty list.
        val existingItems = response.items
        val newList = ArrayList<BrowseListItem>()
        if (existingItems != null && existingItems.isNotEmpty()) {
            for (item in existingItems) {
                newList.add(BrowseListItem(item, ::favoriteAdded))
            }
        }
        // setValue replaces the whole list, so page 2 shows only its own 20 items. LiveData only
        // allows setValue on the main thread.
        listItemsLiveData.setValue(newList)
        listLoading.setValue(false)
    } catch (error: Throwable) {
        // Cancellation is rethrown so it is not shown to the user as an error event.
        if (error is CancellationException) throw error
        // A FlaggedException maps by its flag, then by the stored selection error text.
        // UnknownHostException maps to Submit, and every other non-cancellation Throwable maps to Cancel.
        val event: SingleEvent<UiEvent> = when {
            error is FlaggedException -> {
                if (error.flag) {
                    SingleEvent(UiEvent.Close)
                } else if (AppSettings2.selectedLocation.contains("No selected location", ignoreCase = true)) {
                    SingleEvent(UiEvent.Dismiss)
                } else {
                    SingleEvent(UiEvent.CallbackEvent(ConstantUnitAction.INSTANCE_ONE))
                }
            }
            error is UnknownHostException -> SingleEvent(UiEvent.Submit)
            else -> SingleEvent(UiEvent.Cancel)
        }
        listEvents.postValue(event)
        listLoading.setValue(false)
    }
}
