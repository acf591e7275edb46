/*
 * Collects top-level helpers used across the app: coroutine and LiveData extensions, view
 * visibility, padding and fade helpers, order updates through the Room DAO, and a payment-methods
 * request builder. A post-purchase flow is driven by handleDestinations. It pops the first name
 * from a destination list and either opens the matching screen with the rest of the list, or,
 * through startActivityWithDestinations, skips a screen whose condition fails and recurses on what
 * remains. Facebook SDK helpers resolve a native dialog's protocol version with findDialogConfig
 * and attach a request intent to an AppCall, and a small file cache in the "instrument" folder of
 * the cache directory stores, reads, deletes and posts JSON reports. The image helpers mark a
 * stream once and reset it after each ImageHeaderParser, so every parser reads from the same
 * start; the rest hash a file with MD5, hash signing certificates with SHA1 and format resource
 * names.
 */
@file:JvmName("CommonHelpers")

package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.room.CoroutinesRoom
import app.cache.dao.AppSettings2
import app.cache.dao.OrderDaoImpl
import app.cache.dao.OrderDataSource
import app.cache.dao.SettingUpdateCallable
import app.cache.dao.StoreLocationDataSource
import app.analytics.ImpressionRecord
import app.cache.dao.UserSession
import app.event.SingleEvent
import app.ui.events.ThrottledClickListener
import app.ui.feedback.AnimationStartConsumer
import app.ui.feedback.RunnableActionConsumer
import app.util2.AnimatorCallbacks
import app.util2.AppEvent
import app.util2.DisplayFormatter
import app.util2.ItemViewUtils
import app.util2.LambdaConsumer
import app.util2.MainTab
import app.util2.TextChangedWatcher
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.postpurchase.email.EmailPromptActivity
import com.app.tgtg.activities.postpurchase.emailexplanation.EmailExplanationActivity
import com.app.tgtg.activities.postpurchase.phone.PhonePromptActivity
import com.app.tgtg.activities.postpurchase.phoneexplanation.PhoneExplanationActivity
import com.app.tgtg.activities.postpurchase.success.donation.DonationSuccessActivity
import com.app.tgtg.activities.postpurchase.success.purchase.PurchaseSuccessActivity
import com.app.tgtg.model.remote.Order
import com.app.tgtg.model.remote.UserData
import com.app.tgtg.model.remote.item.LatLngInfo
import com.app.tgtg.model.remote.order.OrderState
import com.app.tgtg.model.remote.payment.PaymentType
import com.app.tgtg.model.remote.payment.request.PaymentMethodsRequest
import com.app.tgtg.model.remote.payment.request.PaymentMethodsRequestItem
import com.app.tgtg.model.remote.payment.response.BiometricsResponse
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ImageHeaderParserUtils
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import com.facebook.FacebookActivity
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.internal.AppCall
import com.facebook.internal.DialogFeature
import com.facebook.internal.DialogPresenter
import com.facebook.internal.FetchedAppSettings
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.internal.NativeProtocol
import com.facebook.internal.Utility
import com.facebook.internal.Validate
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Starts the block with the same defaults as launch but returns Unit, so callers get no Job to
 * cancel or join; failures are handled the way the receiver scope handles them.
 */
fun CoroutineScope.launchAndForget(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
){
    launch(context, start) { block() }
}

/**
 * The receiver must be an OrderDaoImpl, or the cast throws ClassCastException. The callable runs
 * first inside a Room transaction, and then the order's state is written, as two separate steps.
 */
suspend fun OrderDataSource.updateOrderAndSync(orderId: String, state: OrderState, needSync: Boolean) {

    (this as OrderDaoImpl).apply {
        CoroutinesRoom.execute(database, true, SettingUpdateCallable(this, needSync, orderId))
        // Runs UPDATE orders SET state = ? for this order.
        writeOrderState(orderId, state)
    }
}

/**
 * Reads the order, sets its state and needsSync flag on the loaded object and writes it back with
 * insertOrder. For an unknown id, getOrder yields null, nothing is written and null is returned.
 */
