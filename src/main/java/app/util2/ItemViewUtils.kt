/*
 * Helpers used by item screens to load images, build status and stock labels, adjust views and
 * windows, report errors and validate user input. The object keeps no state: each call works only
 * from its arguments and Android system services, so calls can come in any order. Image loaders
 * are guarded by isLowMemory and the activity lifecycle, so a skipped load leaves the ImageView
 * unchanged. isAvailableForSale decides the stock label and icon. showErrorToast uses
 * isNetworkAvailable to pick its message and redirectToLanding to sign the user out on HTTP 401.
 */
package app.util2

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.app.tgtg.R
import com.app.tgtg.activities.access.LandingChooserActivity
import com.app.tgtg.model.remote.Country
import com.app.tgtg.model.remote.item.PickupInterval
import com.app.tgtg.model.remote.item.response.Item
import com.app.tgtg.model.remote.item.response.ItemState
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

import app.auth.social.UserService

import java.util.ArrayList
import java.util.Locale

import retrofit2.HttpException

object ItemViewUtils {
    /**
     * Reads the system-wide low-memory flag from a fresh ActivityManager snapshot; when it is true
     * the image loaders below skip their load.
     */
    fun isLowMemory(activity: Activity): Boolean {
        val activityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo.lowMemory
    }

    fun loadCircleImage(activity: Activity, photoUrl: String?, ivRestImage: ImageView) {
        // A load that fails any check is skipped, not deferred. The lifecycle checks matter
        // because Glide.with throws for a destroyed activity.
        if (!isNullOrEmpty(photoUrl) && !isLowMemory(activity) && !activity.isFinishing && !activity.isDestroyed) {
            val builder = Glide.with(activity).load(photoUrl)

            builder.apply(RequestOptions.circleCropTransform()).into(ivRestImage)
        }
    }

    fun loadRestImage(activity: Activity, photoUrl: String?, ivRestImage: ImageView) {
        // Like loadCircleImage, this checks both isFinishing and isDestroyed.
        if (!isNullOrEmpty(photoUrl) && !isLowMemory(activity) && !activity.isFinishing && !activity.isDestroyed) {
            // The placeholder and the error image are the same white color, so a pending or failed
            // load looks identical. dontAnimate removes the crossfade and centerCrop fills the
            // view.
            Glide.with(activity).load(photoUrl).apply(
                RequestOptions().placeholder(android.R.color.white).error(android.R.color.white)
                    .dontAnimate().centerCrop()
            ).into(ivRestImage)
        }
    }

    fun formatPickupInfo(
        context: Context, distance: Double, pickupInterval: PickupInterval, itemState: ItemState
    ): SpannableStringBuilder {
        // Any exception from building the text yields an empty builder, so callers never see a
        // throw and simply show blank text.
        val pickupFrom =
            try {
                var pickupFrom: SpannableStringBuilder =
                    TimeUtil.pickupIntervalText(context, pickupInterval, itemState, true)
                // A distance of exactly 0.0 is treated as unknown, so only the pickup interval is
                // shown, without the " • " separator.
                if (distance != 0.0) {
                    pickupFrom = pickupFrom.append(" • " + DisplayFormatter.formatDistance(distance))
                }
                pickupFrom
            } catch (e: Exception) {
                SpannableStringBuilder("")
            }

        return pickupFrom
    }

    fun bindNameViews(
        context: Context,
        storeNameView: TextView,
        storeName: String?,
        itemNameView: TextView,
        itemName: String?,
        qt: Int
    ) {
        // An empty store name hides its view. The item view is always visible: an empty item name
        // falls back to the plural resource picked by qt under the locale's plural rules.
        if (isNullOrEmpty(storeName)) {
            storeNameView.visibility = View.GONE
        } else {
            storeNameView.text = storeName
            storeNameView.visibility = View.VISIBLE
        }

        if (isNullOrEmpty(itemName)) {
            itemNameView.text = context.resources.getQuantityText(R.plurals.order_magic_bag, qt)
            itemNameView.visibility = View.VISIBLE
        } else {
            itemNameView.text = itemName
            itemNameView.visibility = View.VISIBLE
        }
    }

    @JvmStatic
    fun addBottomMargin(v: View, margin: Int) {
        // The cast throws if the view has no MarginLayoutParams. The margin is added to the
        // current value, so calling this twice with 8 adds 16.
        val params = v.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin += margin
    }

    @JvmStatic
    fun addTopMargin(v: View, margin: Int) {
        val params = v.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin += margin
    }

    // Cancels any pending Glide request for the view and clears its image
    fun loadImage(imageView: ImageView) {
        // The check covers only a view whose context is an Activity itself. A view inside a
        // ContextWrapper goes straight to Glide.
        if (imageView.context is Activity && ((imageView.context as Activity).isFinishing || (imageView.context as Activity).isDestroyed)) return

        Glide.with(imageView).clear(imageView)
    }

