package app.discover

import android.content.Context
import app.api.ApiClient
import app.cache.dao.AppSettings2
import app.cache.dao.UserSession
import app.discover.bucket.AlmostSoldOutRow
import app.discover.bucket.BucketType
import app.discover.bucket.CareersRow
import app.discover.bucket.CarouselRow
import app.discover.bucket.DiscoverBucketRow
import app.discover.bucket.DiscoverRows
import app.discover.bucket.DonationRow
import app.discover.bucket.HowItWorksRow
import app.discover.bucket.LocationRow
import app.discover.bucket.NotLiveHereRow
import app.discover.bucket.NothingWithinDistanceRow
import app.discover.bucket.RatingRow
import app.discover.bucket.ShareableMomentRow
import app.discover.bucket.SupermarketBucketRow
import app.discover.bucket.TriviaRow
import app.discover.bucket.WeCareRow
import app.config.OrderGateway
import app.cache.dao.LocationManager2
import app.util2.TimeUtil
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.UserData
import com.app.tgtg.model.remote.discover.response.DiscoverState
import com.app.tgtg.model.remote.discover.response.ItemBucket
import com.app.tgtg.model.remote.item.requests.ItemRequest
import com.app.tgtg.model.remote.item.requests.SetFavoriteRequest
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.order.OrderState
import com.app.tgtg.model.remote.trivia.Trivia
import com.app.tgtg.model.remote.trivia.TriviaCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

/**
 * Data side of the discover tab: loads the buckets from the backend (loadBuckets), keeps them in
 * DiscoverCache for CACHE_TIMEOUT_MILLIS and decides which discover cards may be shown.
 */
class DiscoverModel(val context: Context) : DiscoverDataSource {

    val userData: UserData
        get() = UserSession.instance.userData

    // Experiments the backend enabled in its last answer; sent back with the next request.
    var discoverExperiments: ArrayList<String>? = lastExperiments

    // Set by loadBuckets: whether the favourites bucket holds an available item.
    var hasFavoritesBuckets = false

    override val isLoggedIn: Boolean
        get() = UserSession.instance.isLoggedIn

    override var isLoading = false
        private set

    fun getSearchRadius(): Double = AppSettings2.radius

    override suspend fun loadBucket(): ItemBucket? = loadFavoriteBucket()

    override suspend fun hasFavorites(): Boolean = hasFavoritesBuckets

    override suspend fun updateItem(item: Item): Item? = withContext(Dispatchers.IO) {
        val itemId = item.information.itemId ?: return@withContext null
        if (ApiClient.debugInstance == null) {
            ApiClient.debugInstance = ApiClient(true, true)
        }
        val request = ItemRequest().setUserId(userData.userId!!)
            .setOrigin(LocationManager2.get(context).getLocationInfo())
        ApiClient.debugInstance!!.apiService.getItem(itemId, request)
    }

    override suspend fun removeItem(item: Item) {
        val itemId = item.information.itemId ?: return
        withContext(Dispatchers.IO) {
            if (ApiClient.debugInstance == null) {
                ApiClient.debugInstance = ApiClient(true, true)
            }
            // The inverse of the item's flag is sent, as FavoriteUpdateCoroutine does: an item of the
            // favourites bucket leaves it.
            ApiClient.debugInstance!!.apiService.setFavorite(itemId, SetFavoriteRequest(!item.favorite))
        }
        item.favorite = !item.favorite
        // The favourites bucket changed, so the cached rows are stale.
        clearBuckets()
    }

