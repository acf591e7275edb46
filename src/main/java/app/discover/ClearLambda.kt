/*
 * When invoked, asks the presenter's data source to clear its buckets.
 */
package app.discover

class ClearLambda(
    private val presenter: DiscoverPresenter2
) : () -> Unit {

    override fun invoke() {
        presenter.dataSource.clearBuckets()
    }

}
