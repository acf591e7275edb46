package app.services.share

import androidx.lifecycle.viewModelScope
import app.trivia.share.shareInstagramFeed
import app.trivia.share.shareInstagramStory
import com.app.tgtg.activities.trivia.ShareableTriviaActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Choice made in the Instagram bottom sheet of the trivia share: target 0 shares the trivia image
 * to the story, target 1 to the feed.
 */
class ShareBottomSheetCallback(private val target: Int, private val activity: ShareableTriviaActivity) : Runnable {
    override fun run() {
        val viewModel = activity.viewModel
        if (!viewModel.buildShareImage()) return
        viewModel.shareDone.value = true
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            if (target == 0) viewModel.shareInstagramStory() else viewModel.shareInstagramFeed()
        }
        viewModel.trackShare("Instagram")
    }
}