    override suspend fun refreshSession(forceRefresh: Boolean): DiscoverRows? {
        val cached = DiscoverCache.discoverState
        val age = System.currentTimeMillis() - DiscoverCache.lastUpdateMillis
        if (!forceRefresh && cached != null && age < DiscoverCache.CACHE_TIMEOUT_MILLIS &&
            DiscoverCache.userId == userData.userId && UserSession.lastRefreshTime != 0L) {
            return cached
        }
        isLoading = true
        try {
            // Every bucket the tab knows how to title is asked for.
            val response = loadBuckets(BucketType.values().mapTo(ArrayList()) { it.label })
            discoverExperiments = response.enabledDiscoverExperiments
            lastExperiments = discoverExperiments
            val rows = ArrayList<DiscoverBucketRow>()
            rows.add(LocationRow())
            var hasItems = false
            for (group in response.groupings) {
                val bucket = group.bucket
                val storeBucket = group.storeBucket
                val donation = group.donation
                when {
                    bucket != null -> {
                        rows.add(bucket)
                        if (!bucket.items.isNullOrEmpty()) hasItems = true
                    }
                    storeBucket != null -> {
                        rows.add(SupermarketBucketRow(storeBucket))
                        if (!storeBucket.stores.isNullOrEmpty()) hasItems = true
                    }
                    donation != null -> rows.add(DonationRow(donation, false))
                    group.type == "WE_CARE" -> rows.add(WeCareRow())
                }
            }
            val state = response.state ?: DiscoverState.AVAILABLE
            when {
                state == DiscoverState.NOT_LIVE_HERE -> rows.add(NotLiveHereRow())
                state == DiscoverState.NOTHING_WITHIN_DISTANCE -> rows.add(NothingWithinDistanceRow(true))
                !hasItems -> rows.add(NothingWithinDistanceRow(false))
                else -> {
                    if (state == DiscoverState.SOLD_OUT) rows.add(1, AlmostSoldOutRow(true))
                    // The discover cards sit after the first bucket; CarouselView drops those
                    // whose should-show check fails.
                    val cards = arrayListOf<DiscoverBucketRow>(
                        HowItWorksRow(true, false),
                        TriviaRow(Trivia.getTrivia(TimeUtil.weekOfYear), false),
                        CareersRow(true, false)
                    )
                    rows.add(minOf(2, rows.size), CarouselRow(cards))
                }
            }
            // The user's own cards come first, under the location row: the order to rate, then the meals saved.
            if (shouldShowShareableMomentCard()) rows.add(1, ShareableMomentRow())
            loadOrderToRate()?.let { rows.add(1, RatingRow(it)) }
            val discoverRows = DiscoverRows(rows, state, null)
            DiscoverCache.discoverState = discoverRows
            DiscoverCache.lastUpdateMillis = System.currentTimeMillis()
            // A card that removes itself sets this back to 0, so the cached rows holding it are not used again.
            UserSession.lastRefreshTime = DiscoverCache.lastUpdateMillis
            return discoverRows
        } finally {
            isLoading = false
        }
    }

    override fun clearBuckets() {
        DiscoverCache.discoverState = null
        DiscoverCache.lastUpdateMillis = 0
    }

    override fun refresh() {
        // The cached rows stay, but are too old for the next refreshSession.
        DiscoverCache.lastUpdateMillis = 0
    }

    /**
     * The how-it-works card shows until the user closes it (ClickActionListener) and for
     * HOW_IT_WORKS_DAYS after IxneLorView first recorded it for this user.
     */
    fun shouldShowHowItWorksCard(): Boolean {
        val prefs = AppSettings2.usersettings
        if (prefs.getBoolean(userData.userId + HOW_IT_WORKS_DISMISSED, false)) return false
        val firstSeen = prefs.getLong(userData.userId + "ixneLorCardTimeStamp", 0L)
        return firstSeen <= 0L ||
            System.currentTimeMillis() - firstSeen < TimeUnit.DAYS.toMillis(HOW_IT_WORKS_DAYS)
    }

    /**
     * The trivia card shows unless it was dismissed during the current week, or the week has no trivia
     * (the DEFAULT fallback, which SplashActivity doesn't open either).
     */
    fun shouldShowTriviaCard(): Boolean =
        AppSettings2.triviaDismissedWeek != TimeUtil.weekOfYear &&
            Trivia.getTrivia(TimeUtil.weekOfYear).category !== TriviaCategory.DEFAULT

    /**
     * The meals-saved card shows while the user settings hold meals saved last month, until the user
     * closes it (ShareableMomentView).
     */
    fun shouldShowShareableMomentCard(): Boolean =
        (UserSession.instance.userSettings.mealsSaved?.mealsSavedLastMonth ?: 0) > 0 &&
            !AppSettings2.usersettings.getBoolean(userData.userId + SHAREABLE_MOMENT_DISMISSED, false)

    /** The last collected order that waits for its rating; null when there is none or the orders can't be loaded. */
    private suspend fun loadOrderToRate(): Order? =
        OrderGateway(context).getInactiveOrders(0)?.orderList
            ?.filter { it.state == OrderState.REDEEMED && !it.isRated }
            ?.maxByOrNull { it.timeOfPurchase ?: "" }

    /** The careers card takes the how-it-works card's place once that one is done. */
    fun shouldShowCareersCard(): Boolean = !shouldShowHowItWorksCard()

    companion object {
        const val HOW_IT_WORKS_DISMISSED = "ixneLorCardDismissed"
        const val SHAREABLE_MOMENT_DISMISSED = "shareableMomentCardDismissed"
        const val HOW_IT_WORKS_DAYS = 14L
        private var lastExperiments: ArrayList<String>? = null
    }
}
