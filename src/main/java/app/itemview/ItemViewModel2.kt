/*
 * Supplies an item screen with data and view sections: it builds its description modules against
 * the activity, fetches one item or a page of nearby stocked items on the IO dispatcher, and sends
 * favorite changes. Every network call follows the same sequence: call through
 * ApiClient.debugInstance, and on an HTTP 401 refresh the tokens through
 * ApiClient.defaultInstance, save them in UserSession and repeat the call once. storeBucket must
 * run before getHeaderSection, and before getModules if the nearby-items module should appear,
 * because both read detailsModule, which starts null.
 */
package app.itemview

import android.app.Activity
import app.api.ApiClient
import app.cache.dao.AppSettings2
import app.cache.dao.UserSession
import app.itemview.description.BaseItemView
import app.itemview.description.DescriptionModuleView
import app.itemview.description.ItemAddressView
import app.itemview.description.ItemBadgesView
import app.itemview.description.ItemRatingView
import app.itemview.description.NearbyItemsView
import app.itemview.description.PackageInfoView
import app.util2.DisplayFormatter
import app.util2.TimeUtil
import com.app.tgtg.R
import com.app.tgtg.activities.itemview.ItemViewActivity
import com.app.tgtg.model.remote.RefreshToken
import com.app.tgtg.model.remote.item.requests.ItemRequest
import com.app.tgtg.model.remote.item.requests.ListItemRequest
import com.app.tgtg.model.remote.item.requests.SetFavoriteRequest
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.ItemState
import com.app.tgtg.model.remote.item.response.ListItemResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.isHttpStatusCode

