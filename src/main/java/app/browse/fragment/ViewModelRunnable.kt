package app.browse.fragment

/**
 * Posted (debounced) after a filter change: reloads the page shown with the new filter.
 */
internal class ViewModelRunnable(private val fragment: BrowseFragment) : Runnable {
    override fun run() {
        fragment.refreshCurrentPage()
    }
}
