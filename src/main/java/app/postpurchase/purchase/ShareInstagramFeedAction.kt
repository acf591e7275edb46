/*
 * Builds an Instagram feed share intent from a drawable's image URI and publishes it through the
 * view model's shareIntentEvent.
 */
package app.postpurchase.purchase

import com.app.tgtg.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShareInstagramFeedAction(val viewModel: PurchaseSuccessViewModel) {
    suspend operator fun invoke() {
        val imageUri = viewModel.shareHelper!!.createShareImageUri(R.drawable.insta_feed_clean)
        // Setting a LiveData value requires the main thread.
        withContext(Dispatchers.Main) {
            viewModel.shareIntentEvent.value = viewModel.shareHelper!!.createInstagramFeedIntent(imageUri)
        }
    }
}