suspend fun OrderDataSource.fetchAndUpdateOrder(orderId: String, state: OrderState, needSync: Boolean): Order? =
    (this as OrderDaoImpl).run {
        return@run getOrder(orderId).also {

            // The safe calls make every step a no-op when the order is missing.
            it?.state = state
            it?.needsSync = needSync
            it?.let { order -> insertOrder(order) }
        }
    }

/**
 * One page of the stored impressions, read inside the DAO's transaction.
 */
suspend fun StoreLocationDataSource.fetchItemsPage(limit: Int): List<ImpressionRecord> = loadRecent(limit)

/**
 * Delivers each SingleEvent's content once: the first delivery marks the event handled, and any
 * later one, such as a re-observe after a configuration change, sees handled true and skips the
 * observer.
 */
fun <T> LiveData<out SingleEvent<out T>?>.observeEvent(
    owner: LifecycleOwner,
    observer: (T) -> Unit
) {
    observe(owner) {

        // A null event, or an event whose content is null, never reaches the observer.
        if (it != null) {
            val result = if (it.handled) {
                null
            } else {
                it.handled = true
                it.content
            }
            result?.let(observer)
        }
    }
}

/**
 * Clicks reach the block through ThrottledClickListener's onClickAction rather than directly.
 */
inline fun View.setFilteredOnClickListener(noinline block: (View) -> Unit){
    setOnClickListener(ThrottledClickListener().apply { onClickAction = block })
}

inline fun TextView.setTextChangedListener(noinline block: (Editable) -> Unit){
    // The block receives each Editable through a LambdaConsumer wrapped in TextChangedWatcher.
    addTextChangedListener(TextChangedWatcher(LambdaConsumer(block)))
}

fun View.setVisible(visible: Boolean){
    // Hiding uses GONE, not INVISIBLE, so the view also gives up its layout space.
    visibility = if(visible) View.VISIBLE else View.GONE
}

fun View.animateToHiddenAndGone(onEnd: () -> Unit){
    // Fades alpha to 0 over 250 ms and runs onEnd when the animation ends; visibility itself is
    // left to onEnd.
    animate().alpha(0f).setDuration(250).setListener(AnimatorCallbacks().apply { endConsumer = RunnableActionConsumer(onEnd) })
}

fun View.animateToDisplayed(){
    // Fades alpha to 1 over 250 ms; the start callback gets this view through
    // AnimationStartConsumer.
    animate().alpha(1f).setDuration(250).setListener(AnimatorCallbacks().apply { startConsumer = AnimationStartConsumer(this@animateToDisplayed) })
}

fun View.addBottomMargin(margin: Int){
    ItemViewUtils.addBottomMargin(this, margin)
}

/**
 * Adds the amounts to the current padding rather than replacing it. start and end are added to the
 * left and right padding, not the layout-direction-relative sides; for example, left 8 with start
 * 4 gives 12.
 */
fun View.addPadding(start: Int = 0, top: Int = 0, end: Int = 0, bottom: Int = 0){
    setPadding(
        paddingLeft + start,
        paddingTop + top,
        paddingRight + end,
        paddingBottom + bottom
    )
}

fun convertDistance(distance: Double): Double{
    // Scales the distance by a fixed factor only when isUsCountry is true; 10.0 becomes 6.21371,
    // otherwise 10.0 is returned unchanged.
    return if(DisplayFormatter.isUsCountry()) distance.times(.621371) else distance
}

/**
 * Same conversion for the Google Maps type; the Huawei Maps overload below builds the same
 * LatLngInfo.
 */
fun LatLng.toLatLngInfo() = com.app.tgtg.model.remote.item.LatLngInfo(latitude, longitude)

fun com.huawei.hms.maps.model.LatLng.toLatLngInfo() = LatLngInfo(latitude, longitude)

/**
 * A protocol version of -1 means no usable native dialog. The !! throws NullPointerException when
 * findDialogConfig returns null.
 */
fun isDialogAvailable(dialog: DialogFeature) = findDialogConfig(dialog)!!.protocolVersion != -1

/**
 * Attaches to the AppCall an intent for the native dialog of the installed Facebook app, with cb
 * as the call and appCall supplying the parameters. It throws FacebookException when no protocol
 * version matches or no intent can be built.
 */
