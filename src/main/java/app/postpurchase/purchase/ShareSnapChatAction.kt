/*
 * Builds a Snapchat share intent from the story drawable's image URI and publishes it through
 * shareIntentEvent.
 */
package app.postpurchase.purchase

import com.app.tgtg.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShareSnapChatAction(val viewModel: PurchaseSuccessViewModel) {
    suspend operator fun invoke() {

        val imageUri = viewModel.shareHelper!!.createShareImageUri(R.drawable.insta_story_clean)
        // Setting a LiveData value requires the main thread.
        withContext(Dispatchers.Main) {
            viewModel.shareIntentEvent.value = viewModel.shareHelper!!.createSnapchatIntent(imageUri)
        }
    }
}