    fun applyStatusBarColor(window: Window, activity: Activity, color: Int) {
        // Does nothing below API 23. systemUiVisibility is assigned, not ORed, so any other UI
        // flags on the decor view are dropped. color is a resource id resolved through
        // ContextCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = ContextCompat.getColor(activity, color)
        }
    }

    fun findNetworkCountry(context: Context, countries: ArrayList<Country>): Country? {
        var countryNetworkISO =
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkCountryIso
        // An empty network country, for example with no SIM or in airplane mode, falls back to the
        // device locale's country. The match ignores case because TelephonyManager reports
        // lower-case codes while Locale reports upper-case ones.
        if (countryNetworkISO == "") {
            countryNetworkISO = Locale.getDefault().country
        }

        // Returns the first matching country, or null when no country in the list matches.
        return countries.find { it.iso.equals(countryNetworkISO, ignoreCase = true) }
    }

    @JvmStatic
    fun dimPopupBackground(popupWindow: PopupWindow) {
        // The popup's root view carries the WindowManager.LayoutParams of its window. The popup
        // must already be shown, or updateViewLayout throws because the view is not attached.
        val container = popupWindow.contentView.rootView
        val wm =
            popupWindow.contentView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val p = container.layoutParams as WindowManager.LayoutParams
        // The dim flag is ORed into the existing flags, and a dim amount of 0.5 darkens the
        // content behind the popup by half.
        p.flags = p.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        p.dimAmount = 0.5f
        wm.updateViewLayout(container, p)
    }

    @JvmStatic
    fun dpToPx(dp: Int): Int {
        // Uses the system display density rather than an app context, and truncates the result: 10
        // dp at density 2.625 gives 26.25, which becomes 26.
        val displayMetrics = Resources.getSystem().displayMetrics
        return (dp * displayMetrics.density).toInt()
    }

    fun getItemDisplayName(context: Context?, item: Item): String {
        // A null context gives "". The item's own name is used only when it is non-empty and
        // differs from the store name; for example, store "Bakery" with item name "Bakery" gets
        // the default name.
        return if (context == null) "" else if (!item.information?.name.isNullOrEmpty() && item.store.storeName != item.information?.name) item.information?.name!! else context.getString(
            R.string.item_view_default_item_name
        )
    }

    fun getStatusLabel(context: Context, item: Item, ignoreLastChance: Boolean = true): String =
        when (item.itemState) {
            ItemState.AVAILABLE,
            ItemState.AVAILABLE_UPCOMING -> {
                // Counts are capped above 5: itemsAvailable 7 shows "5+", 5 shows "5" and 0 shows
                // "0". When ignoreLastChance is false and isLastChange is true, the sales-ending
                // text replaces the count.
                if (ignoreLastChance || item.isLastChange.not()) {
                    context.getString(
                        R.string.store_item_items_left_format,
                        (if (item.itemsAvailable > 5) "5+" else item.itemsAvailable.toString())
                    )
                } else {
                    context.getString(R.string.store_item_sales_ending_soon)
                }
            }
            ItemState.SOLD_OUT -> {
                // A sold-out time that is missing, or that TimeUtil formats as "-", falls back to
                // the plain sold-out label.
                if (isNullOrEmpty(item.soldOutAt)
                        .not() && TimeUtil.formatUtcTime(context, item.soldOutAt)
                        .equals("-").not()
                ) {
                    context.getString(
                        R.string.store_item_sold_out_time,
                        TimeUtil.formatUtcTime(context, item.soldOutAt)
                    )
                } else {
                    context.getString(R.string.store_item_label_sold_out)
                }
            }
            ItemState.ITEM_INACTIVE -> context.getString(R.string.item_state_inactive_today_badge)
            ItemState.NO_SALES_THIS_DAY -> context.getString(R.string.item_state_sales_ended_badge)
        }

    fun getStatusDrawable(
        context: Context,
        item: Item,
        todayIsLastDay: Boolean = true,
        todayIsNew: Boolean = true
    ): Drawable? {
        // Priority is white for a new item, then red for last chance, otherwise green for
        // AVAILABLE and yellow for AVAILABLE_UPCOMING. The white branch applies only when
        // todayIsNew is false, and the red one only when todayIsLastDay is false. With both
        // defaults true, an AVAILABLE item is always green.
        return context.getDrawable(
            when (item.itemState) {
                ItemState.AVAILABLE -> {
                    if (!todayIsNew && item.itemIsNew) {
                        R.drawable.item_view_status_white
                    } else {
                        if (todayIsLastDay || item.isLastChange.not()) {
                            R.drawable.item_view_status_green
                        } else {
                            R.drawable.item_view_status_red
                        }
                    }
                }
                ItemState.AVAILABLE_UPCOMING -> {
                    if (!todayIsNew && item.itemIsNew) {
                        R.drawable.item_view_status_white
                    } else {
                        if (todayIsLastDay || item.isLastChange.not()) {
                            R.drawable.item_view_status_yellow
                        } else {
                            R.drawable.item_view_status_red
                        }
                    }
                }
                ItemState.SOLD_OUT,
                ItemState.ITEM_INACTIVE,
                ItemState.NO_SALES_THIS_DAY -> {
                    R.drawable.item_view_status_gray
                }
            }
        )
    }

    /**
     * Items not for sale show "-"; stock of 1 to 4 shows the number, and 5 or more shows "5+". For
     * example, 3 gives "3" and 6 gives "5+".
     */
    fun getStockLabel(context: Context, item: Item): String =
        if (isAvailableForSale(item) && item.itemsAvailable != 0) {
            (if (item.itemsAvailable < 1 || item.itemsAvailable > 4) "5+" else item.itemsAvailable.toString())
        } else {
            "-"
        }

    fun getStockIconDrawable(context: Context, item: Item): Drawable? =
        context.getDrawable(
            when {
                // Uses the same thresholds as getStockLabel: yellow for 1 to 4, green for 5 or
                // more, grey when not for sale.
                isAvailableForSale(item) && item.itemsAvailable != 0 -> {
                    when (item.itemsAvailable) {
                        in 1..4 -> {
                            R.drawable.browse_map_stock_icon_yellow
                        }
                        else -> {
                            R.drawable.browse_map_stock_icon_green
                        }
                    }
                }

                else -> R.drawable.browse_map_stock_icon_grey
            }
        )

    fun showErrorToast(context: Context, throwable: Throwable) {
        // The work is posted to the main looper, so this may be called from background threads.
        // Connectivity is checked when the posted block runs, not at call time.
        Handler(Looper.getMainLooper()).post {
            // When offline, only the connection message is shown and nothing is reported to
            // Crashlytics. When online, HTTP 401 signs the user out, and every other error shows
            // the busy message and is recorded.
            if (isNetworkAvailable(context)) {
                if (throwable is HttpException) {
                    if (throwable.code() == 401) {
                        redirectToLanding(context)
                    } else {
                        Toast.makeText(
                            context,
                            R.string.generic_error_servers_are_busy,
                            Toast.LENGTH_SHORT
                        ).show()
                        FirebaseCrashlytics.getInstance().recordException(throwable)
                    }
                } else {
                    Toast.makeText(
                        context,
                        R.string.generic_error_servers_are_busy,
                        Toast.LENGTH_SHORT
                    ).show()
                    FirebaseCrashlytics.getInstance().recordException(throwable)
                }
            } else {
                Toast.makeText(
                    context,
                    R.string.generic_error_unable_to_connect_to_internet_please_try_again_later,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    fun redirectToLanding(context: Context) {
        // The user is cleared for any context. Navigation happens only when the context is an
        // Activity; otherwise the call just signs out.
        UserService().clearUser(context)

        if (context is Activity) {
            val intent = Intent(context, LandingChooserActivity::class.java)
            // NEW_TASK together with CLEAR_TASK removes the existing back stack, so the landing
            // screen becomes the only activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("unauthorized", true)
            intent.putExtra("deleted", false)

            context.startActivity(intent)
            // The transition override follows startActivity directly, so the rotate animation
            // applies to this switch before the current activity finishes.
            context.overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out)
            context.finish()
        }
    }

    @SuppressLint("MissingPermission")
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no default network, which counts as offline.
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    fun isAvailableForSale(item: Item): Boolean {
        // Only states other than the three listed can be for sale, and then only with positive
        // stock; AVAILABLE with 0 items gives false.
        return when (item.itemState) {
            ItemState.ITEM_INACTIVE,
            ItemState.NO_SALES_THIS_DAY -> {
                false
            }
            ItemState.SOLD_OUT -> {
                false
            }
            else -> {
                item.itemsAvailable > 0
            }
        }
    }

    @JvmStatic
    fun isNullOrEmpty(str: String?): Boolean = str.isNullOrEmpty()

    /** True when the text is no web or content URL that an image load could use. */
    fun isInvalidUrl(url: String?): Boolean = url.isNullOrEmpty() || !android.webkit.URLUtil.isValidUrl(url)

    fun isActivityDestroyed(activity: Activity): Boolean = activity.isDestroyed

    fun isInvalidEmail(email: String?): Boolean {
        return if (email == null || TextUtils.isEmpty(email)) {
            true
        } else !Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    // Returns true when the number is missing, cannot be parsed or is not a valid phone number
    fun isInvalidPhoneNumber(number: String?): Boolean {
        if (number == null) return true
        val phoneUtil = PhoneNumberUtil.getInstance()
        return try {
            // Region "ZZ" gives no default country, so only numbers in international form starting
            // with "+" can parse. A national number without a prefix throws and counts as invalid.
            val phoneNumber = phoneUtil.parse(number, "ZZ")
            !phoneUtil.isValidNumber(phoneNumber)
        } catch (e: NumberParseException) {
            true
        }
    }

    fun isAccessibilityTouchEnabled(context: Context): Boolean {
        val manager =
            context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // Requires both an enabled accessibility service and touch exploration, as with a screen
        // reader.
        return manager.isEnabled && manager.isTouchExplorationEnabled
    }

    fun hideKeyboard(activity: Activity) {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (activity.currentFocus != null) {
            val inputManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
        }
    }
}