fun presentFacebookDialog(cb: AppCall, appCall: DialogPresenter.ParameterProvider, feature: DialogFeature) {
    val context: Context = FacebookSdk.getApplicationContext()
    val action = feature.action
    val dialogConfig = findDialogConfig(feature)!!
    val protocolVersion = dialogConfig.protocolVersion
    if (protocolVersion == -1) {
        throw FacebookException("Cannot present this dialog. This likely means that the Facebook app is not installed.")
    } else {
        // Bucketed-intent protocol versions take the current parameters, while older ones take
        // legacyParameters, and a null bundle is replaced by an empty one.
        var extras = if (NativeProtocol.isVersionCompatibleWithBucketedIntent(protocolVersion)) {
            appCall.parameters
        } else {
            appCall.legacyParameters
        }
        extras = extras ?: Bundle()
        var intent: Intent? = null
        // The call id becomes the intent's call identifier, so the result can be matched to this
        // AppCall.
        val currentTimeString = cb.callId.toString()
        // While the crash shield has flagged NativeProtocol, no intent is built and the null check
        // below throws.
        if (!CrashShieldHandler.isObjectCrashing(NativeProtocol::class.java)) {
            try {
                // The platform activity of the installed Facebook app, set up for this call.
                intent = NativeProtocol.createPlatformActivityIntent(context, currentTimeString, action, dialogConfig, extras)
            } catch (e: Throwable) {
                CrashShieldHandler.handleThrowable(e, NativeProtocol::class.java)
            }
        }

        if (intent == null) {
            throw FacebookException("Unable to create Intent; this likely means theFacebook app is not installed.")
        } else {
            cb.setRequestIntent(intent)
        }
    }
}


/**
 * Routes the dialog through FacebookActivity instead of the native app. The action name and the
 * extras are nested under "action" and "params", and the latest known protocol version is used.
 */
fun presentDialogFragment(cb: AppCall, actionName: String?, extras: Bundle?) {
    val context = FacebookSdk.getApplicationContext()
    // Both Validate checks run before any intent is built.
    Validate.hasFacebookActivity(context, true)
    Validate.hasInternetPermissions(context, true)
    val newBundle = Bundle()
    newBundle.putString("action", actionName)
    newBundle.putBundle("params", extras)
    val intent = Intent()
    NativeProtocol.setupProtocolRequestIntent(intent, cb.callId.toString(), actionName, NativeProtocol.getLatestKnownVersion(), newBundle)
    intent.setClass(context, FacebookActivity::class.java)
    intent.action = "FacebookDialogFragment"
    cb.setRequestIntent(intent)
}


/**
 * Hands an error back through FacebookActivity with the "PassThrough" action; the exception
 * travels in the protocol bundle and no action name is set.
 */
fun sendErrorResult(cb: AppCall, error: FacebookException) {
    val context = FacebookSdk.getApplicationContext()
    Validate.hasFacebookActivity(context, true)
    val intent = Intent()
    intent.setClass(FacebookSdk.getApplicationContext(), FacebookActivity::class.java)
    intent.action = "PassThrough"
    NativeProtocol.setupProtocolRequestIntent(intent, cb.callId.toString(), null, NativeProtocol.getLatestKnownVersion(), NativeProtocol.createBundleForException(error))
    cb.setRequestIntent(intent)
}

/**
 * Builds two provider entries: "ADYEN" with eight fixed payment types, plus GOOGLEPAY when the
 * stored setting allows it, and "VOUCHER" with only VOUCHER.
 */
fun buildPaymentMethodsRequest(): PaymentMethodsRequest {
    return PaymentMethodsRequest(
        arrayListOf(
            PaymentMethodsRequestItem(
                "ADYEN",
                arrayListOf(
                    PaymentType.CREDITCARD.name,
                    PaymentType.SOFORT.name,
                    PaymentType.IDEAL.name,
                    PaymentType.PAYPAL.name,
                    PaymentType.BCMCMOBILE.name,
                    PaymentType.BCMCCARD.name,
                    PaymentType.VIPPS.name,
                    PaymentType.TWINT.name
                ).apply {
                    val areGooglePaysAvailable =
                        AppSettings2.appsettings.getBoolean("_googlePlayAvailable", false)
                    if (areGooglePaysAvailable) {
                        add(PaymentType.GOOGLEPAY.name)
                    }
                }
            ),
            PaymentMethodsRequestItem(
                "VOUCHER",
                arrayListOf(PaymentType.VOUCHER.name)
            )
        )
    )
}

