package app.cache.dao

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import app.location.model.LatLngBoundsInfo
import com.app.tgtg.model.local.StoreFilter
import java.security.KeyStore

/**
 * The app's stored preferences: "appsettings" for the device and app, "usersettings" for values
 * kept per user (keys start with the user id), "settings" for the session (user, tokens, app
 * settings JSON). [init] opens them when the app starts.
 */
object AppSettings2 {
    lateinit var appsettings: SharedPreferences
    lateinit var usersettings: SharedPreferences
    lateinit var settings: SharedPreferences

    /** Changes of the map bounds the location picker shows. */
    val boundsUpdates = MutableLiveData<LatLngBoundsInfo>()

    @JvmStatic
    fun init(context: Context) {
        appsettings = context.getSharedPreferences("appsettings", Context.MODE_PRIVATE)
        usersettings = context.getSharedPreferences("usersettings", Context.MODE_PRIVATE)
        settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    }

    private val userId: String?
        get() = UserSession.instance.userData.userId

    /** "Your location", "Selected location" or "No selected location" (nothing chosen yet). */
    @JvmStatic
    var selectedLocation: String
        get() = usersettings.getString(userId + "_selectedLocation", "No selected location")!!
        set(value) = usersettings.edit().putString(userId + "_selectedLocation", value).apply()

    /** The search radius in km; 0.0 when the user chose none. */
    @JvmStatic
    var radius: Double
        get() = Double.fromBits(usersettings.getLong(userId + "_customSelectedRadiusLong", 0.0.toBits()))
        set(value) = usersettings.edit().putLong(userId + "_customSelectedRadiusLong", value.toBits()).apply()

    @JvmStatic
    val selectedLatitude: Double
        get() = Double.fromBits(usersettings.getLong(userId + "_selectedLatitude", 0.0.toBits()))

    @JvmStatic
    val selectedLongitude: Double
        get() = Double.fromBits(usersettings.getLong(userId + "_selectedLongitude", 0.0.toBits()))

    @JvmStatic
    fun saveSelectedLocation(latitude: Double, longitude: Double) {
        usersettings.edit()
            .putLong(userId + "_selectedLatitude", latitude.toBits())
            .putLong(userId + "_selectedLongitude", longitude.toBits())
            .apply()
    }

    /** Whether the location permission was asked for once already. */
    @JvmStatic
    var permissionRequested: Boolean
        get() = appsettings.getBoolean("locationPermissionRequested", false)
        set(value) = appsettings.edit().putBoolean("locationPermissionRequested", value).apply()

    @JvmStatic
    var showPhonePrompt: Boolean
        get() = usersettings.getBoolean(userId + "_showPhonePrompt", true)
        set(value) = usersettings.edit().putBoolean(userId + "_showPhonePrompt", value).apply()

    @JvmStatic
    var showEmailPrompt: Boolean
        get() = usersettings.getBoolean(userId + "_showEmailPrompt", true)
        set(value) = usersettings.edit().putBoolean(userId + "_showEmailPrompt", value).apply()

    @JvmStatic
    var phoneOptInDismissed: Boolean
        get() = usersettings.getBoolean(userId + "_phoneOptInDismissed", false)
        set(value) = usersettings.edit().putBoolean(userId + "_phoneOptInDismissed", value).apply()

    @JvmStatic
    var emailOptInDismissed: Boolean
        get() = usersettings.getBoolean(userId + "_emailOptInDismissed", false)
        set(value) = usersettings.edit().putBoolean(userId + "_emailOptInDismissed", value).apply()

    @JvmStatic
    var ratingHandled: Boolean
        get() = usersettings.getBoolean(userId + "_ratingHandled", false)
        set(value) = usersettings.edit().putBoolean(userId + "_ratingHandled", value).apply()

    /** Set when a favourite changed, so that lists holding favourites reload. */
    @JvmStatic
    var favoritesChanged: Boolean
        get() = usersettings.getBoolean(userId + "_favoritesChanged", false)
        set(value) = usersettings.edit().putBoolean(userId + "_favoritesChanged", value).apply()

    @JvmStatic
    var triviaLibfileIndex: Int
        get() = usersettings.getInt(userId + "_triviaLibfileIndex", 0)
        set(value) = usersettings.edit().putInt(userId + "_triviaLibfileIndex", value).apply()

    @JvmStatic
    var triviaDismissedWeek: Int
        get() = usersettings.getInt(userId + "_triviaDismissedWeek", -1)
        set(value) = usersettings.edit().putInt(userId + "_triviaDismissedWeek", value).apply()

    /** Set by ShareableMomentModel.logViewed once the user saw the shareable moment's numbers. */
    @JvmStatic
    fun numbersHasBeenShown(): Boolean = usersettings.getBoolean(userId + "_hasBeenShown", false)

    /** Set together with [numbersHasBeenShown]: from then on the card shows its close button. */
    @JvmStatic
    fun canBeDismissed(): Boolean = usersettings.getBoolean(userId + "_shareableMomentDismissable", false)

    /** The re-opt-in popups (push, e-mail) and when they were last offered; MainPresenter2 reads the keys. */
    @JvmStatic
    fun setPushSeen(seen: Boolean) = usersettings.edit().putBoolean(userId + "_reOptInPushPopupSeen", seen).apply()

    @JvmStatic
    fun setEmailSeen(seen: Boolean) = usersettings.edit().putBoolean(userId + "_reOptInEmailPopupSeen", seen).apply()

    @JvmStatic
    fun setTimestampOptIn(millis: Long) = usersettings.edit().putLong(userId + "_currentTimeForOptIn", millis).apply()

    /** Ids of the cards the user kept for biometric payment (SavePaymentMethodAction), comma-separated under "<user>_storeCardNoBio". */
    @JvmStatic
    val storedCards: List<String>
        get() = usersettings.getString(userId + "_storeCardNoBio", null)
            ?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()

    @JvmStatic
    fun removeStoredCard(cardIdentifier: String) {
        usersettings.edit().putString(userId + "_storeCardNoBio", storedCards.filter { it != cardIdentifier }.joinToString(",")).apply()
    }

    /** Stores the filter under the keys FilterStore reads it from. */
    @JvmStatic
    fun saveStoreFilter(storeFilter: StoreFilter) {
        usersettings.edit()
            .putBoolean(userId + "availablePurchases", storeFilter.hideSoldOut)
            .putInt(userId + "_pickup_time_hour_start", storeFilter.startHour)
            .putInt(userId + "_pickup_time_minute_start", storeFilter.startMinute)
            .putInt(userId + "_pickup_time_hour_end", storeFilter.endHour)
            .putInt(userId + "_pickup_time_minute_end", storeFilter.endMinute)
            .putString(userId + "_item_categories", storeFilter.categories.joinToString(",") { it.name })
            .putString(userId + "_diet_preferences", storeFilter.dietPreferences.joinToString(",") { it.name })
            .putString(userId + "searchtext", storeFilter.searchText)
            .apply()
    }

    /** The aliases of the keys in the Android key store (one a card saved with biometrics). */
    @JvmStatic
    fun getKeyAliases(): List<String> {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        return keyStore.aliases().toList()
    }
}
