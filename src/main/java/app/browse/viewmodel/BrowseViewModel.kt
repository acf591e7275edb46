package app.browse.viewmodel

import android.util.Log
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.api.ApiClient
import app.browse.item.BrowseListItem
import app.cache.dao.FilterStore
import app.cache.dao.LocationManager2
import app.cache.dao.UserSession
import app.event.SingleEvent
import app.model.filters.UiEvent
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.RefreshTokenResult
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.item.requests.ListItemRequest
import com.app.tgtg.model.remote.item.response.Item
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import app.util.isHttpStatusCode

class BrowseViewModel : ViewModel() {
    var isPaused = false
    var hasPendingRefresh = false

    val listItemsLiveData: MutableLiveData<ArrayList<BrowseListItem>> by lazy(ListLiveDataFactory)

    private val mapItemsLiveData: MutableLiveData<ArrayList<Item>> by lazy(MapLiveDataFactory)

    val listLoading: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    val mapLoading: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { postValue(false) }

    val listEvents: MutableLiveData<SingleEvent<UiEvent>> = MutableLiveData()
    val errorEvents: MutableLiveData<SingleEvent<Throwable>> = MutableLiveData()
    val mapEvents: MutableLiveData<SingleEvent<Boolean>> = MutableLiveData()
    val favoriteEvents: MutableLiveData<SingleEvent<Boolean>> = MutableLiveData()
    val pendingFlag: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { postValue(false) }

    /** True once the item list under the map is hidden; the map then clears its selected marker. */
    val itemListHidden: MutableLiveData<Boolean> = MutableLiveData(false)

    internal var userLocation: LatLngInfo? = null

    internal var locationSource: LocationManager2? =null

    /**
     * 0 means map items were never fetched, and isCacheExpired treats that as expired.
     */
    private var lastMapFetchMs = 0L
    private val cacheDurationMs = 60_000
    private var lastMapPage = 0

    /**
     * Fetches map items for [page] around [location] within [radius]. Skips a page that is
     * already being fetched; a zero location only posts a map event.
     */
    fun fetchMapItems(page: Int, location: LatLngInfo, radius: Double) {
        // A call for the page held in lastMapPage is dropped. It resets to 0 once the fetch ends or
        // is skipped, so the same page can be requested again after a failure.
        if (lastMapPage == page) return
        lastMapPage = page

        Log.d("BrowseViewModel", "fetchMapItems $page")
        // A (0.0, 0.0) location sends true on mapEvents and makes no request. lastMapPage is
        // reset so the page can be requested again.
        if (location.latitude == 0.0 && location.longitude == 0.0) {
            mapEvents.setValue(SingleEvent(true))
            lastMapPage = 0
            return
        }
        mapLoading.setValue(true)
        mapEvents.setValue(SingleEvent(false))

        viewModelScope.launch {
            try {
                val response = try {
                    if (ApiClient.debugInstance == null) ApiClient.debugInstance = ApiClient(true, true)
                    ApiClient.debugInstance!!.apiService.listItems(
                        ListItemRequest.Builder()
                            .setFilter(FilterStore.instance.getStoreFilter())
                            .setUserId(UserSession.instance.userData.userId!!)
                            .setLocation(location)
                            .setRadius(radius)
                            .setPage(page)
                            .setPageSize(400)
                            .build()
                    )
                } catch (error: Exception) {
                    // This is the same single refresh-and-retry on 401 as the list fetch, but with
                    // a page size of 400 instead of 20.
                    if (!error.isHttpStatusCode(401)) throw error
                    if (ApiClient.defaultInstance == null) ApiClient.defaultInstance = ApiClient(false, true)
                    val refreshResult = ApiClient.defaultInstance!!.apiService.refreshToken(
                        RefreshToken().setToken(UserSession.instance.refreshToken!!)
                    )
                    val tokens = refreshResult.body() as? RefreshTokenResult
                    if (tokens == null || !refreshResult.isSuccessful) throw error
                    UserSession.instance.saveTokens(tokens.accessToken, tokens.refreshToken)
                    if (ApiClient.debugInstance == null) ApiClient.debugInstance = ApiClient(true, true)
                    ApiClient.debugInstance!!.apiService.listItems(
                        ListItemRequest.Builder()
                            .setFilter(FilterStore.instance.getStoreFilter())
                            .setUserId(UserSession.instance.userData.userId!!)
                            .setLocation(location)
                            .setRadius(radius)
                            .setPage(page)
                            .setPageSize(400)
                            .build()
                    )
                }
                // lastMapPage is cleared once the fetch ends, so the same page can be requested again
                // later.
                lastMapPage = 0
                mapLoading.setValue(false)
                // ArrayList(...) copies the response items into a new list.
                mapItemsLiveData.setValue(ArrayList(response.items))
                // The timestamp is recorded only after a successful fetch, so failures leave the
                // cache age unchanged.
                lastMapFetchMs = System.currentTimeMillis()
            } catch (error: Exception) {
                lastMapPage = 0
                errorEvents.setValue(SingleEvent(error))
                mapLoading.setValue(false)
            }
        }
    }

    /** True if map items were never fetched or were fetched at least twice the cache duration ago. */
    fun isCacheExpired(): Boolean {
        // The threshold is cacheDurationMs * 2 = 120,000 ms. For example, items fetched at t =
        // 1,000,000 ms count as expired from t = 1,120,000 ms.
        return lastMapFetchMs == 0L || (System.currentTimeMillis() - lastMapFetchMs) >= cacheDurationMs * 2
    }

    fun getMapItems(): MutableLiveData<ArrayList<Item>> = mapItemsLiveData

    fun favoriteAdded(item: Item) {
        // Only adding a favourite is tracked, but the favourite event is sent either way.
        if (item.favorite) {
            EventTrackingManager.instance.trackWithParam(AnalyticsEvent.ACTION_ADD_TO_FAVORITES, "Source", "List")
        }
        favoriteEvents.setValue(SingleEvent(true))
    }
}