/**
 * A missing or unreadable file makes the stream or the read throw. The stream is closed by use
 * even when an exception escapes.
 */
@Throws(Exception::class)
fun computeFileMd5(filePath: String): String {
    val file = File(filePath)

    file.inputStream().buffered(1024).use { bufferedInputStream ->
        val digest = MessageDigest.getInstance("MD5")
        val buffer = ByteArray(1024)
        var durationRead: Int
        do {
            // read returns 0 or more bytes per call and -1 at end of stream; only positive counts
            // reach the digest, and the loop stops on -1.
            durationRead = bufferedInputStream.read(buffer)
            if (durationRead > 0) {
                digest.update(buffer, 0, durationRead)
            }
        } while (durationRead != -1)
        // BigInteger drops leading zeros, which padding puts back, so the hex string always has 32
        // digits.
        return BigInteger(1, digest.digest()).toString(16).padStart(32, '0')
    }
}

/**
 * Both dimensions must not equal Int.MIN_VALUE, with width at most 512 and height at most 384; for
 * example, 512x384 passes but 600x300 fails.
 */
fun isValidImageSize(width: Int, height: Int) =
    (width != Int.MIN_VALUE && height != Int.MIN_VALUE && width <= 512 && height <= 384)
/**
 * False for a null Uri. It is true only for a "content" scheme whose authority is exactly "media".
 */
val Uri?.isMediaStoreUri: Boolean
    get() =
        this != null && "content" == scheme && "media" == authority

/**
 * Treats null the same as an empty collection.
 */
fun <T> Collection<T>?.isNotEmptyCollection() = !isNullOrEmpty()

/**
 * True only when the user has no phone number and notifications are turned off for the app.
 */
fun needsPhonePrompt(userData: UserData, activity: Activity) =
    ItemViewUtils.isNullOrEmpty(userData.phoneNumber) && !NotificationManagerCompat.from(activity).areNotificationsEnabled()

/**
 * When the condition holds, it opens the target screen and passes on the remaining destinations,
 * the receipt id and the store name. Otherwise the screen is skipped: handleDestinations is called
 * again with the same list, already shortened by one.
 */
fun startActivityWithDestinations(targetClass: Class<*>, condition: Boolean, activity: Activity, receiptId: String?, destinations: ArrayList<String>, storeName: String?) {
    if(condition){
        activity.startActivity(Intent(activity,
            targetClass).putStringArrayListExtra("DESTINATIONS", destinations)
            .putExtra("RECEIPT_ID", receiptId).putExtra(
                "STORE_NAME",storeName))

        activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    } else {
        // The skip bundle carries only the receipt id, the destinations and the store name, so a
        // later SUCCESS_SCREEN reads a null sharing URL, false for isWeCare and no biometrics.
        activity.handleDestinations(Bundle().apply {
            putString("receiptId", receiptId)
            putStringArrayList("destinations", destinations)
            putString("storeName", storeName)
        })
    }
}

/**
 * Starts the destination chain without a store name.
 */
fun dispatchDestinations(activity: Activity, receiptId: String?, destinations: ArrayList<String>) {
    val bundle = Bundle().apply {
        putString("receiptId", receiptId)
        putStringArrayList("destinations", destinations)
    }
    activity.handleDestinations(bundle)
}

/**
 * Each call consumes one destination name. For example, with ["EMAIL_PROMPT", "SUCCESS_SCREEN"]
 * and a user who has an email, the prompt is skipped, and the recursive call opens
 * PurchaseSuccessActivity with an empty list.
 */
