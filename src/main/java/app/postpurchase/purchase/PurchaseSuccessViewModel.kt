/*
 * Keeps the post-purchase success screen's state: order and caption text, share options, share
 * helpers, and live-data events for loading, share intents, Snapchat and Instagram.
 */
package app.postpurchase.purchase

import android.content.Intent
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsEvent
import app.analytics.EventTrackingManager
import app.nav.SingleEventLiveData
import app.share.ShareHelper
import com.facebook.CallbackManager

class PurchaseSuccessViewModel : ViewModel() {
    var orderId: String? = null
    var caption: String? = null
    var shareOptions = arrayListOf<String>("Nothing")
    var shareHelper: ShareHelper? = null
    var fileProvider: CallbackManager? = null
    var hideLoadingEvent = SingleEventLiveData<Boolean>()
    var shareIntentEvent = SingleEventLiveData<Intent>()
    /**
     * Exposed as plain Java fields, without getters.
     */
    @JvmField
    var snapChatEvent = SingleEventLiveData<Boolean>()
    @JvmField
    var instagramEvent = SingleEventLiveData<Boolean>()
    /**
     * Reports CORE_SHARING_INITIATED with Type fixed to Post_Purchase and Media set to the
     * argument, so trackShare("sms") sends Media=sms.
     */
    fun trackShare(media: String) {
        val productMap = HashMap<String, String>()
        productMap["Type"] = "Post_Purchase"
        productMap["Media"] = media
        EventTrackingManager.instance.trackEvent(AnalyticsEvent.CORE_SHARING_INITIATED, productMap)

    }
}