class ItemViewModel2 internal constructor(
    private val activity: ItemViewActivity,
    private var isFavorite: Boolean
) : ItemViewModel {

    /**
     * Section views are created once per model and reused on every getModules call; only
     * detailsModule is replaced later.
     */
    private val labelModule: PackageInfoView = PackageInfoView(activity)
    private val priceModule: ItemAddressView = ItemAddressView(activity)
    private val stockModule: DescriptionModuleView = DescriptionModuleView(activity)
    private val favoriteModule: ItemBadgesView = ItemBadgesView(activity)
    /**
     * Stays null until storeBucket builds it from a fetched list.
     */
    private var detailsModule: NearbyItemsView? = null
	private val soldOutModule: ItemRatingView = ItemRatingView(activity)

    /**
     * Answers with the isFavorite value passed to the constructor.
     */
    override fun isLoggedIn(): Boolean = isFavorite
    /**
     * One list shared across calls: getModules clears and refills it, so a list returned earlier
     * changes with the next call.
     */
    private val modules = ArrayList<BaseItemView>()

    override fun getModules(): ArrayList<BaseItemView> {
        // Order is price, stock, nearby items if stored, then label; for example 3 entries before
        // storeBucket has run and 4 after.
        modules.clear()
        modules.add(priceModule)
        modules.add(stockModule)
        // Copied to a local so the null check and the add see the same value.
        val details = detailsModule
        if (details != null) {
            modules.add(details)
        }
        modules.add(labelModule)
        return modules
    }

    override fun storeBucket(listData: ListItemResponse) {
        // Each call replaces the nearby-items view with a new one built from listData.
        detailsModule = NearbyItemsView(activity, listData)
    }

	/**
	 * The favorite and sold-out views are not part of getModules; they are reached only through
	 * these two getters.
	 */
	override fun getFooterSection(): ItemBadgesView = favoriteModule

	override fun getInfoSection(): ItemRatingView  = soldOutModule

    /**
     * Asks for at most 10 in-stock items within radius of the item's pickup location.
     */
    override suspend fun fetchBucket(item: Item, radius: Double): ListItemResponse = withContext(Dispatchers.IO) {
        try {
            // The client is created lazily and kept in a static field, so later calls reuse it.
            if (ApiClient.debugInstance == null) {
                ApiClient.debugInstance = ApiClient(true, true)
            }
            val apiService = ApiClient.debugInstance!!.apiService
            val userId = UserSession.instance.userData.userId!!
            val req = ListItemRequest.Builder().setUserId(userId).
            setLocation(item.pickupLocation.latLngInfo!!).
            setPageSize(10).setRadius(radius).setWithStockOnly(true).build()
            apiService.listItems(req)
        } catch (e: Exception) {
            // Only a 401 leads to a token refresh; any other failure is rethrown unchanged.
            if (e.isHttpStatusCode(401)) {
                // Refresh tokens.
                if (ApiClient.defaultInstance == null) {
                    ApiClient.defaultInstance = ApiClient(false, true)
                }
                val apiService = ApiClient.defaultInstance!!.apiService
                val tokenRequest = RefreshToken().setToken(UserSession.instance.refreshToken!!)
                val response = apiService.refreshToken(tokenRequest)
                val refreshToken = response.body()
                // With no body or a non-success status, the original 401 exception is rethrown
                // rather than anything from the refresh.
                if (refreshToken == null || !response.isSuccessful) {
                    throw e
                }
                // New tokens are saved before the retry; the retry runs once, and a failure there
                // goes to the caller.
                UserSession.getInstance().saveTokens(refreshToken.accessToken, refreshToken.refreshToken)
                // Retry API call.
                if (ApiClient.debugInstance == null) {
                    ApiClient.debugInstance = ApiClient(true, true)
                }
                val apiService2 = ApiClient.debugInstance!!.apiService
                val userId = UserSession.instance.userData.userId!!
                val req = ListItemRequest.Builder().setUserId(userId).setLocation(item.pickupLocation.latLngInfo!!).
                setPageSize(10).setRadius(radius).setWithStockOnly(true).build()
                apiService2.listItems(req)
            } else {
                throw e
            }
        }
    }

    /**
     * Same call, refresh and single-retry sequence as fetchBucket, for one item by id with an
     * ItemRequest carrying the current user id.
     */
    override suspend fun fetchItem(id: String): Item = withContext(Dispatchers.IO) {
        try {
            if (ApiClient.debugInstance == null) {
                ApiClient.debugInstance = ApiClient(true, true)
            }
            val apiService = ApiClient.debugInstance!!.apiService
            val userId = UserSession.instance.userData.userId!!
            val request = ItemRequest().setUserId(userId)
            apiService.getItem(id, request)
        } catch (e: Exception) {
            if (e.isHttpStatusCode(401)) {
                // Refresh tokens.
                if (ApiClient.defaultInstance == null) {
                    ApiClient.defaultInstance = ApiClient(false, true)
                }
                val apiService = ApiClient.defaultInstance!!.apiService
                val tokenRequest = RefreshToken().setToken(UserSession.instance.refreshToken!!)
                val response = apiService.refreshToken(tokenRequest)
                val refreshToken = response.body()
                if (refreshToken == null || !response.isSuccessful) {
                    throw e
                }
                UserSession.getInstance().
                saveTokens(refreshToken.accessToken, refreshToken.refreshToken)
                // Retry API call.
                if (ApiClient.debugInstance == null) {
                    ApiClient.debugInstance = ApiClient(true, true)
                }
                val apiService2 = ApiClient.debugInstance!!.apiService
                val userId = UserSession.instance.userData.userId!!
                val request = ItemRequest().setUserId(userId)
                apiService2.getItem(id, request)
            } else {
                throw e
            }
        }
    }

	/**
	 * Throws if storeBucket has not run, because detailsModule starts null.
	 */
	override fun getHeaderSection(): NearbyItemsView = detailsModule!!
	
	override fun setLowStockVisible(visible: Boolean) {
	
	}

    private var presenter: ItemPresenter? = null

    /**
     * Chooses the text by item state: NO_SALES_THIS_DAY and SOLD_OUT get their own strings, the
     * sold-out one with soldOutAt formatted by TimeUtil, and every other state falls back to the
     * inactive-today text.
     */
    override fun getPriceText(item: Item): String {
        val activityIV= activity as Activity
        return when (item.itemState) {
            ItemState.NO_SALES_THIS_DAY -> {
                activity.getString(R.string.item_state_sales_ended_badge)
            }
            ItemState.SOLD_OUT -> {
                activity.getString(R.string.store_item_sold_out_time, TimeUtil.formatUtcTime(activityIV, item.soldOutAt))
            }
            else -> activity.getString(R.string.item_state_inactive_today_badge)
        }
    }

    /**
     * A stored radius of 0.0 counts as unset and is replaced by a default: 8.045 when
     * DisplayFormatter.isUsCountry() is true, else 10.0; a stored 3.0 is returned as 3.0.
     */
    override fun getSearchRadius(): Double {
        val radius = AppSettings2.radius
        return when (radius) {
            0.0 -> if (DisplayFormatter.isUsCountry()) 8.045 else 10.0
            else -> radius
        }
    }

    /**
     * Sends the change with the same 401 refresh-and-retry sequence but returns nothing; the
     * caller sees the outcome only through item.favorite.
     */
    override suspend fun setFavorite(item: Item, favorite: Boolean) {
        val succeeded = withContext(Dispatchers.IO) {
            // Every failure is dropped, including a failed refresh or retry. The local favorite
            // state and the changed flag below are set only when the request succeeded.
            try {
                try {
                    if (ApiClient.debugInstance == null) {
                        ApiClient.debugInstance = ApiClient(true, true)
                    }
                    val apiService = ApiClient.debugInstance!!.apiService
                    val itemId = item.information.itemId!!
                    val request = SetFavoriteRequest(favorite)
                    apiService.setFavorite(itemId, request)
                } catch (e: Exception) {
                    if (e.isHttpStatusCode(401)) {
                        // Refresh tokens.
                        if (ApiClient.defaultInstance == null) {
                            ApiClient.defaultInstance = ApiClient(false, true)
                        }
                        val apiService = ApiClient.defaultInstance!!.apiService
                        val tokenRequest = RefreshToken().setToken(UserSession.instance.refreshToken!!)
                        val response = apiService.refreshToken(tokenRequest)
                        val refreshToken = response.body()
                        if (refreshToken == null || !response.isSuccessful) {
                            throw e
                        }
                        UserSession.getInstance().saveTokens(refreshToken.accessToken, refreshToken.refreshToken)
                        // Retry API call.
                        if (ApiClient.debugInstance == null) {
                            ApiClient.debugInstance = ApiClient(true, true)
                        }
                        val apiService2 = ApiClient.debugInstance!!.apiService
                        val itemId = item.information.itemId!!
                        val request = SetFavoriteRequest(favorite)
                        apiService2.setFavorite(itemId, request)
                    } else {
                        throw e
                    }
                }
                // Reached only when the first call or its retry returned without throwing.
                true
            } catch (ignored: Throwable) {
                false
            }
        }
        // This runs after withContext returns, back on the caller's context.
        if (succeeded) {
            // The passed Item is changed in place, so anything holding the same object sees the
            // new value.
            item.favorite = favorite
            AppSettings2.favoritesChanged = true
        }
    }

    /**
     * Replaces any presenter set before.
     */
    fun attachPresenter(presenter: ItemPresenter) {
        this.presenter = presenter
    }
}