fun Activity.handleDestinations(bundle: Bundle){

    val receiptId = bundle.getString("receiptId")

    // Without a destinations list, nothing happens.
    val destinations = bundle.getStringArrayList("destinations") ?: return
    // An empty list falls through to the else branch with "DEFAULT".
    if(destinations.isEmpty()) destinations.add("DEFAULT")

    val userData = UserSession.instance.userData

    // removeAt mutates the list taken from the bundle, and that shortened list is what the next
    // screen receives.
    val destination = destinations.removeAt(0)

    when (destination) {
        "EMAIL_EXPLANATION" -> startActivityWithDestinations(EmailExplanationActivity::class.java, ItemViewUtils.isNullOrEmpty(userData.email), this, receiptId, destinations, bundle.getString("storeName"))
        "EMAIL_PROMPT" -> startActivityWithDestinations(EmailPromptActivity::class.java, ItemViewUtils.isNullOrEmpty(userData.email), this,
            receiptId, destinations, bundle.getString("storeName"))
        "PHONE_EXPLANATION" -> startActivityWithDestinations(PhoneExplanationActivity::class.java, needsPhonePrompt(userData, this), this, receiptId, destinations, bundle.getString("storeName"))
        "PHONE_PROMPT" -> startActivityWithDestinations(PhonePromptActivity::class.java, needsPhonePrompt(userData, this), this, receiptId, destinations, bundle.getString("storeName"))
        "SUCCESS_SCREEN" -> {
            // Only this branch forwards sharingUrl, isWeCare and the biometric parcelable from the
            // incoming bundle.
            startActivity(Intent(this@handleDestinations,
                PurchaseSuccessActivity::class.java).putStringArrayListExtra("DESTINATIONS", destinations).putExtra(
                "RECEIPT_ID", receiptId).putExtra("SHARING_URL", bundle.getString("sharingUrl")).putExtra("IS_WE_CARE", bundle.getBoolean("isWeCare")).putExtra("BIOMETRICS", bundle.getParcelable<BiometricsResponse>("biometric")))
            overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
        }
        "DONATION_SUCCESS_SCREEN" -> startActivityWithDestinations(DonationSuccessActivity::class.java, true, this, receiptId, destinations, bundle.getString("storeName"))
        else -> {
            // MainTab.valueOf throws IllegalArgumentException for a name that is not one of its
            // constants. This is also the only branch that finishes the current activity.
            startActivity(
                Intent(this, MainActivity::class.java).putExtra("DESTINATION",
                    MainTab.valueOf(destination)).putExtra("ACTION", AppEvent.PURCHASE_COMPLETE).putExtra("FILTER", null as Parcelable?).putExtra("TOKEN", null as String?))
            overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
            finish()
        }
    }

}

/**
 * Returns UNKNOWN_ORIENTATION for a null stream without asking any parser.
 */
@Throws(IOException::class)
fun getOrientation(parsers: List<ImageHeaderParser>, `is`: InputStream?, byteArrayPool: ArrayPool): Int {
    if (`is` == null) {
        return ImageHeaderParser.UNKNOWN_ORIENTATION
    }
    var toRestore: InputStream = `is`
    // Wrap the InputStream so we can reset it and use available AFTER we return. ImageReader is
    // not responsible for closing this InputStream so we cannot close this InputStream.
    if (!toRestore.markSupported()) {
        toRestore = RecyclableBufferedInputStream(toRestore, byteArrayPool)
    }
    // We need to mark the InputStream after wrapping it in case we have not yet wrapped it and so
    // that we can reset this InputStream after each call so that each ImageHeaderParser can parse
    // the entire InputStream.
    (toRestore).mark(5242880)
    // Asks the parsers in list order and keeps the first answer that is not -1. For example, if
    // the first parser returns -1 and the second returns 6, the result is 6 and later parsers are
    // never called.
    val result =
        applyParsers(parsers) { imageHeaderParser ->
            try {
                return@applyParsers imageHeaderParser.getOrientation(toRestore, byteArrayPool)
            } finally {
                toRestore.reset()
            }

        }
    return result
}

/**
 * Returns the first callback result that is not -1, or -1 when every parser, or an empty list,
 * gives none.
 */
@Throws(IOException::class)
fun applyParsers(parsers: List<ImageHeaderParser>, callback: (ImageHeaderParser) -> Int): Int {
    val size = parsers.size
    for (i in 0 until size) {
        val parser = parsers[i]
        val result = callback(parser)
        if (result != -1) {
            return result
        }
    }

    return -1
}

