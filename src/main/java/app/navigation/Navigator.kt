/*
 * Singleton of helpers that build an intent and start it from the given activity. Most helpers use
 * explicit intents, while the URL and map helpers use ACTION_VIEW. The two helpers that open the
 * main screen also apply the slide animation and finish the caller, so pressing back does not
 * return to it. Four helpers carry @JvmStatic so Java callers can use them without INSTANCE. The
 * extra keys must match the ones the receiving activities read.
 */
package app.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.util.Log
import android.widget.Toast
import app.util2.AppEvent
import app.util2.MainTab
import com.app.tgtg.R
import com.app.tgtg.activities.main.MainActivity
import com.app.tgtg.activities.tabmorestuff.accountdetails.paymentdetail.vouchers.voucherdetail.VoucherDetailActivity
import com.app.tgtg.activities.webview.WebViewActivity
import com.app.tgtg.model.remote.voucher.response.VoucherDetails
import java.util.Locale

object Navigator {

    @JvmStatic
    fun openMain(activity: Activity) {
        val destination = MainTab.DEFAULT
        val action = AppEvent.NONE
        val animationIn = R.anim.slide_in_from_right_to_left
        val animationOut = R.anim.slide_out_from_right_to_left

        // The typed null casts pick the Parcelable and String putExtra overloads, which a bare
        // null could not resolve.
        activity.startActivity(Intent(activity, MainActivity::class.java)
                .putExtra("DESTINATION", destination)
                .putExtra("ACTION", action)
                .putExtra("FILTER", null as Parcelable?)
                .putExtra("TOKEN", null as String?))

        // Called right after startActivity so the slide animation applies to this transition.
        activity.overridePendingTransition(animationIn, animationOut)
        activity.finish()
    }

    @JvmStatic
    fun openVoucherDetail(activity: Activity, voucher: VoucherDetails, isRedeemed: Boolean, isTopUp: Boolean) {
        val intent = Intent(activity, VoucherDetailActivity::class.java)
        intent.putExtra("voucher", voucher)
        // isRedeemed is stored under show_toolbar and isTopUp under show_button.
        intent.putExtra("show_toolbar", isRedeemed)
        intent.putExtra("show_button", isTopUp)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun openUrl(activity: Activity, url: String?) {

        if(url != null) {
            var urlToLoad = url
            urlToLoad = if (!urlToLoad.startsWith("http://") && !urlToLoad.startsWith("https://")) {
                "http://$url"
            } else urlToLoad
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(urlToLoad.replace(" ", ""))))
        }

    }

    @JvmStatic
    fun openInWebView(activity: Activity, destination: String, url: String?, title: Int) {
        Log.d("Navigation", "openInWebView: $url")
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra("DESTINATION", destination)
        intent.putExtra("URL", url)
        intent.putExtra("TITLE", title)

        // Only these two destinations start for result, with code 1234, so the caller's
        // onActivityResult receives their outcome.
        if (destination == "storesignup"
                || destination == "webform")
            activity.startActivityForResult(intent, 1234)
        else activity.startActivity(intent)

        activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
    }

    fun openMainWithDestination(activity: Activity, destination: MainTab?) {
        // A null destination throws NullPointerException before anything starts.
        activity.startActivity(Intent(activity, MainActivity::class.java)
                .putExtra("DESTINATION", destination!!)
                .putExtra("ACTION", AppEvent.NONE)
                .putExtra("FILTER", null as Parcelable?)
                .putExtra("TOKEN", null as String?))

        activity.overridePendingTransition(R.anim.slide_in_from_right_to_left, R.anim.slide_out_from_right_to_left)
        activity.finish()
    }

    fun openMap(activity: Activity, address: String, latitude: Double, longitude: Double) {
        //Open with Google maps
        try {
            // Throws NameNotFoundException when the maps package is missing, which leads to the
            // generic fallback; any exception from startActivity does the same.
            activity.packageManager.getApplicationInfo("com.google.android.apps.maps", 0)
            val mapUrl = String.format("http://maps.google.com/maps?daddr=%1\$s,%2\$s", latitude, longitude)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl))
            intent.setPackage("com.google.android.apps.maps")
            activity.startActivity(intent)
        } catch (e: Exception) {
            // try any map app
            val uri = String.format(Locale.ENGLISH, "geo:%f,%f?q=%s", latitude, longitude, address)
            val intent = Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri))
            // resolveActivity is null when no installed app handles the geo URI, so a toast is
            // shown instead of starting.
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            } else {
                Log.d("NAVIGATION", "no map installed")
                Toast.makeText(activity, R.string.map_error_loading, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
