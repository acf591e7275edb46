/*
 * On the main dispatcher, posts an Instagram story intent for shareImageUri to shareIntent;
 * shareContext and shareImageUri must already be set.
 */
package app.trivia.share

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ShareableTriviaViewModel.shareInstagramStory() {
    withContext(Dispatchers.Main) {
        val shareHelper = shareContext!!
        val uri = shareImageUri!!
        shareIntent.postValue(shareHelper.createInstagramStoryIntent(uri))
    }
}