/**
 * Returns ImageType.UNKNOWN for a null stream without asking any parser.
 */
@Throws(IOException::class)
fun getImageType(
    parsers: List<ImageHeaderParser>,
    `is`: InputStream?,
    byteArrayPool: ArrayPool
): ImageHeaderParser.ImageType {
    if (`is` == null) {
        return ImageHeaderParser.ImageType.UNKNOWN
    }
    var toRestore: InputStream = `is`
    // Wrap the InputStream so we can reset it and use available AFTER we return. ImageReader is
    // not responsible for closing this InputStream so we cannot close this InputStream.
    if (!toRestore.markSupported()) {
        toRestore = RecyclableBufferedInputStream(toRestore, byteArrayPool)
    }
    // We need to mark the InputStream after wrapping it in case we have not yet wrapped it and so
    // that we can reset this InputStream after each call so that each ImageHeaderParser can parse
    // the entire InputStream.
    toRestore.mark(5242880)
    // The stream is reset after every parser, even one that throws, so each parser reads from the
    // marked start.
    return getImageTypeFromParsers(parsers, { imageHeaderParser ->
        try {
            return@getImageTypeFromParsers imageHeaderParser.getType(
                toRestore
            )
        } finally {
            toRestore.reset()
        }

    })

}

/**
 * Returns the first result that is not UNKNOWN, in list order, or UNKNOWN when no parser
 * recognises the data.
 */
@Throws(IOException::class)
fun getImageTypeFromParsers(
    parsers: List<ImageHeaderParser>,
    callback: (ImageHeaderParser) -> ImageHeaderParser.ImageType
): ImageHeaderParser.ImageType {
    val size = parsers.size
    for (i in 0 until size) {
        val parser = parsers[i]
        val result = callback(parser)
        if (result != ImageHeaderParser.ImageType.UNKNOWN) {
            return result
        }
    }

    return ImageHeaderParser.ImageType.UNKNOWN
}

/**
 * Writes the value to a file named by the key in the instrument directory, replacing any earlier
 * contents. Null arguments, a missing directory or any write failure end the call silently.
 */
fun writeCachedFile(key: String?, value: String?) {
    getInstrumentDir()?.let {
        // The directory is created by getInstrumentDir even when the key or value is null.
        if ((key == null) || (value == null)) return
        val file = File(it, key)
        try {
            FileOutputStream(file).use { out ->
                out.write(value.toByteArray())
            }
        } catch (e: Exception) {
            return
        }
    }
}

/**
 * False when the directory is unavailable, the key is null or File.delete fails, for example
 * because there is no such file.
 */
fun deleteCachedFile(key: String?): Boolean {
    getInstrumentDir()?.let {
        return if (key == null) false else File(it, key).delete()
    }
    return false
}

/**
 * Returns null for a missing directory or key, or when reading or parsing throws. With appRequest
 * true, a file that fails to read or parse is also deleted.
 */
fun readCachedJson(key: String?, appRequest: Boolean): JSONObject? {
    val dir = getInstrumentDir()

    if ((dir == null) || (key == null)) return null
    val file = File(dir, key)
    return try {
        val text = Utility.readStreamToString(FileInputStream(file))
        JSONObject(text)
    } catch (e: Exception) {
        if (appRequest) deleteCachedFile(key)
        null
    }
}

/**
 * Posts the given reports to the application's instruments endpoint
 */
fun postInstrumentsRequest(key: String, events: JSONArray, callback: GraphRequest.Callback) {

    // An empty array sends no request.
    if(events.length() == 0) return

    val body = JSONObject()

    try {
        // The array goes in as one JSON string under the key, not as a nested array.
        body.put(key, events.toString())
    } catch (e: JSONException) {
        return
    }

    // Posts without an access token to "<application id>/instruments" and returns at once; the
    // result reaches the callback.
    GraphRequest.newPostRequest(
        null,
        String.format("%s/instruments", FacebookSdk.getApplicationId()),
        body,
        callback
    ).executeAsync()
}

/**
 * Use the internal cache directory to persist instruments
 */
