/*
 * Posts true to the given view model's shareStatus each time it runs.
 */
package app.trivia.share

class ShareCompleteRunnable(val viewModel: ShareableTriviaViewModel) : Runnable {
    override fun run() {
        viewModel.shareStatus.postValue(true)
    }
}
