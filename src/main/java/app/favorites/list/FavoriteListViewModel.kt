/*
 * Loads pages of the user's favorite items from the API and publishes them through LiveData,
 * together with loading, error, empty-list and availability signals, for a view to observe.
 * fetchListItems checks the location, sets isLoading, then launches a coroutine in viewModelScope
 * that calls fetchPage. On an HTTP 401 it refreshes the tokens through the default client, saves
 * them in UserSession and retries the fetch once. Each returned Item is wrapped as a
 * BrowseListItem whose click posts itemSelected. hasReachedEnd carries state between calls: it
 * records that the last page was short, so the next call beyond page 1 posts an empty list instead
 * of fetching.
 */
package app.favorites.list

import com.mikepenz.fastadapter.items.AbstractItem
import app.api.ApiClient
import app.browse.item.BrowseListItem
import app.cache.dao.UserSession
import app.event.SingleEvent
import app.model.filters.UiEvent
import app.util2.ItemViewUtils
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.item.requests.ListItemRequest
import com.app.tgtg.model.remote.item.response.Item
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import java.net.UnknownHostException
import app.util.isHttpStatusCode

class FavoriteListViewModel : ViewModel() {
    // Whether to show a loading spinner state.
    val isLoading = MutableLiveData<Boolean>(false)

    // Returns the user tapped item.
    val itemSelected = MutableLiveData<SingleEvent<Item>>()

    // Posted when the first page has no items.
    val endOfList = MutableLiveData<SingleEvent<Boolean>>()

    // Error events for the view to show.
    val errorState = MutableLiveData<SingleEvent<UiEvent>>()

    // Whether any item on the first page is available for sale.
    val hasAvailableItems = MutableLiveData<Boolean>()

    /**
     * Number of items requested per page; a page returning fewer items than this is treated as the
     * last one.
     */
    private val pageSize = 100

    private var hasReachedEnd = false

    // Lazy loaded fresh list of items.
    private val itemsLazy by lazy {
        MutableLiveData<List<AbstractItem<*, *>>>()
    }

    val itemsLiveData: MutableLiveData<List<AbstractItem<*, *>>>
        get() = itemsLazy

    fun fetchListItems(page: Int, latLng: LatLngInfo?) {

        // When the previous page was short, posting an empty list and clearing the flag ends
        // paging without a request; page 1 bypasses this check, so a refresh always reaches the
        // location check.
        if (page > 1 && hasReachedEnd) {
            itemsLiveData.setValue(ArrayList())
            hasReachedEnd = false
            return
        }

        if (latLng == null || latLng == LatLngInfo(0.0, 0.0)) {
            // No usable location: report an error whose callback does nothing.
            errorState.setValue(SingleEvent(UiEvent.CallbackEvent {}))
            return
        }

        isLoading.setValue(true)
        val container = this

        container.viewModelScope.launch {
            try {
                val items: List<Item> = try {
                    fetchPage(page, latLng)
                } catch (ex: Exception) {
                    // On a 401, refresh the tokens and retry the fetch request.
                    if (!ex.isHttpStatusCode(401)) throw ex

                    // Lazily creates the shared default client used only for the token refresh;
                    // fetchPage uses a separate debug client.
                    if (ApiClient.defaultInstance == null) {
                        ApiClient.defaultInstance = ApiClient(false, true)
                    }
                    val client = ApiClient.defaultInstance!!
                    val body = RefreshToken()
                            .setToken(UserSession.instance.refreshToken!!)

                    val response = client.apiService.refreshToken(body)
                    val refreshResult = response.body()

                    // A missing body or an unsuccessful response rethrows the original 401
                    // exception, which the outer catch turns into an error event.
                    if (refreshResult == null || !response.isSuccessful) throw ex

                    // Update cached tokens.
                    val accessToken = refreshResult.accessToken
                    val refreshToken = refreshResult.refreshToken

                    UserSession.instance.saveTokens(accessToken, refreshToken)

                    // Retry fetching intended resource data.
                    fetchPage(page, latLng)
                }

                // Example: with pageSize 100, a 37-item page sets the flag, so the next call with
                // page 2 or higher posts an empty list; exactly 100 items leaves the flag false
                // and the next page is requested.
                hasReachedEnd = items.size < pageSize

                fun processPage(items: List<Item>) {
                    // Only the first page reports emptiness and availability; later pages only
                    // post their items.
                    if (page == 1) {
                        val hasAnyAvailable = items.any { ItemViewUtils.isAvailableForSale(it) }
                        hasAvailableItems.setValue(hasAnyAvailable)

                        if (items.isEmpty()) endOfList.setValue(SingleEvent(true))
                    }
                    itemsLiveData.setValue(items.map { item: Item ->
                        BrowseListItem(item) { itemSelected.setValue(SingleEvent(it)) }
                    })
                }

                processPage(items)
            } catch (ex: Exception) {
                // UnknownHostException maps to UiEvent.Submit; every other failure, including a
                // failed token refresh, maps to UiEvent.Cancel.
                errorState.setValue(if (ex is UnknownHostException) SingleEvent(UiEvent.Submit) else SingleEvent(UiEvent.Cancel))
            } finally {
                // Runs after success and failure alike, so the loading state is always cleared.
                isLoading.setValue(false)
            }
        }
    }

    /**
     * Builds a favorites-only request for one page at the given location, including items without
     * stock, and returns the response's items; it throws if the session has no user id.
     */
    private suspend fun fetchPage(page: Int, latLng: LatLngInfo): List<Item> {
        if (ApiClient.debugInstance == null) {
            ApiClient.debugInstance = ApiClient(true, true)
        }
        val client = ApiClient.debugInstance!!
        val userId = UserSession.instance.userData.userId!!

        val body = ListItemRequest.Builder()
                .setUserId(userId)
                .setWithStockOnly(false)
                .setLocation(LatLngInfo(latLng.latitude, latLng.longitude))
                .setFavoritesOnly(true)
                .setPage(page)
                .setPageSize(pageSize)
                .build()

        val response = client.apiService.listItems(body)
        return response.items
    }
}