fun getInstrumentDir(): File? {
    // The folder "instrument" in the app's cache directory is created on first use.
    val dir = File(FacebookSdk.getApplicationContext().cacheDir, "instrument")

    var created = true
    if (!dir.exists()) {
        created = dir.mkdirs()
    }

    // Null only when the folder was missing and mkdirs failed.
    return if (created) dir else null
}

/**
 * The result comes from DialogPresenter.getProtocolVersionForNativeDialog. It is null when the
 * crash shield has flagged NativeProtocol or that call throws.
 */
fun findDialogConfig(
    feature: DialogFeature
): NativeProtocol.ProtocolVersionQueryResult? {
    var dialogConfig: FetchedAppSettings.DialogFeatureConfig? = null

    val applicationId: String = FacebookSdk.getApplicationId()
    val action: String = feature.action
    val featureName: String = feature.name()
    if (!Utility.isNullOrEmpty(action) && !Utility.isNullOrEmpty(featureName)) {
        val appSettings = FetchedAppSettingsManager.getAppSettingsWithoutQuery(applicationId)
        if (appSettings != null) {
            val dialogConfigMap: Map<String, FetchedAppSettings.DialogFeatureConfig>? =
                appSettings.dialogConfigurations[action]
            if (dialogConfigMap != null) {
                dialogConfig = dialogConfigMap[featureName]
            }
        }
    }

    val featureVersionSpec = dialogConfig?.versionSpec
            ?: intArrayOf(feature.minVersion)
    var result: NativeProtocol.ProtocolVersionQueryResult? = null
    if (!CrashShieldHandler.isObjectCrashing(NativeProtocol::class.java)) {
        try {
            result = DialogPresenter.getProtocolVersionForNativeDialog(feature)
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, NativeProtocol::class.java)
        }
    }

    return result
}

/**
 * Only a Retrofit HttpException can match; any other Throwable gives false.
 */
fun Throwable.isHttpStatusCode(statusCode: Int) =
    this is HttpException && code() == statusCode

/**
 * Joins one Base64 SHA1 hash per signing certificate with ":". Base64.DEFAULT ends each hash with
 * a newline, and a missing package or missing SHA1 yields "".
 */
fun getSignatureHashes(context: Context): String {
    return try {
        val signatures = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
        val builder = StringBuilder()
        val digest = MessageDigest.getInstance("SHA1")
        for (signature in signatures) {
            // digest() resets the MessageDigest, so each hash covers one signature only.
            digest.update(signature.toByteArray())
            builder.append(Base64.encodeToString(digest.digest(), Base64.DEFAULT))
            builder.append(":")
        }
        // drop the trailing separator
        if (builder.length > 0) {
            builder.setLength(builder.length - 1)
        }
        builder.toString()
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    } catch (e: NoSuchAlgorithmException) {
        ""
    }
}

@Throws(Resources.NotFoundException::class)
fun getResourceName(resources: Resources?, resourceId: Int): String {
    if (resources == null) {
        // Without Resources, only the hex id is returned; 0x7f010001 becomes "#7f010001".
        return "#" + Integer.toHexString(resourceId)
    }
    var packageName = ""
    val separator: String
    // 127 (0x7f) is the package id of the application's own resources
    if (((resourceId ushr 24) and 0xff) != 127) {
        packageName = resources.getResourcePackageName(resourceId)
        separator = ":"
    } else {
        separator = ""
    }
    val typeName = resources.getResourceTypeName(resourceId)
    val entryName = resources.getResourceEntryName(resourceId)
    // Sizes the builder exactly: the package name, "@", the separator, the type, "/" and the entry
    // name.
    val capacity = packageName.length + 1 + separator.length + typeName.length + 1 + entryName.length
    val builder = StringBuilder(capacity)
    builder.append("@").append(packageName).append(separator).append(typeName)
    builder.append("/").append(entryName)
    return builder.toString()
}

/**
 * Throws IllegalArgumentException with the given message, which may be null, when the condition is
 * false.
 */
fun checkArgument(condition: Boolean, message: String?) {
    if (!condition) {
        throw IllegalArgumentException(message)
    }
}
